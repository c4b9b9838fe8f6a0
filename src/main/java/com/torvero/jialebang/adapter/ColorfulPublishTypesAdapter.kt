/*
 * Lists selectable types as labels prefixed with "#" and mirrors each type's is_selected flag as
 * the label's selected state. A tap hands the type to callback, and this adapter itself changes no
 * flag and redraws nothing.
 */
package com.torvero.jialebang.adapter

import android.content.Context
import android.widget.TextView
import com.torvero.jialebang.R
import com.torvero.jialebang.bean.ColorfulTypeBean

class ColorfulPublishTypesAdapter(val context: Context, val callback: (ColorfulTypeBean) -> Unit) : ListBaseAdapter<ColorfulTypeBean>(context) {
    override fun getLayoutId(): Int {
        return R.layout.item_colorful_type_publish
    }

    override fun onBindItemHolder(holder: SuperViewHolder?, position: Int) {
        val itemView = holder?.itemView ?: return
        val bean = dataList[position] as ColorfulTypeBean
        itemView.findViewById<TextView>(R.id.tv).text = "#" + bean.title
        itemView.findViewById<TextView>(R.id.tv).isSelected = bean.is_selected
        itemView.setOnClickListener {
            callback.invoke(bean)
        }
    }
}
