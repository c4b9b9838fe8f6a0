/*
 * A centered dialog that shows a message with a single button. The button label defaults to "确定".
 * Pressing the button closes the dialog and then runs the callback. Closing through back or an
 * outside touch also dismisses it but never runs the callback, so callers cannot treat the
 * callback as a "dialog closed" signal.
 */
package com.torvero.jialebang.ui.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.torvero.jialebang.R
import com.torvero.jialebang.common.BaseDialog
import com.torvero.jialebang.utils.AppUtil

class MessageDialog (context: Context, val msg: String, val callback: () -> Unit, val buttonText: String = "确定") : BaseDialog(context){
    override fun initWindow() {
        windowDeploy(ViewGroup.LayoutParams.WRAP_CONTENT.toFloat(), ViewGroup.LayoutParams.WRAP_CONTENT.toFloat(), Gravity.CENTER)
        val params = window!!.attributes
        // Moves the window vertically by 45dp from center, the same as the other dialogs.
        params.y += AppUtil.dip2px(context, 45f)
        window!!.attributes = params
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    override fun initData() {

    }

    override fun onViewClick(v: View?) {

    }

    override fun initView() {
        findViewById<TextView>(R.id.content).text = msg
        findViewById<TextView>(R.id.dlg_confirm).text = buttonText
        // dismiss comes before callback here, the reverse of CouponDialog, so the callback runs
        // after the dialog has been asked to close.
        findViewById<TextView>(R.id.dlg_confirm).setOnClickListener {
            dismiss()
            callback()
        }
    }

    override fun initLayoutId(): Int {
        return R.layout.dlg_message
    }


}
