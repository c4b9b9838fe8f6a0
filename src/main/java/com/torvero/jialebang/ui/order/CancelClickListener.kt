/*
 * Closes the picker held by the listener's activity when cancel is tapped. It does nothing if the
 * picker is null.
 */
package com.torvero.jialebang.ui.order

import android.view.View

/**
 * 点击取消按钮事件
 */
class CancelClickListener constructor(private val listener: CustomPickerLayoutListener) : View.OnClickListener {
    override fun onClick(v: View) {
        listener.activity.pvCustomOptions?.dismiss()
    }
}
