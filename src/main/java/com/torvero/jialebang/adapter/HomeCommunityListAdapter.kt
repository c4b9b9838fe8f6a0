/*
 * Binds community posts into list rows showing the first picture, title, content, author, comment
 * count, date and avatar. Row taps go to a listener that is set after construction.
 */
package com.torvero.jialebang.adapter

import android.content.Context
import com.torvero.jialebang.R
import com.torvero.jialebang.bean.ColorfulBean
import com.torvero.jialebang.data.image.ImageEngine
import com.torvero.jialebang.lib.bluetooth.util.DateUtils
import kotlinx.android.synthetic.main.item_colorful.view.*

class HomeCommunityListAdapter(context: Context) : ListBaseAdapter<ColorfulBean>(context) {


    private var onItemClickListener: OnItemClickListener?=null
    override fun onBindItemHolder(holder: SuperViewHolder, position: Int) {
        val bean = getDataList()[position] as ColorfulBean
        val itemView = holder.itemView
        val context = itemView.context
        // Only the first picture is rendered. It is drawn rounded with radius 50 and uses
        // c1_image3 as its placeholder.
        if (bean.pics!=null&&bean.pics.size>0){
            ImageEngine.renderRound(context,itemView.iv,bean.pics.toList()[0],R.mipmap.c1_image3,50)
        }
        itemView.tv_title.text = bean.title
        itemView.tv_desc.text = bean.content
        itemView.tv_name.text = bean.user_name
        itemView.tv_comment.text = bean.comment_count

        // created_at must be non-null and parse as a Long, or binding throws. The value is
        // formatted as year-month-day.
        itemView.tv_time.text = DateUtils.format(bean.created_at!!.toLong(),"yyyy-MM-dd")
        ImageEngine.renderAvatar(context,bean.user_avatar,itemView.iv_avatar)
        // Taps do nothing until setOnItemClickListener has been called.
        itemView.setOnClickListener { onItemClickListener?.onItem(position) }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    override fun getLayoutId(): Int {
        return R.layout.item_colorful
    }

    interface OnItemClickListener{
        fun onItem(pos:Int)
        fun onShopping(pos: Int)
    }
}
