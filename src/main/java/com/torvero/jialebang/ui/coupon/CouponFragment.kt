/*
 * Shows one list of coupons. instance() packs a position, type, business id and booking time into
 * the arguments bundle, and initView reads them back. initData calls loadCoupons, which picks one
 * of two API calls by type. Every outcome, whether success, a non-zero code or an error, ends in
 * refresh, which fills the adapter or shows the empty view. refresh and the item click both use
 * adapter, which is created in initView, so initView must have run before any load finishes.
 */
package com.torvero.jialebang.ui.coupon

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.torvero.jialebang.R
import com.torvero.jialebang.adapter.CouponListAdapter
import com.torvero.jialebang.bean.CommonResponseList
import com.torvero.jialebang.bean.CouponBean
import com.torvero.jialebang.common.BaseFragment
import com.torvero.jialebang.data.event.EventCoupon
import com.torvero.jialebang.data.retrofit.ApiUtil
import com.torvero.jialebang.data.retrofit.RxBus
import com.torvero.jialebang.data.rx.RxHelper
import com.torvero.jialebang.data.rx.RxSubscriber
import com.torvero.jialebang.lib.bluetooth.util.ListUtil
import com.torvero.jialebang.ui.order.WashCarOrderActivity1
import com.torvero.jialebang.utils.baseutils.MyToast
import java.text.SimpleDateFormat

class CouponFragment : BaseFragment(){


    /**
     * Read from the "data" key. It is given to the list adapter, and for type 1 it is sent as a
     * string to avaliableCoupons.
     */
    var pos = 0

    private var type = 1
    private var business_id = ""
    private var booking_time = ""

    private lateinit var adapter: CouponListAdapter

    companion object {
        fun instance(pos: Int,type:Int = 1,business_id:String="",booking_time:String=""): CouponFragment {
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putInt("data", pos)
            bundle.putString("BUSINESS_ID", business_id)
            bundle.putString("BOOKING_TIME", booking_time)
            val fragment = CouponFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_coupon
    }

    override fun initView() {
        hideHeader()
        val bundle = arguments
        if(bundle != null){
            pos  = bundle.getInt("data")

            // Both strings must be in the bundle; instance() always writes them, using empty
            // strings by default.
            business_id  = bundle.getString("BUSINESS_ID")!!
            booking_time  = bundle.getString("BOOKING_TIME")!!

            type  = bundle.getInt("type")
        }



        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)

        // The callback receives the tapped row's index into adapter.dataList.
        adapter = CouponListAdapter(context,pos) {
            val couponBean = adapter.dataList[it] as CouponBean
            // Expired coupons are refused before the type is checked, so neither type acts on
            // them.
            if(couponBean.is_expired){
                MyToast.show(context,"优惠券已过期")
            }else{
                // Type 1 opens the order screen. Type 2 returns the coupon to whoever listens on
                // RxBus and closes the host activity.
                if(type ==1){
                    startAct(WashCarOrderActivity1::class.java)
                }
                if(type ==2){
                    RxBus.getDefault().post(EventCoupon(couponBean))
                    activity?.finish()
                }
            }

        }
        recyclerView.adapter = adapter


        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableRefresh(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)
    }

    /**
     * Date filtering runs only when both booking_time and data are non-empty. Otherwise data is
     * shown as it arrives, including null.
     */
    fun refresh(data: Collection<CouponBean>?) {
        var list:Collection<CouponBean>? = data
        if(!TextUtils.isEmpty(booking_time)) {
            if (!ListUtil.isEmpty(data?.toMutableList())) {
                val format = SimpleDateFormat("yyyy.MM.dd")

                // booking_time must follow "yyyy-MM-dd HH:mm", or parse throws. The start check
                // uses the full time, so a booking at 15:30 on a coupon's first day passes,
                // because that start date parses to 00:00 of the same day.
                val time = SimpleDateFormat("yyyy-MM-dd HH:mm").parse(booking_time)

                // Keep only coupons whose validity period covers the booking time
                list = data?.filter {
                    // Coupon dates parse to midnight at the start of the day, so the end check
                    // compares against the booking day alone and keeps the whole end day valid.
                    format.parse(it.start_time) <= time && format.parse(it.end_time) >= format.parse(format.format(time))
                }
            }
        }
        // A null list, or one emptied by the filter, clears the adapter and shows the empty view.
        // Otherwise the list is appended with addAll.
        if(list.isNullOrEmpty()) {
            adapter.clear()
            requireView().findViewById<FrameLayout>(R.id.fl_empty).visibility = View.VISIBLE
        }else {
            requireView().findViewById<FrameLayout>(R.id.fl_empty).visibility = View.GONE
            adapter.addAll(list)
        }
        // Called in both branches so the RecyclerView redraws after a clear as well as after an
        // add.
        adapter.notifyDataSetChanged()
    }

    override fun initData() {

        userDeta.apply {
            // uid and token come from userDeta, which is in scope inside apply.
            loadCoupons(uid,token,type,business_id,booking_time)
        }
    }


    fun loadCoupons(uid:String,token:String,type:Int,business_id:String,booking_time:String) {

        // Type 1 queries by position only. Any other type queries by business id and booking time
        // instead.
        addSubscription(( if(type==1){
            ApiUtil.apiService.avaliableCoupons(uid, token, pos.toString())
        }else{
            ApiUtil.apiService.getUsableCoupons( uid,business_id, booking_time,token)
        }).compose(RxHelper.handleResult())
            .subscribeWith(object : RxSubscriber<CommonResponseList<CouponBean>>(requireContext()) {


                override fun _onNext(t: CommonResponseList<CouponBean>) {
                    // Only code 0 counts as success. Any other code shows the empty view.
                    if (t.code == 0) {
                        refresh(t.data)
                    } else {
                        refresh(null)
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Runs after the base handler so that a failed request still ends with the
                    // empty view shown.
                    refresh(null)
                }

            }))
    }



}
