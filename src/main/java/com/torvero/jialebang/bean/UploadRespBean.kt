/*
 * Every field is nullable, so callers must handle an absent data, msg, status or time.
 */
package com.torvero.jialebang.bean

data class UploadRespBean (
    var data:Data?,
    var msg:String?,
    var status:Int?,
    var time:Int?
)
