/*
 * Serves a pager with counts pages and asks FragmentFactory.getFragment for the fragment at each
 * page index; getCount returns counts unchanged.
 */
package com.torvero.jialebang.adapter

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.torvero.jialebang.common.BaseFragment
import com.torvero.jialebang.utils.FragmentFactory

class PointsAdapter(fm: FragmentManager, val counts: Int) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): BaseFragment {
        return FragmentFactory.getFragment(position)
    }

    override fun getCount(): Int {
        return counts
    }
}
