package com.torvero.jialebang.data.event

import com.torvero.jialebang.bean.LikedBean

/**
 * @Title: EventZan
 * @Description: 赞
 */

data class EventZan(var like: LikedBean, val type: Int = 1)
