/*
 * Binds car-wash type rows, drawing a row as selected when the item's check flag is set: three
 * text views get selected state and the background turns orange instead of theme_bg. Row taps and
 * info-link taps go to separate callbacks with the position; the highlight only changes once the
 * item's check changes and the row is rebound.
 */
package com.torvero.jialebang.adapter

import android.content.Context
import com.torvero.jialebang.R
import com.torvero.jialebang.bean.WashCarOrderBean
import kotlinx.android.synthetic.main.item_car_wash_type.view.*

class WashCarOrderTypeAdapter1(
    context: Context,
    val onClick: (Int)->Unit,
    val onInfoClick: (Int)->Unit
) : ListBaseAdapter<WashCarOrderBean.DataBean.XicheBean>(context) {

    override fun getLayoutId() = R.layout.item_car_wash_type

    override fun onBindItemHolder(holder: SuperViewHolder, position: Int) {
        val data = dataList[position]
        with(holder.itemView) {
            tv_wash_type.text = data.busines_name
            tv_wash_price.text = data.busines_new_price
            tv_wash_type.isSelected = data.check
            tv_wash_price.isSelected = data.check
            tv_wash_info.isSelected = data.check
            tv_wash_info.paint.isUnderlineText = true
            // Both branches set the background so a recycled row never keeps another item's
            // highlight.
            if(data.check){
                rl_wash.setBackgroundResource(R.color.orange)
            }else{
                rl_wash.setBackgroundResource(R.color.theme_bg)
            }
            tv_wash_info.setOnClickListener {
                onInfoClick(position)
            }
            setOnClickListener {
                onClick(position)
            }
        }
    }

}
