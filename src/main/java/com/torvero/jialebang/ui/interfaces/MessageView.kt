/*
 * View contract that adds a readAll callback on top of BaseView.
 */
package com.torvero.jialebang.ui.interfaces

import com.torvero.jialebang.ui.base.BaseView

interface MessageView : BaseView {
    fun readAll()
}
