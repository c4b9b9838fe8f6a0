/*
 * Declares the device type constant for locks and an empty Data class.
 */
package com.torvero.jialebang.lib.bluetooth.config

const val TYPE_LOCK = 1

/**
 * 设备参数
 */
class Data {

}
