/*
 * Lets the user pick online or offline payment. The choice is not kept in a field. It exists only
 * as the visibility of two check icons, which the row taps switch back and forth. Confirm reads
 * that visibility and passes true for online to the callback. Confirm leaves the dialog open, and
 * only cancel, back or an outside touch close it here.
 */
package com.torvero.jialebang.ui.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.torvero.jialebang.R
import com.torvero.jialebang.common.BaseDialog
import com.torvero.jialebang.utils.AppUtil

class SelectPayTypeDialog(context: Context, val isOfflineOnly : Boolean, val callback: (isOnline: Boolean) -> Unit) : BaseDialog(context){
    override fun initWindow() {
        windowDeploy(ViewGroup.LayoutParams.WRAP_CONTENT.toFloat(), ViewGroup.LayoutParams.WRAP_CONTENT.toFloat(), Gravity.CENTER)
        val params = window!!.attributes
        params.y += AppUtil.dip2px(context, 45f)
        window!!.attributes = params
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    override fun initData() {

    }

    override fun onViewClick(v: View) {
    }

    override fun initView() {
        // With isOfflineOnly the online row is hidden, so its tap handler cannot be reached and
        // only the offline row can change the icons.
        if(isOfflineOnly) {
            findViewById<RelativeLayout>(R.id.rl_pay_online).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.rl_pay_online).visibility = View.VISIBLE
        }


        // Each row tap shows its own check icon and hides the other one, so at most one icon is
        // visible after any tap.
        findViewById<RelativeLayout>(R.id.rl_pay_offline).setOnClickListener {
            findViewById<ImageView>(R.id.iv_offline).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_online).visibility = View.GONE
        }

        findViewById<RelativeLayout>(R.id.rl_pay_online).setOnClickListener {
            findViewById<ImageView>(R.id.iv_offline).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_online).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // For example, tapping the online row makes iv_online visible, so confirm reports
            // true, and tapping offline makes it report false. Before any tap, the result depends
            // on the layout's starting icon visibility.
            callback(findViewById<ImageView>(R.id.iv_online).visibility == View.VISIBLE)
        }
    }

    override fun initLayoutId(): Int {
        return R.layout.dlg_select_pay_type
    }


}
