/*
 * Binds report rows, each a title with a radio button whose checked state is read from and written
 * back to its bean's isChecked.
 */
package com.torvero.jialebang.adapter

import android.content.Context
import android.widget.RadioButton
import android.widget.TextView

import com.torvero.jialebang.R
import com.torvero.jialebang.bean.ReportBean

class ReportListAdapter(context: Context) : ListBaseAdapter<ReportBean>(context) {

    override fun onBindItemHolder(holder: SuperViewHolder, position: Int) {

        val bean = dataList[position]

        val vi = holder.itemView

        val mContext = vi.context

        vi.findViewById<TextView>(R.id.tv).text = bean.title

        // Because the button is unclickable, taps reach the row listener, which flips the button
        // and copies its state to bean.isChecked so a rebind keeps it; rows toggle independently,
        // so several can be checked at once.
        vi.findViewById<RadioButton>(R.id.rb).isClickable = false
        vi.findViewById<RadioButton>(R.id.rb).isChecked = bean.isChecked

        vi.setOnClickListener {
            vi.findViewById<RadioButton>(R.id.rb).isChecked = !vi.findViewById<RadioButton>(R.id.rb).isChecked

            bean.isChecked = vi.findViewById<RadioButton>(R.id.rb).isChecked
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_report
    }

}
