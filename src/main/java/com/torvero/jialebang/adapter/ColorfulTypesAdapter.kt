/*
 * Lists types as plain labels and keeps at most one marked. A tap clears every is_selected flag,
 * marks the tapped type, reports it to callback and then redraws.
 */
package com.torvero.jialebang.adapter

import android.content.Context
import android.widget.TextView
import com.torvero.jialebang.R
import com.torvero.jialebang.bean.ColorfulTypeBean

class ColorfulTypesAdapter(val context: Context, val callback: (ColorfulTypeBean) -> Unit) : ListBaseAdapter<ColorfulTypeBean>(context) {
    override fun getLayoutId(): Int {
        return R.layout.item_colorful_type
    }

    override fun onBindItemHolder(holder: SuperViewHolder?, position: Int) {
        val itemView = holder?.itemView ?: return
        val bean = dataList[position] as ColorfulTypeBean
        itemView.findViewById<TextView>(R.id.tv).text = bean.title
        itemView.findViewById<TextView>(R.id.tv).isSelected = bean.is_selected
        itemView.setOnClickListener {
            dataList.forEach { it.is_selected = false }
            bean.is_selected = true
            callback.invoke(bean)
            // The full refresh is needed so the row that was selected before also redraws as
            // unselected.
            notifyDataSetChanged()
        }
    }
}
