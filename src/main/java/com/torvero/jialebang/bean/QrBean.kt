/*
 * Holds two optional strings; either may be null, so callers must check before use.
 */
package com.torvero.jialebang.bean

data class QrBean(
        val alipay: String?,
        val wx: String?
)
