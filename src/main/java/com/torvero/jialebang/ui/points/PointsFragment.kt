/*
 * Shows a two-column grid of exchange items with pull-to-refresh and load-more turned off. The
 * presenter is created in initPresenter, the list is wired in initView, and initData fills it with
 * four fixed entries of 100. Because adapter is lateinit and assigned in initView, initData throws
 * if it runs before initView.
 */
package com.torvero.jialebang.ui.points

import androidx.recyclerview.widget.GridLayoutManager
import com.github.jdsjlzx.ItemDecoration.GridItemDecoration
import com.github.jdsjlzx.recyclerview.LRecyclerView
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.torvero.jialebang.R
import com.torvero.jialebang.adapter.PointsExchangeAdapter
import com.torvero.jialebang.bean.PointExchangeBean
import com.torvero.jialebang.common.BaseFragment

class PointsFragment : BaseFragment(), PointsView {


    /**
     * Built with this fragment as its view; none of its methods is called here.
     */
    private lateinit var presnter: PointsPresenter
    private lateinit var adapter: PointsExchangeAdapter
    override fun initLayoutId(): Int = R.layout.fragment_points

    override fun initPresenter() {
        super.initPresenter()
        presnter = PointsPresenter(this)
    }

    override fun initView() {
        hideHeader()
        // view!! requires the fragment's view to exist, so this runs only after the layout is
        // inflated.
        this.view!!.findViewById<LRecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(context, 2)
        adapter = PointsExchangeAdapter(context)
        // The RecyclerView receives this wrapper, not the item adapter itself; clicks are
        // registered on the wrapper.
        val lrecycleView = LRecyclerViewAdapter(adapter)
        this.view!!.findViewById<LRecyclerView>(R.id.recyclerView).adapter = lrecycleView
        this.view!!.findViewById<LRecyclerView>(R.id.recyclerView).setPullRefreshEnabled(false)
        this.view!!.findViewById<LRecyclerView>(R.id.recyclerView).setLoadMoreEnabled(false)
        // Spacing between cells uses the points_exchange_divider size, painted white.
        val divider = GridItemDecoration.Builder(context)
                .setHorizontal(R.dimen.points_exchange_divider)
                .setColorResource(R.color.white)
                .build()
        this.view!!.findViewById<LRecyclerView>(R.id.recyclerView).addItemDecoration(divider)
        lrecycleView.setOnItemClickListener { view, position ->

        }
    }

    override fun initData() {
        // Four identical items, each built with the value 100.
        adapter.setDataList(arrayListOf(PointExchangeBean(100), PointExchangeBean(100),
                PointExchangeBean(100), PointExchangeBean(100)))
    }
}
