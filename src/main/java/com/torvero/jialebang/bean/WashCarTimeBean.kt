/*
 * Immutable record of one car-wash time slot, with every field a non-null string.
 */
package com.torvero.jialebang.bean

data class WashCarTimeBean(
        val start_time: String,
        val machine_id: String,
        val start_time_f: String,
        val multiple: String
)
