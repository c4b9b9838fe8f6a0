/*
 * Shows the user's coupons in a single list and handles a tap in one of two ways, chosen by the
 * launch mode. INSTANCE puts the mode, business id and booking time into the intent, and initView
 * reads them back and builds the adapter with its tap handler. initData passes the same values to
 * the presenter, which later calls refresh with the coupons, or with null on failure. refresh uses
 * the adapter, so it must not be reached before initView has assigned it.
 */
package com.torvero.jialebang.ui.coupon

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.torvero.jialebang.R
import com.torvero.jialebang.adapter.CouponListAdapter
import com.torvero.jialebang.bean.CouponBean
import com.torvero.jialebang.common.BaseActivity
import com.torvero.jialebang.data.event.EventCoupon
import com.torvero.jialebang.data.retrofit.RxBus
import com.torvero.jialebang.ui.order.WashCarOrderActivity1
import com.torvero.jialebang.utils.baseutils.MyToast

import kotlinx.android.synthetic.main.activity_coupon_list.*

class CouponListActivity :BaseActivity() ,CouponListView{

    companion object {
        /**
         * The empty-string defaults let TYPE_ALL callers leave out business id and booking time,
         * which the all-coupons request never uses.
         */
        fun INSTANCE(activity: BaseActivity, type: Int, business_id : String = "", booking_time : String = "") {
            activity.startActivity(
                Intent(activity, CouponListActivity::class.java)
                    .putExtra(TYPE, type)
                    .putExtra(BUSINESS_ID, business_id)
                    .putExtra(BOOKING_TIME, booking_time)
            )
        }
    }

    private lateinit var presenter: CouponListPresenter
    private var type = TYPE_ALL
    private var business_id = ""
    private lateinit var adapter: CouponListAdapter
    private var booking_time = ""

    override fun initPresenter() {
        presenter = CouponListPresenter(this)
    }


    override fun initView() {
        type = intent.getIntExtra(TYPE, TYPE_ALL)
        // INSTANCE always puts both string extras, even when they are empty.
        business_id = intent.getStringExtra(BUSINESS_ID)
        booking_time = intent.getStringExtra(BOOKING_TIME)
        // The adapter is always built with TYPE_ALL, whatever this screen's mode is. The tap
        // callback gets a position, which is used to look the coupon up in the adapter's own list.
        adapter = CouponListAdapter(this, TYPE_ALL) {
            val couponBean = adapter.getDataList().get(it)
            // An expired coupon ends the tap here with a toast, so neither mode branch runs.
            if (couponBean.is_expired) {
                MyToast.show(context, "优惠券已过期")
                return@CouponListAdapter
            }
            // In TYPE_ALL mode the order screen opens, and the tapped coupon is not passed to it.
            if (type == TYPE_ALL) {
                startAct(WashCarOrderActivity1::class.java)
            }
            // In TYPE_WASH_ORDER mode the coupon goes out on RxBus as an EventCoupon and this
            // screen closes. Any other type value makes the tap do nothing.
            if (type == TYPE_WASH_ORDER) {
                RxBus.getDefault().post(EventCoupon(couponBean))
                finish()
            }

        }
        setHeaderLeft(R.mipmap.login_back)
        setTitle("优惠券")
        //设置adapter
        recycler_view.layoutManager = LinearLayoutManager(context)


        recycler_view.adapter = LRecyclerViewAdapter(adapter)


        // Pull-to-refresh and load-more are both off, so the list is only filled by the single
        // load in initData.
        recycler_view.setPullRefreshEnabled(false)

        recycler_view.setLoadMoreEnabled(false)
    }

    override fun initData() {
        presenter.loadCoupons( userDeta.uid, userDeta.token, type, business_id, booking_time)
    }


    override fun onViewClick(v: View?) {
    }


    override fun initLayoutId(): Int {
        return R.layout.activity_coupon_list
    }


    // Null, which stands for an error or a non-zero code, clears the list and shows the empty
    // view. A non-null collection is appended without clearing first, and the counter shows the
    // adapter's total size. An empty, non-null collection hides the empty view and shows 0.
    override fun refresh(data: Collection<CouponBean>?) {
        if (data == null) {
            adapter.clear()
            fl_empty.visibility = View.VISIBLE
        } else {
            fl_empty.visibility = View.GONE
            adapter.addAll(data)

            tv_coupon_count.text = adapter.getDataList().size.toString()
        }
    }




}
