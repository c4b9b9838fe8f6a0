package com.torvero.jialebang.data.event

/**
 * Description:消息已读
 */

data class EventMsgRead (val id: String)
