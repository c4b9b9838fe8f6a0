/*
 * Hosts ThirdlyFragment in a titled screen with a back icon, and keeps the activity in the app's
 * act collection while it is alive.
 */
package com.torvero.jialebang.ui.cart

import android.view.View

import com.torvero.jialebang.R
import com.torvero.jialebang.common.BaseActivity
import com.torvero.jialebang.ui.fragment.ThirdlyFragment

class CartActivity : BaseActivity() {
    override fun initLayoutId(): Int = R.layout.activity_cart

    override fun onViewClick(v: View) {
    }

    override fun initData() {

    }

    override fun initView() {
        // Registers this activity in the app's act collection; onDestroy removes it again through
        // removeThisAct.
        getApp().act.add(this)
        setTitle("购物车")
        setHeaderLeft(R.mipmap.login_back)
        // commitAllowingStateLoss lets the replace go through without throwing, even after the
        // activity state has been saved.
        supportFragmentManager.beginTransaction()
                .replace(R.id.content, ThirdlyFragment())
                .commitAllowingStateLoss()
    }

    override fun onDestroy() {
        super.onDestroy()
        getApp().removeThisAct(this)
    }
}
