/*
 * Fills each neighborhood row from the adapter's dataList with a formatted date, title, subtitle,
 * comment count and a cover image loaded through ImageEngine, and reports row taps to the caller's
 * callback with the row's position and bean.
 */
package com.torvero.jialebang.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.torvero.jialebang.R
import com.torvero.jialebang.bean.NeighborhoodBean
import com.torvero.jialebang.data.image.ImageEngine
import com.torvero.jialebang.lib.bluetooth.util.DateUtils

class NeighborhoodListAdapter(val context: Context, val callback: ((Int, NeighborhoodBean) -> Unit)) : ListBaseAdapter<NeighborhoodBean>(context) {

    override fun getLayoutId(): Int {
        return R.layout.item_neighborhood
    }

    override fun onBindItemHolder(holder: SuperViewHolder?, position: Int) {

        // A null holder leaves the row unbound, since the whole body runs inside the let on its
        // view.
        val item = holder?.itemView

        item?.let {
            val bean = dataList[position]
            // created_at must be non-null and convertible by toLong, or binding throws; the value
            // is shown as year, month and day joined by dots.
            it.findViewById<TextView>(R.id.tv_time).text = DateUtils.format(bean.created_at!!.toLong(), "yyyy.MM.dd")
            it.findViewById<TextView>(R.id.tv_title).text = bean.title
            it.findViewById<TextView>(R.id.tv_desc).text = bean.sub_title
            it.findViewById<TextView>(R.id.tv_comment).text = bean.comment_count
            ImageEngine.render(it.findViewById<ImageView>(R.id.iv), bean.cover)

            // The lambda captures this bind's position and bean, so a tap reports the values from
            // the row's most recent bind.
            it.setOnClickListener {
                callback.invoke(position, bean)
            }
        }

    }
}
