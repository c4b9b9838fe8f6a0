/*
 * Holds one video post; play_count, like_count, is_liked, cover, comment_count and remark are var,
 * so they can be updated in place.
 */
package com.torvero.jialebang.bean

data class WonderfulLifeBean(
        val created_at: String?,
        val id: String?,
        var play_count: String?,
        val status: String?,
        val title: String?,
        val user_avatar: String?,
        val user_id: String?,
        val user_name: String?,
        val video: String?,

        // 点赞数
        var like_count: Int?,

        var is_liked: Boolean = false,

        // 视频封面
        var cover: String,

        // 评论数
        var comment_count: String,

        // 视频描述/备注
        var remark: String?
)
