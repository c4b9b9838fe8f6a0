/*
 * Mutable, serializable service record; every field is a string defaulting to empty, including
 * times and call_count.
 */
package com.torvero.jialebang.bean

import java.io.Serializable

class ThirdServiceBean : Serializable {
    var id: String = ""
    var title: String = ""
    var sub_title: String = ""
    var cover: String = ""
    var mobile: String = ""
    var start_time: String = ""
    var end_time: String = ""
    var call_count: String = ""
}
