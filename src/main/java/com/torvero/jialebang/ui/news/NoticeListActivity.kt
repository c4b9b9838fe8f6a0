/*
 * Shows the community notice list by placing SecondFragment.instance(1) in R.id.container, below a
 * back-button header.
 */
package com.torvero.jialebang.ui.news

import android.view.View

import com.torvero.jialebang.R
import com.torvero.jialebang.common.BaseActivity
import com.torvero.jialebang.ui.fragment.SecondFragment

class NoticeListActivity : BaseActivity() {
    override fun initView() {
        setTitle(getString(R.string.community_notice))
        setHeaderLeft(R.mipmap.login_back)
        // commitAllowingStateLoss lets the commit go through even after state is saved, at the
        // risk of losing it on restore.
        supportFragmentManager.beginTransaction().replace(R.id.container, SecondFragment.instance(1)).commitAllowingStateLoss()
    }

    override fun initData() {
    }

    override fun initLayoutId(): Int {
        return R.layout.activity_notice_list
    }

    override fun onViewClick(v: View?) {
    }
}
