/*
 * Binds add-on service rows: name, current price, original price struck through to two decimals, a
 * checkbox mirroring the item's check flag, and a detail link hidden for items without content.
 * Checkbox changes and link taps go to the constructor callbacks with the row position; the item
 * itself is never modified here.
 */
package com.torvero.jialebang.adapter

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.CompoundButton
import com.torvero.jialebang.R
import com.torvero.jialebang.bean.WashCarOrderBean
import com.torvero.jialebang.utils.AppUtil
import kotlinx.android.synthetic.main.adapter_washcarorderother1.view.*
import java.text.DecimalFormat

class WashCarOrderOtherAdapter1(
    context: Context,
    val onCheck:(position:Int,bean:WashCarOrderBean.DataBean.MeirongBean,isChecked:Boolean,checkBox:CompoundButton)->Unit,
    val onClick:(position:Int)->Unit
) : ListBaseAdapter<WashCarOrderBean.DataBean.MeirongBean>(context) {

    override fun getLayoutId(): Int = R.layout.adapter_washcarorderother1

    override fun onBindItemHolder(holder: SuperViewHolder, position: Int) {
        val data = dataList[position]
        with(holder.itemView) {

            txt_price_2.text = "¥${data.busines_price}"
            txt_price_2.paint.apply {
                // Assigning flags drops all other paint flags, so anti-aliasing is re-enabled on
                // the next line.
                flags =Paint.STRIKE_THRU_TEXT_FLAG
                isAntiAlias = true
            }
            txt_price.text = "¥${data.busines_new_price}"
            other_name.text = data.busines_name
            // Detaching the listener before restoring isChecked stops a recycled row's old
            // callback from firing for the wrong item.
            check.setOnCheckedChangeListener { button, b ->

            }
            check.isChecked = data.check
            // Replaces the earlier text with the parsed price to two places, e.g. "12.5" gives
            // ¥12.50.
            txt_price_2.text = "¥${DecimalFormat("#0.00").format(data.busines_price.toDouble())}"
            check.visibility =  View.VISIBLE
            check.setOnClickListener {  }
            check.setOnCheckedChangeListener { c, b ->
                onCheck(position,data,b,c)
            }
            if(AppUtil.isEmpty(data.content)){
                holder.getView<View>(R.id.tv_business).visibility = View.INVISIBLE
            }else{
                holder.getView<View>(R.id.tv_business).visibility = View.VISIBLE
            }
            tv_business.setOnClickListener {
                onClick(position)
            }
            holder.getView<View>(R.id.v_line)
        }
    }

}
