/*
 * Supplies coupon pages to a pager. Type 1 builds three CouponFragment pages titled unused, used
 * and expired. Type 2 builds one page titled car wash and maintenance. All fragments are created
 * once in init and returned from the map by position.
 */
package com.torvero.jialebang.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.torvero.jialebang.lib.bluetooth.util.LogUtil
import com.torvero.jialebang.ui.coupon.CouponFragment

class CouponAdapter(
    type: Int = 1,
    business: String,
    booking_time: String,
    fm: FragmentManager
) : FragmentPagerAdapter(fm) {

    private lateinit var data: HashMap<Int, Fragment>
    private lateinit var title: List<String>

    init {
        // A type other than 1 or 2 leaves both lateinit fields unset, so the first getCount or
        // getPageTitle call throws.
        when(type) {
            1 -> {
                data = HashMap(3)
                for (i in 0..2)
                    // The fragment's first argument is 1+i, so pages 0, 1 and 2 get 1, 2 and 3.
                    data[i] = CouponFragment.instance(1+i,type, business, booking_time)
                LogUtil.d("coupon page size:" + data.entries.size)

                title = arrayListOf("未使用","已使用","已到期")
            }
            2 -> {
                data = HashMap(1)
                data[0] = CouponFragment.instance(1,type, business, booking_time)
                title = arrayListOf("洗车保养")
            }
        }
    }
    override fun getItem(position: Int): Fragment {
        return data[position]!!
    }

    override fun getCount(): Int {
        return data.entries.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return title[position]
    }

}
