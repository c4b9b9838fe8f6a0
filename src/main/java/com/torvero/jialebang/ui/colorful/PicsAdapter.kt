/*
 * Binds the post's picture URLs into rows, loading each one through Glide into a PicTarget and
 * opening the image viewer on tap.
 */
package com.torvero.jialebang.ui.colorful

import android.content.Context
import android.view.View
import java.util.WeakHashMap
import com.torvero.jialebang.GlideApp
import com.torvero.jialebang.R
import com.torvero.jialebang.adapter.ListBaseAdapter
import com.torvero.jialebang.adapter.SuperViewHolder

class PicsAdapter(val activity: ColorfulDetailActivity, context: Context) :
    ListBaseAdapter<String>(context) {

    /**
     * Remembers the target last bound to each row view; weak keys let discarded views be
     * garbage-collected.
     */
    private val rowTargets = WeakHashMap<View, PicTarget>()

    override fun getLayoutId(): Int {
        return R.layout.item_colorful_pic
    }

    override fun onBindItemHolder(holder: SuperViewHolder?, position: Int) {
        val itemView = holder!!.itemView
        // Clearing the previous request before rebinding a recycled row stops an older image from
        // arriving late and resizing or replacing the new one.
        rowTargets[itemView]?.let { GlideApp.with(itemView.context).clear(it) }
        val target = PicTarget(this, itemView)
        rowTargets[itemView] = target
        GlideApp.with(itemView.context)
            .load(dataList[position])
            .placeholder(R.mipmap.c1_image3)
            .into(target)
        itemView.setOnClickListener(PicClickListener(this, position))
    }

}
