/*
 * Holds the fixed command strings for the Bluetooth lock protocol, some of them still empty.
 */
package com.torvero.jialebang.lib.bluetooth.command

object AllKindsCommand {
    val COMMAND_PREFIX = "0101FE"
    var version = "2"
    /**
     * Built from COMMAND_PREFIX plus a fixed suffix when first read.
     */
    val COMMAND_OPEN_DOOR by lazy {
        COMMAND_PREFIX+"02010201"
    }
    val COMMAND_SYNC_TIME = ""
    val COMMAND_OPEN_DOOR_SUCCESS = "090100"
    val COMMAND_GET_RECORDS = ""
}
