/*
 * Wraps a single nullable path string.
 */
package com.torvero.jialebang.bean

data class Data (
    var path: String?
)
