/*
 * Loads coupons for the coupon list screen and hands the result back through
 * CouponListView.refresh. It picks one of two API calls by mode. A success code passes the data
 * through, and any other code or an error passes null.
 */
package com.torvero.jialebang.ui.coupon

import com.torvero.jialebang.bean.CommonResponseList
import com.torvero.jialebang.bean.CouponBean
import com.torvero.jialebang.data.retrofit.ApiUtil
import com.torvero.jialebang.data.rx.RxHelper
import com.torvero.jialebang.data.rx.RxSubscriber
import com.torvero.jialebang.presenter.BasePresenter

class CouponListPresenter(v: CouponListView) : BasePresenter<CouponListView>(v) {

    fun loadCoupons(uid: String, token: String, type: Int, business_id: String, booking_time: String) {

        // TYPE_ALL calls avaliableCoupons with a fixed "1". Every other type calls
        // getUsableCoupons, which uses the business id and booking time.
        var rx = if (type == TYPE_ALL){
            ApiUtil.getApiService(view._getContext()).avaliableCoupons(uid, token, "1")
        } else {
            ApiUtil.getApiService(view._getContext()).getUsableCoupons(uid, business_id, booking_time, token)
        }
            .compose(RxHelper.handleResult())
            .subscribeWith(object : RxSubscriber<CommonResponseList<CouponBean>>(view._getContext()) {

                override fun _onNext(t: CommonResponseList<CouponBean>) {
                    // Only code 0 counts as success. Any other code shows the empty state through
                    // refresh(null).
                    if (t.code == 0){
                        view.refresh(t.data)
                    } else {
                        view.refresh(null)
                    }

                }

                // The base handling runs first, then the view still gets refresh(null) so its
                // empty state appears.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.refresh(null)
                }

            })
        // The subscription is registered with the view through addSubscription.
        view.addSubscription(rx)
    }

}
