/*
 * Binds maintenance types as checkable rows. Each bean's check flag holds its selection, and since
 * nothing clears other rows, several can be checked at once.
 */
package com.torvero.jialebang.adapter

import android.content.Context
import com.torvero.jialebang.R
import com.torvero.jialebang.bean.MaintainTypeBean
import kotlinx.android.synthetic.main.item_maintain.view.*

class MainTainDialogAdapter(context: Context,val onCheck: ((Int) -> Unit)?=null) : ListBaseAdapter<MaintainTypeBean.DataBean>(context) {


    override fun onBindItemHolder(holder: SuperViewHolder, position: Int) {
        val bean = getDataList()[position] as MaintainTypeBean.DataBean
        val itemView = holder.itemView
        itemView.type_name.text = bean.name
        itemView.txt_price.text = bean.price
        itemView.check.isChecked = bean.check
        // By the time this runs, the CheckBox has already toggled itself, so its state is copied
        // into the bean. A tap on the row body instead flips the bean. Both paths rebind all rows
        // and then pass the position to onCheck.
        itemView.check.setOnClickListener {
            bean.check = itemView.check.isChecked
            notifyDataSetChanged()
            onCheck?.invoke(position)
        }
        itemView.ll_main.setOnClickListener {
            bean.check = !bean.check
            notifyDataSetChanged()
            onCheck?.invoke(position)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_maintain
    }
}
