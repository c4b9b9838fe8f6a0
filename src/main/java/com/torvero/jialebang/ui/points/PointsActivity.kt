/*
 * Builds a two-page screen: a tab strip holding two custom tab views above a view pager that is
 * set not to scroll, so a tab tap is meant to be the way to switch pages. initView sets the header
 * and title, builds the tabs, then wires both listeners and attaches the adapter. Page changes on
 * the pager are forwarded to the tab strip, and a tab selection jumps the pager straight to the
 * matching page.
 */
package com.torvero.jialebang.ui.points

import android.view.View
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.torvero.jialebang.R
import com.torvero.jialebang.adapter.PointsAdapter
import com.torvero.jialebang.common.BaseActivity
import com.torvero.jialebang.utils.IndicatorLineUtil
import com.torvero.jialebang.view.EnhancedViewPager

/**
 * 积分
 */
class PointsActivity : BaseActivity() {
    override fun initLayoutId(): Int = R.layout.activity_points


    override fun initView() {
        setHeaderLeft(R.mipmap.login_back)
        title = "我的积分"
        initTab()
        setListener()
        // With only two pages, a limit of 2 keeps both loaded while the user switches tabs.
        findViewById<EnhancedViewPager>(R.id.viewPager).offscreenPageLimit = 2
    }

    private fun setListener() {
        // Keeps the tab strip's selection and indicator in step with the pager's current page.
        findViewById<EnhancedViewPager>(R.id.viewPager).addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(findViewById<TabLayout>(R.id.tabLayout)))
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Passing false jumps to the page without the smooth-scroll animation; tab is
                // assumed non-null here.
                findViewById<EnhancedViewPager>(R.id.viewPager).setCurrentItem(tab!!.position, false)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

        })
        findViewById<EnhancedViewPager>(R.id.viewPager).adapter = PointsAdapter(supportFragmentManager,2)
        findViewById<EnhancedViewPager>(R.id.viewPager).setScrollable(false)
    }

    private fun initTab() {
        findViewById<TabLayout>(R.id.tabLayout).tabMode = TabLayout.MODE_FIXED
        findViewById<TabLayout>(R.id.tabLayout).tabGravity = TabLayout.GRAVITY_FILL
        (0..1).forEach { i ->
            val tabItem = View.inflate(context, R.layout.points_tab_item, null)
            // Tab 0 gets the points label and is explicitly enabled; tab 1 gets the rule label.
            var text: String? = null
            when (i) {
                0 -> {
                    tabItem.isEnabled = true
                    text = getString(R.string.tab_points)
                }
                1 -> text = getString(R.string.tab_rule)
            }
            tabItem.findViewById<TextView>(R.id.tabText).text = text
            // Passing i == 0 as the selected flag makes the first tab start selected.
            findViewById<TabLayout>(R.id.tabLayout).addTab(findViewById<TabLayout>(R.id.tabLayout).newTab().setCustomView(tabItem), i == 0)
            // Runs after the tab strip's current layout pass; because it sits inside the loop, it
            // is posted once for each of the two tabs.
            findViewById<TabLayout>(R.id.tabLayout).post {
                IndicatorLineUtil.setIndicator(findViewById(R.id.tabLayout), 60, 60)
            }
        }
    }

    override fun initData() {
    }

    override fun onViewClick(v: View?) {
    }

}
