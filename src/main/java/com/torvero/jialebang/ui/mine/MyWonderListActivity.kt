/*
 * Hosts a three-tab pager of MyWonderPageAdapter pages, with back and publish buttons in its own
 * title bar.
 */
package com.torvero.jialebang.ui.mine

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.torvero.jialebang.R
import com.torvero.jialebang.common.BaseActivity
import com.torvero.jialebang.ui.wonderful_life.WonderPublishActivity
import com.torvero.jialebang.view.CanScrollViewPager

class MyWonderListActivity : BaseActivity() {

    override fun onViewClick(v: View) {
    }

    override fun ownTitleBar(): Boolean {
        return true
    }

    override fun onBackPressed() {
        // When GSYVideoManager is leaving full-screen video, it consumes the back press, and the
        // activity stays open.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressed()
    }

    /**
     * The adapter must be assigned before setupWithViewPager, because the tabs take their titles
     * from it.
     */
    override fun initView() {
       findViewById<ImageView>(R.id.iv_back).setOnClickListener { onLeftClick() }
        findViewById<TextView>(R.id.tv_publish).setOnClickListener { startAct(WonderPublishActivity::class.java) }
        adapter = MyWonderPageAdapter(supportFragmentManager)
        findViewById<CanScrollViewPager>(R.id.view_pager).adapter = adapter
        findViewById<TabLayout>(R.id.tab_layout).tabMode = TabLayout.MODE_FIXED
        // A limit of 2 keeps all three pages alive, so switching tabs does not reload their lists.
        findViewById<CanScrollViewPager>(R.id.view_pager).offscreenPageLimit = 2
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(findViewById<CanScrollViewPager>(R.id.view_pager))
        findViewById<TabLayout>(R.id.tab_layout).setTabsFromPagerAdapter(adapter)
        findViewById<TabLayout>(R.id.tab_layout).getTabAt(0)?.select()
    }

    private lateinit var adapter: MyWonderPageAdapter

    override fun initData() {
    }

    override fun initLayoutId(): Int = R.layout.activity_my_wonder_life

}
