/*
 * Shows a list of goods as ViewPager pages and inflates a fresh view for each page. The pages
 * carry the same tap callbacks as the goods list. refresh swaps the backing list. Each page view
 * is returned as its own key, so instantiateItem, isViewFromObject and destroyItem agree on page
 * identity.
 */
package com.torvero.jialebang.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.torvero.jialebang.R
import com.torvero.jialebang.bean.HomeBean
import com.torvero.jialebang.data.image.ImageEngine
import kotlinx.android.synthetic.main.item_home_yx.view.*

class HomeBottomViewPagerAdapter(var data: List<HomeBean.DataBean.GoodsBean>, val callback: Callback) : PagerAdapter() {

    fun refresh(list: List<HomeBean.DataBean.GoodsBean>) {
        this.data = list
        notifyDataSetChanged()
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return data.size
    }

    // Reporting every page as POSITION_NONE makes the pager destroy and recreate all live pages
    // after refresh. Without it, pages already built would keep showing the old beans.
    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The view is inflated with no parent and then added by hand. The same view is returned
        // and later compared in isViewFromObject and cast back in destroyItem.
        val view = View.inflate(container.context, R.layout.item_home_yx, null)
        val bean = data[position]
        container.addView(view)
        ImageEngine.render(view.iv, bean.toppic)
        view.iv_like.setOnClickListener { callback.onLikeClick(position) }
        view.ll_zan.setOnClickListener { callback.onZanClick(position) }
        view.ll_share.setOnClickListener { callback.onShareClick(position) }
        view.tv_title.text = bean.title
        view.tv_desc.text = bean.intro
        view.tv_price.text = "￥ " + bean.new_price
        // The zan icon's selected state mirrors is_liked at the moment the page is built. A later
        // change needs a refresh before it shows.
        view.iv_zan.isSelected = bean.is_liked
        view.tv_source.setOnClickListener { callback.onSourceClick(position) }
        view.tv_quality.setOnClickListener { callback.onQualityClick(position) }
        view.tv_buy.setOnClickListener { callback.onBuyClick(position) }
        view.setOnClickListener { callback.onItemClick(position) }
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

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
