/*
 * Binds points exchange rows into item_points. Every row shows the same fixed title, value,
 * description and cost text rather than fields of its bean, so the number of rows follows dataList
 * but their content does not.
 */
package com.torvero.jialebang.adapter

import android.content.Context
import android.widget.TextView

import com.torvero.jialebang.R
import com.torvero.jialebang.bean.PointExchangeBean

class PointsExchangeAdapter(context: Context) : ListBaseAdapter<PointExchangeBean>(context) {

    override fun onBindItemHolder(holder: SuperViewHolder, position: Int) {
        val vi = holder.itemView
        val bean = dataList[position]

        vi.findViewById<TextView>(R.id.tv_title).text = "物业费"
        vi.findViewById<TextView>(R.id.tv_sub_title).text = "10"
        vi.findViewById<TextView>(R.id.tv_desc).text = "10元物业费抵扣券"

        vi.findViewById<TextView>(R.id.tv_cost).text = "10000"

    }

    override fun getLayoutId(): Int = R.layout.item_points
}
