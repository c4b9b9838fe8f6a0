/*
 * Base presenter that holds its view and logs the concrete presenter's class name on creation.
 */
package com.torvero.jialebang.presenter

import com.torvero.jialebang.ui.base.BaseView
import com.torvero.jialebang.utils.LogUtils

abstract class BasePresenter<out T : BaseView>(val view: T) {
    open fun onCreate() {
        LogUtils.w("${this::class.java.simpleName} onCreate")
    }

    open fun onDestroy() {

    }
}
