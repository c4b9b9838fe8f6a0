/*
 * Binds each pay bill row: it shows the bill title, hides the divider under the final row, and
 * shows either a paid status label or an image depending on is_paid.
 */
package com.torvero.jialebang.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.torvero.jialebang.R
import com.torvero.jialebang.bean.PayBillBean

class PayBillAdapter(context: Context) : ListBaseAdapter<PayBillBean>(context) {

    override fun getLayoutId(): Int {
        return R.layout.item_pay_bill
    }

    override fun onBindItemHolder(holder: SuperViewHolder, position: Int) {
        val bean = dataList[position]
        val vi = holder.itemView

        vi.findViewById<TextView>(R.id.tv_name).text = bean.pay_title

        // Only the last index takes this branch. With 3 bills, position 2 gets an INVISIBLE
        // divider that still keeps its space, while positions 0 and 1 show theirs.
        if (position >= dataList.size - 1) {
            vi.findViewById<View>(R.id.divider).visibility = View.INVISIBLE
        } else {
            vi.findViewById<View>(R.id.divider).visibility = View.VISIBLE
        }

        if (bean.is_paid) {
            vi.findViewById<TextView>(R.id.tv_status).visibility = View.VISIBLE
            vi.findViewById<ImageView>(R.id.iv).visibility = View.GONE
        } else {
            vi.findViewById<ImageView>(R.id.iv).visibility = View.VISIBLE
            vi.findViewById<TextView>(R.id.tv_status).visibility = View.GONE
        }
    }
}
