/*
 * Popup with two publish choices, built entirely in init. Taps on the ll_video and ll_tiezi rows
 * go straight to the required Callback, and the popup does not dismiss itself.
 */
package com.torvero.jialebang.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.torvero.jialebang.R

class PublishPopupWindow(
    context: Context?,
    val callback: Callback
) : PopupWindow(context){


    interface Callback{

        fun onTieziClick()

        fun onVideoClick()
    }

    init {
        var view=View.inflate(context, R.layout.popup_publish, null)
        contentView = view

        // A transparent background drawable shows only the layout. The !! throws here if context
        // is null.
        val color = context!!.resources.getColor(android.R.color.transparent)
        val draw = ColorDrawable(color)
        setBackgroundDrawable(draw)

        isTouchable=true



        contentView.findViewById<LinearLayout>(R.id.ll_video)!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                callback.onVideoClick()
            }
        })
        contentView.findViewById<LinearLayout>(R.id.ll_tiezi)!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                callback.onTieziClick()
            }
        })
    }


}
