/*
 * Binds coupon beans into list rows. The status label and its colour depend on the list-wide pos
 * given to the constructor, while the background depends on each coupon's own is_expired flag. Row
 * taps report the bound position to callback.
 */
package com.torvero.jialebang.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.torvero.jialebang.R
import com.torvero.jialebang.bean.CouponBean
import kotlinx.android.synthetic.main.adapter_coupon_list.view.*
import org.jetbrains.anko.textColor

class CouponListAdapter(context: Context, val pos: Int, val callback: (Int) -> Unit) : ListBaseAdapter<CouponBean>(context) {

    override fun getLayoutId(): Int {
        return R.layout.adapter_coupon_list
    }

    override fun onBindItemHolder(holder: SuperViewHolder, position: Int) {
        val itemView = holder.itemView
        val bean = mDataList[position]
        itemView.tv_desc.text = bean.coupon_type
        // This is an exact string match, so a price such as "0.00", or a null price, takes the
        // else branch and is shown as it stands.
        if (TextUtils.equals(bean.price, "0")) {
            itemView.tv_price_unit.visibility = View.GONE
            itemView.tv_price.text = "免单"
        } else {
            itemView.tv_price.text = bean.price
            itemView.tv_price_unit.visibility = View.VISIBLE
        }
        itemView.tv_date.text = "有效期：${bean.start_time} - ${bean.end_time}"
        itemView.tv_title.text = bean.title
        // Reset to gray on every bind because a recycled holder may still carry the red colour
        // that pos 1 sets just below.
        itemView.tv_status.textColor = itemView.context.resources.getColor(R.color.txt_gray6)

        // pos selects the list: 1 unused, 2 used, 3 expired
        val status = when (pos) {
            1 -> {
                itemView.tv_status.textColor = itemView.context.resources.getColor(R.color.txt_red2)
                "立即使用"
            }
            2 -> "已使用"
            3 -> "已过期"
            else -> ""
        }
        itemView.tv_status.text = status
        if (bean.is_expired) {
            itemView.setBackgroundResource(R.mipmap.bg_coupon_nor)
        } else {
            itemView.setBackgroundResource(R.mipmap.bg_coupon_hi)
        }
        // The position is captured when the row is bound, not read again when the row is tapped.
        itemView.setOnClickListener { callback.invoke(position) }
    }
}
