/*
 * Lets the user pick a coupon. INSTANCE passes a type, business id and booking time as extras, and
 * initView reads them back, falling back to 1 and empty strings when they are missing. The values
 * go to a CouponAdapter that backs a ViewPager linked to a TabLayout. The right text button posts
 * an EventCoupon carrying null on RxBus before finishing, so a listener is told no coupon was
 * chosen. Type 2 hides the tab strip.
 */
package com.torvero.jialebang.ui.coupon

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.torvero.jialebang.R
import com.torvero.jialebang.adapter.CouponAdapter
import com.torvero.jialebang.common.BaseActivity
import com.torvero.jialebang.data.event.EventCoupon
import com.torvero.jialebang.data.retrofit.RxBus

class CouponActivity : BaseActivity() {



    /**
     * Defaults to 1. Only the value 2 changes this screen, by hiding the tabs.
     */
    private  var type = 1
    private var business_id = ""
    private var booking_time = ""


    private lateinit var adapter: CouponAdapter


    override fun initData() {

    }

    override fun initView() {
        // These keys must match the ones INSTANCE writes, or the defaults are used silently.
        type = intent.getIntExtra("TYPE",1)
        business_id = intent.getStringExtra("BUSINESS_ID")?:""
        booking_time = intent.getStringExtra("BOOKING_TIME")?:""


        val v_divider = findViewById<View>(R.id.v_divider)
        v_divider.visibility = View.GONE

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onLeftClick()
        }
        findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_title).text = "优惠券"

        findViewById<TextView>(R.id.tv_right).setText(R.string.cancel)
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            // A null coupon in the event means the choice was cancelled rather than made.
            RxBus.getDefault().post(EventCoupon(null))
            finish()
        }

        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        // The fragment manager is passed because the adapter needs one to supply the pages.
        adapter = CouponAdapter(type,business_id,booking_time, supportFragmentManager)
        viewPager.adapter = adapter
        tabLayout.tabMode = TabLayout.MODE_FIXED
        tabLayout.setupWithViewPager(viewPager)
        // Keeps up to two pages on each side of the current one alive, so they are not rebuilt
        // when the user swipes between them.
        viewPager.offscreenPageLimit = 2
        tabLayout.setTabsFromPagerAdapter(adapter)
        if(type==2)  tabLayout.visibility = View.GONE

    }

    override fun onViewClick(v: View) {
    }

    override fun initLayoutId(): Int {
        return R.layout.activity_coupon
    }


    override fun ownTitleBar(): Boolean {
        return true
    }

    companion object {

        /**
         * Every argument but the activity has a default, so plain callers get type 1 with an empty
         * business id and booking time.
         */
        fun INSTANCE(activity: BaseActivity,type:Int = 1,business_id:String="",booking_time:String=""){
            val intent = Intent(activity, CouponActivity::class.java)
            intent.putExtra("TYPE", type)
            intent.putExtra("BUSINESS_ID", business_id)
            intent.putExtra("BOOKING_TIME", booking_time)
            activity.startActivity(intent)
        }

    }
}
