/*
 * Holds one comment's text, time, id and the author's avatar and name.
 */
package com.torvero.jialebang.bean

data class ColorfulCommentBean(
    var comment: String?,
    var created_at: String?,
    var id: String?,
    var user_avatar: String?,
    var user_name: String?
)
