/*
 * Mutable like state with defaults of empty id, zero count, not liked.
 */
package com.torvero.jialebang.bean

class LikedBean{
    var id: String = ""
     var like_count: Int = 0
     var is_like: Boolean = false
}
