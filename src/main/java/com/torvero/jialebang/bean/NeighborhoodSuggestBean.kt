/*
 * Data class holding a suggestion's cover, id, subtitle and title, all nullable.
 */
package com.torvero.jialebang.bean

data class NeighborhoodSuggestBean(
        var cover: String?,
        var id: String?,
        var sub_title: String?,
        var title: String?
)
