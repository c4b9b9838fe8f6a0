/*
 * Shows a single-column list with pull-to-refresh and load-more turned off. It uses the same
 * wrapper, divider size and white color as the exchange grid. initData adds nothing, so the rows
 * shown come only from the adapter itself.
 */
package com.torvero.jialebang.ui.points

import androidx.recyclerview.widget.LinearLayoutManager
import com.github.jdsjlzx.ItemDecoration.GridItemDecoration
import com.github.jdsjlzx.recyclerview.LRecyclerView
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.torvero.jialebang.R
import com.torvero.jialebang.adapter.PointsRuleAdapter
import com.torvero.jialebang.common.BaseFragment

class RuleFragment : BaseFragment() {

    private lateinit var presenter: RulePresenter
    private lateinit var adapter: PointsRuleAdapter
    override fun initLayoutId(): Int = R.layout.fragment_rule

    override fun initView() {
        hideHeader()
        // One item per row, unlike the two-column exchange grid.
        this.view!!.findViewById<LRecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        adapter = PointsRuleAdapter(context)
        // As in PointsFragment, the RecyclerView gets this wrapper, which also carries the click
        // listener.
        val lrecycleView = LRecyclerViewAdapter(adapter)
        this.view!!.findViewById<LRecyclerView>(R.id.recyclerView).adapter = lrecycleView
        this.view!!.findViewById<LRecyclerView>(R.id.recyclerView).setPullRefreshEnabled(false)
        this.view!!.findViewById<LRecyclerView>(R.id.recyclerView).setLoadMoreEnabled(false)
        val divider = GridItemDecoration.Builder(context)
                .setHorizontal(R.dimen.points_exchange_divider)
                .setColorResource(R.color.white)
                .build()
        this.view!!.findViewById<LRecyclerView>(R.id.recyclerView).addItemDecoration(divider)
        lrecycleView.setOnItemClickListener { view, position ->

        }
    }

    override fun initData() {
    }
}
