/*
 * Holds three MyColorfulListFragment pages, created once at construction with status codes 2, 1
 * and 3, alongside titles in the same order. A tab's title matches its list only while both orders
 * stay aligned.
 */
package com.torvero.jialebang.ui.mine

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MyColorfulPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private val titles = arrayListOf("审核中", "发布成功", "审核失败")
    private val data = ArrayList<Fragment>()

    init {
        data.add(MyColorfulListFragment.INSTANCE(2))
        data.add(MyColorfulListFragment.INSTANCE(1))
        data.add(MyColorfulListFragment.INSTANCE(3))
    }

    override fun getItem(position: Int): Fragment = data.get(position)


    override fun getCount(): Int = data.size

    override fun getPageTitle(position: Int): CharSequence? = titles[position]
}
