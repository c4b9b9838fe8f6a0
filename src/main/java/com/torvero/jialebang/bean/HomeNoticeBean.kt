/*
 * Paged list of home notices; every field is nullable, and total is a String.
 */
package com.torvero.jialebang.bean

data class HomeNoticeBean(
        var data: Collection<HomeNoticeDataBean>?,
        var allPage: Int?,
        var page: Int?,
        var pageSize: Int?,
        var total: String?
)
