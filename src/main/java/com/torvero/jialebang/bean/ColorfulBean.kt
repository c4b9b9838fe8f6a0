package com.torvero.jialebang.bean

/**
 * Only the counts, is_liked and remark are var, so they can be updated in place, for example after
 * a like or comment. The counts are Strings and need parsing before any arithmetic.
 */
data class ColorfulBean(
        var comment_count: String?,//评论数量

        val content: String?,//内容

        val created_at: String?,//时间

        val id: String?,//id

        val pics: Collection<String>?,//图片

        val status: String?,//状态

        val title: String?,//标题

        val type: String?,//类型

        val type_id: String?,//类型id

        val user_avatar: String?,//用户头像

        val user_id: String?,//相册所属用户id

        val user_name: String?,//相册所属用户姓名

        var like_count: String?,//点赞量


        var is_liked: Boolean?,

        val village_name: String?,//小区

        var remark: String?,//评论

        val city: String?//城市
)
