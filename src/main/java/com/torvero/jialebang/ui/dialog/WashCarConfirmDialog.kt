/*
 * Confirmation dialog that shows a supplied text in tv_time, dismisses on cancel and runs the
 * callback on confirm; BaseDialog calls the init hooks, and setTime can later replace the shown
 * text.
 */
package com.torvero.jialebang.ui.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.torvero.jialebang.R
import com.torvero.jialebang.common.BaseDialog
import com.torvero.jialebang.utils.AppUtil

class WashCarConfirmDialog(context: Context, val text: String, val callback: () -> Unit) : BaseDialog(context) {
    override fun initWindow() {
        windowDeploy(-2f,-2f, Gravity.CENTER)
        val attr = window!!.attributes
        // With centre gravity, a positive y offset moves the dialog 45dp below the screen centre.
        attr.y += AppUtil.dip2px(context,45F)
        window!!.attributes = attr
        this@WashCarConfirmDialog.setCancelable(true)
        this@WashCarConfirmDialog.setCanceledOnTouchOutside(true)
    }

    /**
     * Only works once the layout is inflated, since it looks up tv_time on each call.
     */
    fun setTime(str:String){
        findViewById<TextView>(R.id.tv_time).text = str
    }

    override fun initLayoutId(): Int {
        return R.layout.dlg_wash_car_confirm
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_time).text = text
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // Confirm does not dismiss the dialog; the callback must close it if needed.
            callback()
        }
    }

    override fun initData() {
    }

    override fun onViewClick(v: View) {
    }
}
