/*
 * Refresh event tagged by integer type code, such as list refresh code 1.
 */
package com.torvero.jialebang.data.event

/**
 * Description:刷新监听
 */

const val TYPE_WONDER_LIST = 1    //刷新百宝团购

class EventRefresh(val type: Int)
