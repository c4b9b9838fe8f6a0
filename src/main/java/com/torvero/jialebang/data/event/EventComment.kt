package com.torvero.jialebang.data.event

/**
 * @Title: EventComment
 * @Description: 评论
 */

const val TYPE_COLORFUL = 1              //色彩图谱
const val TYPE_WONDER = 2                //百宝团购
const val TYPE_NEIGHBOR = 3             //邻居动态

/**
 * type defaults to 1, which is TYPE_COLORFUL; comment_count is mutable.
 */
data class EventComment(val id: String, var comment_count: Int, val type: Int = 1)
