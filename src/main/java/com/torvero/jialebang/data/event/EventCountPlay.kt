package com.torvero.jialebang.data.event

/**
 * Description: 视频播放记录
 */

data class EventCountPlay(val id: String)
