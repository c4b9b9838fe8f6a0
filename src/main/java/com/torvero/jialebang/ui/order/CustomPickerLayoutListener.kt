/*
 * Sets up the option picker's custom layout. tv_finish confirms and iv_cancel cancels, and both
 * handlers reach the picker through the shared activity reference.
 */
package com.torvero.jialebang.ui.order

import android.view.View
import android.widget.TextView

import com.bigkoo.pickerview.listener.CustomListener
import com.torvero.jialebang.R

/**
 * 选项选择器——自定义布局监听器
 */
class CustomPickerLayoutListener constructor(val activity: WashCarOrderActivity1) : CustomListener {

    override fun customLayout(v: View) {
        val tvFinish = v.findViewById<View>(R.id.tv_finish) as TextView
        // iv_cancel is cast to TextView, so the layout must declare it as one.
        val ivCancel = v.findViewById<View>(R.id.iv_cancel) as TextView
        tvFinish.setOnClickListener(ConfirmClickListener(this))
        ivCancel.setOnClickListener(CancelClickListener(this))
    }

}
