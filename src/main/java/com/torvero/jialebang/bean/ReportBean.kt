/*
 * Mutable item with an id and title; isChecked starts false.
 */
package com.torvero.jialebang.bean

class ReportBean {
    var isChecked: Boolean = false
    var id: String = ""
    var title: String = ""
}
