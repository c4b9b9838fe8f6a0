/*
 * Shows the user's posts as tabbed pages. initView hides the base header and sets up its own back
 * button and title. It then binds a MyColorfulPageAdapter, built on the support fragment manager,
 * to the view pager and links the tab layout to that pager. The lateinit adapter is assigned in
 * initView before anything reads it.
 */
package com.torvero.jialebang.ui.mine

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.torvero.jialebang.R
import com.torvero.jialebang.common.BaseActivity
import com.torvero.jialebang.view.CanScrollViewPager

class MyColorfulListActivity : BaseActivity() {
	override fun initView() {
		hideHeader()
		findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
		findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener{
			override fun onClick(view: View) {
				onLeftClick()
			}

		})
		findViewById<TextView>(R.id.tv_title).text = "我的帖子"
		findViewById<View>(R.id.v_divider).visibility = View.GONE

		adapter = MyColorfulPageAdapter(supportFragmentManager)
		findViewById<CanScrollViewPager>(R.id.view_pager).adapter = adapter
		findViewById<TabLayout>(R.id.tab_layout).tabMode = TabLayout.MODE_FIXED
		// Keeps up to two pages on each side of the current one alive, so moving between nearby
		// tabs does not rebuild their fragments.
		findViewById<CanScrollViewPager>(R.id.view_pager).offscreenPageLimit = 2
		findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(findViewById(R.id.view_pager))
		findViewById<TabLayout>(R.id.tab_layout).setTabsFromPagerAdapter(adapter)

		// Selects the first tab once the tabs have been built from the adapter.
		findViewById<TabLayout>(R.id.tab_layout).getTabAt(0)?.select()
	}

	private lateinit var adapter: MyColorfulPageAdapter

	override fun initData() {

	}

	override fun initLayoutId(): Int {
		return R.layout.activity_my_colorful
	}

	override fun onViewClick(v: View?) {

	}

	override fun ownTitleBar(): Boolean = true
}
