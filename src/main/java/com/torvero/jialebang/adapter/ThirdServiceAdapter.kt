/*
 * Binds third-party service cards with a center-cropped cover loaded through Glide, a title, a
 * subtitle, opening hours and a call count, and hands the bean to the callback when its call area
 * is tapped.
 */
package com.torvero.jialebang.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.torvero.jialebang.R
import com.torvero.jialebang.bean.ThirdServiceBean

class ThirdServiceAdapter(val context: Context, val callback: ((bean: ThirdServiceBean) -> Unit)) : ListBaseAdapter<ThirdServiceBean>(context) {

    override fun onBindItemHolder(holder: SuperViewHolder, position: Int) {
        val bean = dataList[position]

        Glide.with(context).load(bean.cover).centerCrop().into(holder.getView<ImageView>(R.id.iv))

        holder.getView<TextView>(R.id.tv_title).text = bean.title
        holder.getView<TextView>(R.id.tv_desc).text = bean.sub_title
        // Opening hours read 营业时间 followed by start-end, and the counter below wraps call_count,
        // so a count of 3 gives 已拨3次.
        holder.getView<TextView>(R.id.tv_date).text = "营业时间: " + bean.start_time + "-" + bean.end_time
        holder.getView<TextView>(R.id.tv_dell_count).text = "已拨" + bean.call_count + "次"

        // Only ll_dell reacts to taps, and the callback receives just the bean, not its position.
        holder.getView<View>(R.id.ll_dell).setOnClickListener {
            callback.invoke(bean)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.adapter_third_service
    }
}
