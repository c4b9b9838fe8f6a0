/*
 * Binds goods records into rows through the quick adapter's convert hook. Every tap on a row or on
 * one of its controls goes to a single optional Callback, along with the row's position. A null
 * callback leaves all taps without effect.
 */
package com.torvero.jialebang.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvero.jialebang.R
import com.torvero.jialebang.bean.GoodsDetailsCodeBean
import com.torvero.jialebang.data.image.ImageEngine
import kotlinx.android.synthetic.main.item_goods_list.view.*

class GoodsListAdapter(val callback: Callback?) : BaseQuickAdapter<GoodsDetailsCodeBean.DataBean, BaseViewHolder>(R.layout.item_goods_list) {

    override fun convert(helper: BaseViewHolder?, bean: GoodsDetailsCodeBean.DataBean) {
        val itemView = helper!!.itemView
        val context = itemView.context
        // Read once at bind time, so every handler below reports this layout position rather than
        // a value looked up when the tap happens.
        val position = helper.layoutPosition
        // toppic is appended to a fixed host prefix to form the address that is loaded into the
        // image view.
        ImageEngine.render(itemView.iv, "http://api.service.example/" + bean.toppic)
        itemView.iv_like.setOnClickListener { callback?.onLikeClick(position) }
        itemView.ll_zan.setOnClickListener { callback?.onZanClick(position) }
        itemView.ll_share.setOnClickListener { callback?.onShareClick(position) }
        itemView.tv_title.text = bean.title
        itemView.tv_desc.text = bean.intro
        itemView.tv_price.text = "￥ " + bean.new_price
        itemView.tv_source.setOnClickListener { callback?.onSourceClick(position) }
        itemView.tv_quality.setOnClickListener { callback?.onQualityClick(position) }
        itemView.tv_buy.setOnClickListener { callback?.onBuyClick(position) }
        itemView.setOnClickListener { callback?.onItemClick(position) }
    }

    // Declares one method per tappable control plus one for the whole row. Each method receives
    // the position captured in convert.
    interface Callback {
        fun onLikeClick(position: Int)
        fun onZanClick(position: Int)
        fun onShareClick(position: Int)
        fun onSourceClick(position: Int)
        fun onQualityClick(position: Int)
        fun onBuyClick(position: Int)
        fun onItemClick(position: Int)
    }
}
