/*
 * Holds one alarm's content, level and type, each possibly null.
 */
package com.torvero.jialebang.bean

data class Alarm(
     val alarm_content: String?,
     val alarm_level: String?,
     val alarm_type: String?
)
