/*
 * Serializable upgrade record; all four fields are strings that default to empty.
 */
package com.torvero.jialebang.bean

import java.io.Serializable

class UpgradeBean : Serializable {
    var version: String = ""
    var updated_at: String = ""
    var content: String = ""
    var app_url: String = ""

}
