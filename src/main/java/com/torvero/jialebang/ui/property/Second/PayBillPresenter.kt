/*
 * Loads three data sets for the bill list screen: common payable items, household pay types and a
 * payment count. Each one has its own request. A reply with code 0 goes to the matching
 * PayBillView refresh method, and any other reply toasts the server message. loadPayType also
 * passes null to the view on failure, and loadCommonPay stays quiet on a "no data" message. The
 * requests are registered with RxApiManager under string keys that onDestroy removes.
 */
package com.torvero.jialebang.ui.property.Second

import com.alibaba.fastjson.JSON
import com.torvero.jialebang.bean.AddressManageBean
import com.torvero.jialebang.bean.AvaiableNew2Bean
import com.torvero.jialebang.bean.CommonResponse
import com.torvero.jialebang.bean.PayBillResponseBean
import com.torvero.jialebang.bean.PayCountBean
import com.torvero.jialebang.common.MyApplication
import com.torvero.jialebang.data.retrofit.ApiUtil
import com.torvero.jialebang.data.retrofit.RxApiManager
import com.torvero.jialebang.data.rx.RxHelper
import com.torvero.jialebang.data.rx.RxSubscriber
import com.torvero.jialebang.presenter.BasePresenter
import com.torvero.jialebang.utils.AppUtil
import com.torvero.jialebang.utils.baseutils.MyLog
import com.torvero.jialebang.utils.baseutils.MyToast

class PayBillPresenter(v: PayBillView) : BasePresenter<PayBillView>(v) {

    /**
     * 加载可缴费项目
     */
    fun loadCommonPay(token: String, uid: String) {
        // Uses the string-returning service, so the reply is parsed by hand here, unlike the typed
        // CommonResponse replies of the other two loads.
        val disposable = ApiUtil.getApiService_GetString(view._getContext()).CommonPays_index(token, uid)
                .compose(RxHelper.handleResult<String>())
                .subscribeWith(object : RxSubscriber<String>(view._getContext()) {


                    override fun _onNext(j: String) {
                        MyLog.d(j)
                        // The !! throws if getJson returns null; on success the data field is
                        // parsed as a JSON array of AvaiableNew2Bean.
                        val json = AppUtil.getJson(j)!!
                        if (json.optInt("code") == 0) {
                            val list = JSON.parseArray(json.optString("data"),AvaiableNew2Bean::class.java)
                            view.refreshCommonPay(list)
                        } else {
                            val msg = json.optString("msg")
                            // A message starting with the server's "no data" text shows no toast.
                            // In this branch the view is not refreshed, so it keeps what it showed
                            // before.
                            if (!msg.startsWith("暂无数据")) {
                                MyToast.show(view._getContext(), json.optString("msg"))
                            }
                        }

                    }
                })
        RxApiManager.get().add("CommonPays_index_avaiable2", disposable)
    }

    /*
    * 缴费-统计
    */
    fun loadPayCount(id: String, uid: String) {

        val disposable = ApiUtil.getApiService(view._getContext())
                .pay_count(id, uid)
                .compose(RxHelper.handleResult())
                .subscribeWith(object : RxSubscriber<CommonResponse<PayCountBean>>(view._getContext()) {

                    override fun _onNext(it: CommonResponse<PayCountBean>) {

                        if (it.code == 0) {

                            view.refreshPayCount(it.data)

                        } else {
                            MyToast.show(view._getContext(), it.msg)
                        }

                    }

                })
        // Registered under the same key as loadCommonPay, which is one of the two keys onDestroy
        // removes.
        RxApiManager.get().add("CommonPays_index_avaiable2", disposable)

    }


    /**
     * 加载可缴费类型
     */
    fun loadPayType(token: String, uid: String) {
        // Needs the household cached in MyApplication, and the cast throws if none is stored; only
        // its room_id and hid go into the request.
        val bean = MyApplication.getApp().getValue("HOMEFRAGMENT_VILLAGEINFO")as  AddressManageBean
        //new_villagePays_index_list
        val disposable = ApiUtil.getApiService(view._getContext()).new_villagePays_index_list(token, uid, bean.room_id, bean.hid)
                .compose(RxHelper.handleResult<CommonResponse<PayBillResponseBean>>())
                .subscribeWith(object : RxSubscriber<CommonResponse<PayBillResponseBean>>(view._getContext()) {
                    override fun _onNext(it: CommonResponse<PayBillResponseBean>) {
                        if (it.code == 0) {
                            view.refreshPayTypes(it.data)
                        } else {
                            // A failed reply still refreshes the view, with null, before the
                            // toast.
                            view.refreshPayTypes(null)
                            MyToast.show(view._getContext(), it.msg)
                        }
                    }
                })
        RxApiManager.get().add("VillagePays_index_list_avaiable2", disposable)
    }

    /**
     * Removes the keys used by the three loads: the shared common-pay key and the pay-type key.
     */
    override fun onDestroy() {
        super.onDestroy()
        RxApiManager.get().remove("CommonPays_index_avaiable2")
        RxApiManager.get().remove("VillagePays_index_list_avaiable2")
    }

}
