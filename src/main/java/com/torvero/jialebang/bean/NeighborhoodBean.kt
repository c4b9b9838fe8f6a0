/*
 * Data class for one neighborhood item; every field is nullable except comment_count, and its
 * counts are Strings.
 */
package com.torvero.jialebang.bean

data class NeighborhoodBean(
        var content: String?,
        var cover: String?,
        var created_at: String?,
        var id: String?,
        var is_liked: Boolean?,
        var like_count: String?,
        var status: String?,
        var sub_title: String?,
        var title: String?,
        var village_id: String?,
        var comment_count: String
)
