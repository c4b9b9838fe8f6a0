/*
 * Binds each community post to a row showing the first picture as a rounded thumbnail, the title,
 * content, author name, comment count, date and avatar. Tapping anywhere on the row passes the
 * post to callback.
 */
package com.torvero.jialebang.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvero.jialebang.R
import com.torvero.jialebang.bean.ColorfulBean
import com.torvero.jialebang.data.image.ImageEngine
import com.torvero.jialebang.lib.bluetooth.util.DateUtils

class CommunityListAdapter(val callback: (ColorfulBean) -> Unit) : BaseQuickAdapter<ColorfulBean, BaseViewHolder>(R.layout.item_colorful) {

    override fun convert(helper: BaseViewHolder, item: ColorfulBean) {
        val itemView = helper.itemView
        val context = itemView.context
        // Only the first picture is used, and null or empty pics leave the thumbnail view as it
        // is.
        item.pics?.let {
            if (it.isNotEmpty()) {
                ImageEngine.renderRound(context, itemView.findViewById(R.id.iv), it.toList()[0], R.mipmap.c1_image3, 2)
            }
        }
        itemView.findViewById<TextView>(R.id.tv_title).text = item.title
        itemView.findViewById<TextView>(R.id.tv_desc).text = item.content
        itemView.findViewById<TextView>(R.id.tv_name).text = item.user_name
        itemView.findViewById<TextView>(R.id.tv_comment).text = item.comment_count
        // A null or non-numeric created_at throws when it is converted with toLong.
        itemView.findViewById<TextView>(R.id.tv_time).text = DateUtils.format(item.created_at!!.toLong(), "yyyy-MM-dd")
        ImageEngine.renderAvatar(context, item.user_avatar, itemView.findViewById(R.id.iv_avatar))
        // The last row hides its divider with INVISIBLE, so it keeps its space; with 5 posts,
        // layoutPosition 4 hides it. Both branches set visibility because rows are recycled.
        if (helper.layoutPosition == data.size - 1) {
            itemView.findViewById<View>(R.id.v_divider).visibility = View.INVISIBLE
        } else {
            itemView.findViewById<View>(R.id.v_divider).visibility = View.VISIBLE
        }

        itemView.setOnClickListener {
            callback.invoke(item)
        }
    }
}
