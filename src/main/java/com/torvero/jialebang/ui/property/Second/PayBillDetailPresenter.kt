/*
 * Runs the bill detail screen. pay() builds a payment request from the caller's ids, the chosen
 * period and the household cached in MyApplication, then sends it. A reply with code 0 goes to the
 * view, and any other reply toasts the server message. getUserInfo and loadCars fetch the user
 * profile and the user's cars into the view. The pay and profile requests are kept in RxApiManager
 * under fixed keys that onDestroy removes, while the car request is registered with the view.
 */
package com.torvero.jialebang.ui.property.Second

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.torvero.jialebang.bean.AddressManageBean
import com.torvero.jialebang.bean.LoginBean
import com.torvero.jialebang.bean.MineCarCodeBean
import com.torvero.jialebang.common.MyApplication
import com.torvero.jialebang.data.retrofit.ApiUtil
import com.torvero.jialebang.data.retrofit.RxApiManager
import com.torvero.jialebang.data.rx.RxHelper
import com.torvero.jialebang.data.rx.RxSubscriber
import com.torvero.jialebang.presenter.BasePresenter
import com.torvero.jialebang.utils.AppUtil
import com.torvero.jialebang.utils.getUserInfo
import com.torvero.jialebang.utils.baseutils.MyLog
import com.torvero.jialebang.utils.baseutils.MyToast

class PayBillDetailPresenter(val v: PayBillDetailView) : BasePresenter<PayBillDetailView>(v) {

    /**
     * Drops the two requests that pay and getUserInfo added under these keys; the loadCars request
     * is held by the view instead.
     */
    override fun onDestroy() {
        super.onDestroy()
        RxApiManager.get().remove("Payment_index_property2")
        RxApiManager.get().remove("main_userInfo")
    }

    fun pay(uid: String, token: String, id: String, start_time: String, end_time: String, car_num: String? = "") {

        val params: HashMap<String, String> = HashMap()
        // Reads the selected household from the app-wide cache; the non-null cast throws if
        // nothing is stored under this key, or if the stored value is not an AddressManageBean.
        val bean = MyApplication.getApp().getValue("HOMEFRAGMENT_VILLAGEINFO") as AddressManageBean
        params.put("uid", uid)
        params.put("access_token", token)
        params.put("room_id", bean.room_id)
        params.put("city_id", bean.city_id)
        params.put("village_id", bean.village_id)
        params.put("hid", bean.hid)
        if (AppUtil.isNoEmpty(bean.unit_id)) {
            params.put("unit_id", bean.unit_id)
        }
        params.put("VillagePays_id", id)
        params.put("o_addr_tel", bean.phone)
        params.put("o_addr_name", bean.true_name)
        // Cuts the last three characters from each time, so "12:30:45" becomes "12:30"; a value
        // shorter than three characters throws here.
        params.put("start_time", start_time.substring(0, start_time.length - 3))
        params.put("end_time", end_time.substring(0, end_time.length - 3))
        // A null or empty car_num, including the default "", leaves the parameter out.
        if (!TextUtils.isEmpty(car_num)) {
            params.put("car_num", car_num!!)
        }

        /**
         * 缴纳费用
         */
        val disposable = ApiUtil.getApiService_GetString(view._getContext())
                .Payment_index(params)
                .compose(RxHelper.handleResult<String>())
                .subscribeWith(object : RxSubscriber<String>(view._getContext()) {
                    override fun _onNext(j: String) {
                        MyLog.d(j)
                        // A null from getJson throws at the !!, so the reply must parse; code 0
                        // counts as success and anything else toasts the server's msg.
                        val json = AppUtil.getJson(j)!!
                        if (json.optInt("code") == 0) {
                            v.paySuccess(json)
                        } else {
                            MyToast.show(view._getContext(), json.optString("msg"))
                        }
                    }
                })
        RxApiManager.get().add("Payment_index_property2", disposable)
    }


    fun getUserInfo(token: String, uid: String) {
        RxApiManager.get().add("main_userInfo", getUserInfo(view._getContext(), token, uid) {

            view.refreshUser(it)

        })
    }


    fun loadCars(address_id: String, userDeta: LoginBean.DataBean) {
        val disposable = ApiUtil.getApiService_GetString(view._getContext()).pay_users_car(address_id, userDeta.uid)
                .compose(RxHelper.handleResult<String>())
                .subscribeWith(object : RxSubscriber<String>() {
                    override fun _onNext(s: String) {
                        MyLog.d(s)
                        val jsonObject = JSON.parseObject(s)
                        if (jsonObject.getIntValue("code") == 0) {

                            // The reply is parsed twice: first loosely to check code, then into
                            // MineCarCodeBean.
                            val bean = JSON.parseObject(s, MineCarCodeBean::class.java)
                            view.refreshCar(bean)
                        } else {

                            // The view is refreshed with null on failure. No toast is shown when
                            // the message starts with the server's "no data" text, so an empty car
                            // list stays silent.
                            view.refreshCar(null)

                            val msg =    jsonObject.getString("msg")
                            if (!msg.startsWith("没有数据")) {
                                MyToast.show(view._getContext(), jsonObject.getString("msg"))
                            }
                        }
                    }

                })
        view.addSubscription(disposable)


    }
}
