/*
 * Sends the car-wash order screen's network requests and passes the results back to a WashCarView.
 * Each request method gets an API service from ApiUtil using the view's context and applies
 * RxHelper.handleResult(). It then subscribes with an RxSubscriber whose _onNext treats a code of
 * 0 as success and calls a view callback, or else shows a toast. The returned subscription goes to
 * view.addSubscription. String-returning services are parsed here with fastjson, AppUtil.getJson
 * or Gson, while the others arrive as typed beans. The presenter holds no fields of its own, so
 * the token, uid and village are passed in on every call.
 */
package com.torvero.jialebang.ui.order

import android.content.Context

import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.torvero.jialebang.bean.CommonResponse
import com.torvero.jialebang.bean.CommonResponseList
import com.torvero.jialebang.bean.LoginBean
import com.torvero.jialebang.bean.MineCarCodeBean
import com.torvero.jialebang.bean.UserInfoBean
import com.torvero.jialebang.bean.WashCarDateBean
import com.torvero.jialebang.bean.WashCarOrderBean
import com.torvero.jialebang.bean.WashCarTimeBean
import com.torvero.jialebang.data.retrofit.ApiUtil
import com.torvero.jialebang.data.rx.RxHelper
import com.torvero.jialebang.data.rx.RxSubscriber
import com.torvero.jialebang.presenter.BasePresenter
import com.torvero.jialebang.utils.AppUtil
import com.torvero.jialebang.utils.baseutils.MyLog
import com.torvero.jialebang.utils.baseutils.MyToast

import java.util.Date

class WashCarPresenter(v: WashCarView):BasePresenter<WashCarView>(v){
    fun loadWaitingInfo() {
    }
    fun loadCars(room: String, userDeta: LoginBean.DataBean){
        // The raw string is parsed twice: once as a generic object to read code and msg, and again
        // as MineCarCodeBean only on success.
        val subscribeWith = ApiUtil.getApiService_GetString(view._getContext())
            .users_car(userDeta.token, userDeta.uid, room)
            .compose(RxHelper.handleResult())
            .subscribeWith(object :RxSubscriber<String>(){
                override fun _onNext(s: String) {
                    MyLog.d(s)
                    val jsonObject = JSON.parseObject(s)
                    if (jsonObject.getIntValue("code")==0){
                        val beanCodes = JSON.parseObject(s, MineCarCodeBean::class.java)
                        view.refreshCar(beanCodes)
                    }else{
                        // On failure the view still gets a callback, with null, and the toast is
                        // shown only when msg lacks the fixed prefix checked below.
                        view.refreshCar(null)
                        if(!jsonObject.getString("msg").startsWith("没有数据")){
                            MyToast.show(view._getContext(), jsonObject.getString("msg"))
                        }

                    }
                }

            })
        view.addSubscription(subscribeWith)
    }

    fun loadDataWashCar(village: String?, car_type_id: String?, token: String) {
        // If either argument is null, nothing is requested, no subscription is added and the view
        // hears nothing.
        if (village != null && car_type_id != null) {
            val subscribeWith = ApiUtil.getApiService(view._getContext())
                .washCarOrderquery(token, village, car_type_id)
                .compose(RxHelper.handleResult())
                .subscribeWith(object : RxSubscriber<WashCarOrderBean>() {
                    override fun _onNext(bean: WashCarOrderBean) {
                        if (bean.code == 0) {
                            view.refreshServicesData(bean)
                        } else {
                            MyToast.show(view._getContext(), bean.msg)
                        }
                    }
                })
            view.addSubscription(subscribeWith)
        }
    }

    fun loadOrderTime(village: String, business: String){
        // drop the first and last character of the business string
        val s = business.substring(1, business.length - 1)
        val subscribeWith = ApiUtil.getApiService(view._getContext())
            .queryAvaliableOrderDate(village, s)
            .compose(RxHelper.handleResult())
            .subscribeWith(object :RxSubscriber<CommonResponseList<WashCarDateBean>>(view._getContext()){
                override fun _onNext(s: CommonResponseList<WashCarDateBean>) {
                    if (s.code==0){
                        (view as WashCarView).refreshOrderDate(s)
                    }else{
                        MyToast.show(view._getContext(), "设置预计时间失败")
                    }
                }
            })
        view.addSubscription(subscribeWith)
    }

    /**
     * toString and toString1 are not sent to the server; they are handed unchanged to
     * refreshNowTime together with the returned service time.
     */
    fun loadNowTime(village: String, toString: String,toString1: String){
        val subscribeWith = ApiUtil.getApiService(view._getContext())
         .wash_car_service_time(village)
         .compose(RxHelper.handleResult())
         .subscribeWith(object :RxSubscriber<CommonResponse<WashCarTimeBean>>(){
             override fun _onNext(s: CommonResponse<WashCarTimeBean>) {
                 if (s.code==0){
                     view.refreshNowTime(s.data,toString,toString1)
                 }else{
                     MyToast.show(view._getContext(), "设置预计时间失败")
                 }
             }
         })
        view.addSubscription(subscribeWith)
    }
    fun loadDate(date: Date, type: String,token:String,uid:String){
        // Example: a date.time of 1234567890123 gives the string "1234567890123", and the
        // substring below sends "1234567890".
        val formatTime: String = date.time.toString()
        // first 10 digits of the millisecond timestamp are the epoch seconds
        val time = formatTime.substring(0, 10)
        val subscribeWith = ApiUtil.getApiService_GetString(view._getContext())
            .car_multiple(token, uid, time)
            .compose(RxHelper.handleResult())
            .subscribeWith(object :RxSubscriber<String>(){
                override fun _onNext(s: String) {
                 val jsonObject = JSON.parseObject(s)
                    if (jsonObject.getIntValue("code")==0){
                        // date and type are passed back exactly as loadDate received them, and the
                        // failure branch also calls this, with null in place of the JSON.
                        view.refreshMultipleData(jsonObject,date,type)
                    }else{
                        view.refreshMultipleData(null,date,type)
                        MyToast.show(view._getContext(), "设置预计时间失败")
                    }
                }
            })
        view.addSubscription(subscribeWith)
    }

    fun pay(token: String, uid: String, village: String, car_id: String, location: String, disturb: String, business_ids: String, other_data: String, makeTime: String, remark: String, images: String, total: String, name: String, mobile: String, coor: String, machine_id: String, service_time_type: String,coupon: String){
        // The subscriber keeps the total that was sent, so paySuccess receives that amount
        // together with order_num taken from the response's data object.
        class PaySubscriber(private val total:String,context: Context):RxSubscriber<String>(context){
            override fun _onNext(j: String) {
                MyLog.d(j)
                val json = AppUtil.getJson(j)!!
                if (json.optInt("code") == 0) {
                    val ordernum = json.optJSONObject("data").optString("order_num")
                    view.paySuccess(total, ordernum)
                } else {
                    MyToast.show(view._getContext(), json.optString("msg"))
                }
            }


        }
    // Arguments go in the service's order, not pay's parameter order: coor comes before name and
    // mobile. "2" and "android" are fixed values placed at the positions shown.
    val subscribeWith = ApiUtil.getApiService_GetString(view._getContext())
        .carWashOrder1(
            token,
            uid,
            village,
            car_id,
            location,
            disturb,
            business_ids,
            other_data,
            makeTime,
            remark,
            images,
            total,
            coor,
            name,
            mobile,
            "2",
            machine_id,
            service_time_type,
            "android",coupon
        )
        .compose(RxHelper.handleResult())
        .subscribeWith(PaySubscriber(total,view._getContext()))

        view.addSubscription(subscribeWith)

    }
    fun loadUserInfo(userDeta: LoginBean.DataBean){
        val subscribeWith = ApiUtil.getApiService_GetString(view._getContext())
            .user_info(userDeta.token, userDeta.uid)
            .compose(RxHelper.handleResult())
            .subscribeWith(object :RxSubscriber<String>(){
                override fun _onNext(j: String) {
                    MyLog.d(j)
                    val json = AppUtil.getJson(j)!!
                    // A default of 1 means a response without a code field counts as failure and
                    // shows msg.
                    if (json.optInt("code", 1) == 0) {
                        // On success the whole raw string is parsed again, this time with Gson,
                        // into UserInfoBean.
                        val userInfoBean = Gson().fromJson(j, UserInfoBean::class.java)
                        view.refreshUser(userInfoBean)
                    } else {
                        MyToast.show(view._getContext(), json.optString("msg"))
                    }
                }

            })
        view.addSubscription(subscribeWith)
    }
}
