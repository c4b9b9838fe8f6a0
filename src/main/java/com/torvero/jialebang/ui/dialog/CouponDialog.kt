/*
 * A small centered dialog that offers a coupon. The claim button runs the caller's callback and
 * then closes the dialog, and the close icon only closes it. The dialog can also be cancelled with
 * back or an outside touch, and those paths skip the callback.
 */
package com.torvero.jialebang.ui.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.torvero.jialebang.R
import com.torvero.jialebang.common.BaseDialog
import com.torvero.jialebang.utils.AppUtil

class CouponDialog (context: Context, val callback: () -> Unit) : BaseDialog(context){
    override fun initWindow() {
        windowDeploy(ViewGroup.LayoutParams.WRAP_CONTENT.toFloat(), ViewGroup.LayoutParams.WRAP_CONTENT.toFloat(), Gravity.CENTER)
        // This relies on the dialog already having a window when initWindow runs.
        val params = window!!.attributes
        // Moves the window vertically by 45dp, converted to pixels, from its centered position.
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
        // The callback runs before dismiss, so it executes while the dialog is still showing.
        findViewById<TextView>(R.id.tv_get_coupon).setOnClickListener {
            callback()
            dismiss()
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
    }

    override fun initLayoutId(): Int {
        return R.layout.dlg_coupon
    }


}
