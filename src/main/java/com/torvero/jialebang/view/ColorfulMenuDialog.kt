/*
 * Bottom sheet menu with rows for sharing to a friend, sharing to a circle, reporting and
 * cancelling. Each row dismisses the sheet and then calls the matching Callback method; with a
 * null callback, the rows only close it. onCreate inflates dialog_colorful_menu, wires the clicks
 * and may hide the report row. show stretches the window across the bottom of the screen.
 */
package com.torvero.jialebang.view

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torvero.jialebang.R

class ColorfulMenuDialog(
    context: Context,
    val  show_report:Boolean=true,
    val callback: Callback?=null
) : BottomSheetDialog(context){

    private  var item_view: View?=null

    /**
     * Subclasses must implement both share actions, while onReport does nothing unless overridden.
     */
    abstract class Callback{
        abstract fun onShareWxFriend()
        abstract   fun onShareWxCircle()
        open fun onReport(){}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        item_view=View.inflate(context,R.layout.dialog_colorful_menu,null)
        setContentView(item_view!!)

        findViewById<LinearLayout>(R.id.ll_share_wx_circle)!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
                callback?.onShareWxCircle()
            }
        })

        findViewById<LinearLayout>(R.id.ll_share_wx_friend)!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
                callback?.onShareWxFriend()
            }
        })

        findViewById<LinearLayout>(R.id.ll_report)!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
                callback?.onReport()
            }
        })

        findViewById<RelativeLayout>(R.id.ll_cancel)!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        // Only visibility changes here: the report row and the v_3 view are gone, but the listener
        // set above stays attached.
        if(!show_report){
            findViewById<LinearLayout?>(R.id.ll_report)?.visibility= View.GONE
            findViewById<View?>(R.id.v_3)?.visibility= View.GONE
        }



    }

    override fun show() {
        // The window is adjusted after super.show(). MATCH_PARENT width, zero padding and a
        // minimumWidth equal to the display width let the sheet span edge to edge.
        super.show()
        window?.run {
            setGravity(Gravity.BOTTOM)
            decorView.setPadding(0,0,0,0)
            val attributes = attributes;
            attributes.width=ViewGroup.LayoutParams.MATCH_PARENT
            attributes.horizontalMargin=0f
            setAttributes(attributes);
            decorView.minimumWidth=context.resources.displayMetrics.widthPixels
        }

    }
}
