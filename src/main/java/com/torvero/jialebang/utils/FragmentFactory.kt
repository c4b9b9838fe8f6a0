/*
 * Hands out page fragments by position. Each fragment is cached behind a SoftReference and rebuilt
 * when its slot is empty.
 */
package com.torvero.jialebang.utils

import android.util.SparseArray
import com.torvero.jialebang.common.BaseFragment
import com.torvero.jialebang.ui.points.PointsFragment
import com.torvero.jialebang.ui.points.RuleFragment
import java.lang.ref.SoftReference

object FragmentFactory {

    private val arr = SparseArray<SoftReference<BaseFragment>>()

    fun getFragment(pos: Int): BaseFragment {

        var fragment: BaseFragment? = null
        // The slot can exist while get() returns null, because the garbage collector may clear
        // soft references under memory pressure. That case also rebuilds the fragment and replaces
        // the slot.
        if (arr.get(pos) != null) {
            fragment = arr.get(pos).get()
        }
        if (fragment == null) {
            when (pos) {
                0 -> fragment = PointsFragment()
                1 -> fragment = RuleFragment()
            }
            arr.put(pos, SoftReference<BaseFragment>(fragment))
        }
        return fragment!!
    }
}
