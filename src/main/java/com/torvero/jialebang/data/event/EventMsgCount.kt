package com.torvero.jialebang.data.event

/**
 * Description:未读消息数更新
 */

data class EventMsgCount(val count: Int)
