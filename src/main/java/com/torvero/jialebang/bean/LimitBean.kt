/*
 * Immutable data class pairing a last String with an Int type.
 */
package com.torvero.jialebang.bean

data class LimitBean(
        val last: String,
        val type: Int
)
