/*
 * Plain dialog built from dialog_custom_alert with a title, a confirm button and a cancel button.
 * Each button dismisses the dialog first and then calls the matching Callback method when a
 * callback was given.
 */
package com.torvero.jialebang.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.torvero.jialebang.R

class CustomAlertDialog(
        context: Context,
        val callback: Callback?=null,
        val title:String=""
) : Dialog(context){

    interface Callback{
        fun onPositiveClick()
        fun onNegativeClick()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_custom_alert)

        // With an empty title, tv_title keeps the text the layout gives it.
        if(!TextUtils.isEmpty(title)){
            findViewById<TextView?>(R.id.tv_title)!!.text=title
        }

        findViewById<TextView>(R.id.tv_confirm)!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
               callback?.onPositiveClick()
            }
        })

        findViewById<TextView>(R.id.tv_cancel)!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
                callback?.onNegativeClick()
            }
        })

    }

    /**
     * Each getter looks its view up again in the dialog's current content, so callers can restyle
     * the title or buttons.
     */
    fun getTitle(): TextView? = findViewById(R.id.tv_title)
    fun getPositive():TextView?= findViewById(R.id.tv_confirm)
    fun getNegative():TextView?= findViewById(R.id.tv_cancel)

}
