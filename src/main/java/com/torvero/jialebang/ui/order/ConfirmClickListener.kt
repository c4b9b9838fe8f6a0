/*
 * On confirm, returnData is called before dismiss, so the selection is delivered before the picker
 * closes.
 */
package com.torvero.jialebang.ui.order

import android.view.View

/**
 * 点击确定按钮事件
 */
class ConfirmClickListener constructor(private val listener: CustomPickerLayoutListener) : View.OnClickListener {
    override fun onClick(v: View) {
        listener.activity.pvCustomOptions?.returnData()
        listener.activity.pvCustomOptions?.dismiss()
    }
}
