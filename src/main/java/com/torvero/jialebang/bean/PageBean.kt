package com.torvero.jialebang.bean

/**
 * Paging counts are Strings here, unlike HomeNoticeBean's Ints; data is empty until set.
 */
class PageBean<T> {
    var total: String = ""
    var page: String = ""
    var pageSize: String = ""
    var allPage: String = ""
    var data: List<T> = emptyList()
}
