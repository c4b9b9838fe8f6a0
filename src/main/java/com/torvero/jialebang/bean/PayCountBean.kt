/*
 * Holds three payment counts, all kept as strings rather than numbers.
 */
package com.torvero.jialebang.bean

data class PayCountBean(
        val room_count: String,   //房间数量
        val payed_count: String,  //已缴费
        val overdue_count: String //逾期
)
