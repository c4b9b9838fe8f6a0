/*
 * Binds ColorfulBean items into item_my_colorful rows: a thumbnail from the first picture, title,
 * content, comment count and creation date. The type given at construction picks between a status
 * row (type 3) and a divider that is hidden under the last row (other types). Taps on the content
 * area call detail with the item. Taps on the delete view call the optional delete lambda with the
 * position and the item.
 */
package com.torvero.jialebang.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.torvero.jialebang.R
import com.torvero.jialebang.bean.ColorfulBean
import com.torvero.jialebang.data.image.ImageEngine
import com.torvero.jialebang.lib.bluetooth.util.DateUtils

class MyColorfulListAdapter(context: Context,
                            val type: Int,
                            val detail: (ColorfulBean) -> Unit,
                            val delete: ((Int, ColorfulBean) -> Unit)? = null) : ListBaseAdapter<ColorfulBean>(context) {

    override fun onBindItemHolder(holder: SuperViewHolder, position: Int) {
        val item = dataList[position]

        val layout = holder.itemView

        val context = layout.context

        // Only the first picture is shown. With null or empty pics, the ImageView shows the
        // placeholder.
        item.pics?.apply {
            if (isNotEmpty()) {
                val icon = layout.findViewById<ImageView>(R.id.iv)
                ImageEngine.renderRound(context, icon, toList()[0], R.mipmap.c1_image3, 2)
            }
        }
        // When a recycled row gets an item without pictures, any Glide request still on the view
        // is cleared and the placeholder is set, so the previous item's image does not stay.
        if (item.pics?.isNotEmpty() != true) layout.findViewById<ImageView>(R.id.iv).let { Glide.with(context).clear(it); it.setImageResource(R.mipmap.c1_image3) }
        layout.findViewById<TextView>(R.id.tv_title).text = item.title
        layout.findViewById<TextView>(R.id.tv_desc).text = item.content
        layout.findViewById<TextView>(R.id.tv_comment).text = item.comment_count
        // created_at is a string parsed as a number for DateUtils.format. The !! throws when it is
        // null, and toLong throws when the text is not an integer.
        layout.findViewById<TextView>(R.id.tv_time).text = DateUtils.format(item.created_at!!.toLong(), "yyyy-MM-dd")

        // For types other than 3, a list of 5 items hides the divider only at position 4.
        // INVISIBLE still keeps the divider's space.
        if (type == 3) {
            layout.visibility = View.VISIBLE
        } else {
            if (position == dataList.size - 1) {
                layout.findViewById<View>(R.id.v_divider).visibility = View.INVISIBLE
            } else {
                layout.findViewById<View>(R.id.v_divider).visibility = View.VISIBLE
            }
        }

        layout.findViewById<LinearLayout>(R.id.content).setOnClickListener { detail(item) }
// With no delete lambda, tapping delete does nothing. The position is the one bound to this row.
layout.findViewById<TextView>(R.id.delete).setOnClickListener {

    delete?.invoke(position, item)
}

        // Only type 3 shows the status row, and it fills it with the item's remark.
        if (type == 3) {
            layout.findViewById<LinearLayout>(R.id.ll_status).visibility = View.VISIBLE
            layout.findViewById<TextView>(R.id.tv_status).text = item.remark
        } else {
            layout.findViewById<LinearLayout>(R.id.ll_status).visibility = View.GONE

        }


    }

    override fun getLayoutId(): Int {

        return R.layout.item_my_colorful
    }

}
