/*
 * Binds each comment to a row with the author's avatar, a line made of the name, a colon and the
 * comment text with only the name in bold, and the creation time shown as year, month, day, hour
 * and minute.
 */
package com.torvero.jialebang.adapter

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvero.jialebang.R
import com.torvero.jialebang.bean.ColorfulCommentBean
import com.torvero.jialebang.data.image.ImageEngine
import com.torvero.jialebang.lib.bluetooth.util.DateUtils

class ColorfulCommentsAdapter(data: MutableList<ColorfulCommentBean>) :
    BaseQuickAdapter<ColorfulCommentBean, BaseViewHolder>(R.layout.item_colorful_comment, data) {
    override fun convert(helper: BaseViewHolder?, item: ColorfulCommentBean?) {
        // A null holder or item leaves the row unbound.
        val itemView = helper?.itemView ?: return
        item ?: return
        ImageEngine.renderAvatar(itemView.context, item.user_avatar, itemView.findViewById(R.id.iv_avatar))

        val ss = SpannableString(item.user_name + ":" + item.comment).apply {
            // The span covers just the name's characters; for example, name "Li" bolds indices 0
            // up to 2. A null user_name throws here.
            setSpan(StyleSpan(Typeface.BOLD), 0, item.user_name!!.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        }
        itemView.findViewById<TextView>(R.id.tv_content).text = ss

        // created_at must be a numeric string, or toLong throws.
        itemView.findViewById<TextView>(R.id.tv_time).text = DateUtils.format(item.created_at!!.toLong(),"yyyy年MM月dd日 HH:mm")
    }
}
