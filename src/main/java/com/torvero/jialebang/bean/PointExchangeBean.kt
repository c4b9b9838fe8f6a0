/*
 * Wraps a single integer value; being a data class, equality compares that value.
 */
package com.torvero.jialebang.bean

data class PointExchangeBean(val value: Int)
