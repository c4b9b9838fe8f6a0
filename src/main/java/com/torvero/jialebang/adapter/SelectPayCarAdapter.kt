/*
 * Lists cars for payment selection, showing each plate number and its rental period, and passes
 * the chosen row's position and bean to the callback.
 */
package com.torvero.jialebang.adapter

import android.content.Context
import android.widget.TextView

import com.torvero.jialebang.R
import com.torvero.jialebang.bean.MineCarBean

class SelectPayCarAdapter(context: Context, val callback: ((position: Int, bean: MineCarBean) -> Unit)) : ListBaseAdapter<MineCarBean>(context) {


    override fun onBindItemHolder(holder: SuperViewHolder, position: Int) {
        val bean = dataList[position]
        val vi = holder.itemView

        vi.findViewById<TextView>(R.id.tv_car_num).text = bean.car_num

        // The label 租期 is followed by the start and end times joined by 至.
        vi.findViewById<TextView>(R.id.tv_date).text = "租期：" + bean.start_time + "至" + bean.end_time

        // Only the select text view triggers the callback; taps elsewhere on the row do nothing
        // here.
        vi.findViewById<TextView>(R.id.tv_select).setOnClickListener {
            callback.invoke(position, bean)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.adapter_select_pay_car
    }
}
