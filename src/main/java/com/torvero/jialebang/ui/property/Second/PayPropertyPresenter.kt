/*
 * Builds and sends the property-payment requests for a PayPropertyView and reports each result
 * through that view's callbacks. Each method starts one Rx request through ApiUtil, passes it
 * through RxHelper.handleResult, and registers the subscriber with view.addSubscription. The first
 * pay reads the current address from the application value "HOMEFRAGMENT_VILLAGEINFO", so that
 * value must be set before it is called. String responses are parsed with AppUtil.getJson and
 * checked on their code field, while getQr and getBankCardInfo receive typed CommonResponse
 * objects and check getCode().
 */
package com.torvero.jialebang.ui.property.Second

import com.torvero.jialebang.bean.AddressManageBean
import com.torvero.jialebang.bean.CardBean
import com.torvero.jialebang.bean.CommonResponse
import com.torvero.jialebang.bean.LoginBean
import com.torvero.jialebang.bean.QrBean
import com.torvero.jialebang.common.MyApplication
import com.torvero.jialebang.data.retrofit.ApiUtil
import com.torvero.jialebang.data.rx.RxHelper
import com.torvero.jialebang.data.rx.RxSubscriber
import com.torvero.jialebang.presenter.BasePresenter
import com.torvero.jialebang.utils.AppUtil
import com.torvero.jialebang.utils.HttpUtil
import com.torvero.jialebang.utils.baseutils.MyLog
import com.torvero.jialebang.utils.baseutils.MyToast
import java.io.File
import okhttp3.RequestBody
import org.json.JSONObject

class PayPropertyPresenter(v: PayPropertyView) : BasePresenter<PayPropertyView>(v) {

    fun pay(image:String,pay_method:String,uid:String,token:String,id:String,start_time:String,end_time:String){
        var hashMap = HashMap<String, String>()
        // The cast is to a non-null type, so a missing value or one of another type makes the cast
        // throw before any request is sent.
        var addressManageBean = MyApplication.getApp().getValue("HOMEFRAGMENT_VILLAGEINFO") as AddressManageBean
        hashMap["uid"] = uid
        hashMap["pay_method"] = pay_method
        hashMap["img"] = image
        hashMap["access_token"] = token
        hashMap["room_id"] = addressManageBean.room_id
        hashMap["city_id"] = addressManageBean.city_id
        hashMap["village_id"] = addressManageBean.village_id
        hashMap["hid"] = addressManageBean.hid
        // unit_id is optional: when it is empty the key is left out of the map instead of being
        // sent empty.
        if (AppUtil.isNoEmpty(addressManageBean.unit_id)) {
            hashMap["unit_id"] = addressManageBean.unit_id
        }
        hashMap["VillagePays_id"] = id
        hashMap["o_addr_tel"] = addressManageBean.phone
        hashMap["o_addr_name"] = addressManageBean.true_name
        // Drops the last three characters of each time string, so "abcdefgh" is sent as "abcde";
        // both times must be at least three characters long, or substring throws.
        hashMap["start_time"] = start_time.substring(0, start_time.length - 3)
        hashMap["end_time"] = end_time.substring(0, end_time.length - 3)

        val subscriber = ApiUtil.getApiService_GetString(view._getContext()).Payment_index(hashMap)
            .compose(RxHelper.handleResult())
            .subscribeWith(object : RxSubscriber<String>(view._getContext()) {
                override fun _onNext(j: String) {
                    MyLog.d(j)
                    val json = AppUtil.getJson(j)
                    // optInt returns 0 when code is absent, so a response without a code field is
                    // treated as a success here.
                    if (json!!.optInt("code") == 0) {
                        view.paySuccess(json)
                    } else {
                        MyToast.show(view._getContext(), json.optString("msg"))
                    }

                }
            })
        // The subscriber is handed to the view together with the others this presenter creates.
        view.addSubscription(subscriber)
    }


    fun uploadImage(path: String) {
        // An empty path, or one equal to the literal "no jurisdiction", ends the call without a
        // request.
        if (AppUtil.isEmpty(path) || "no jurisdiction" == path) {
            return
        }

        val file = File(path)
        val part = HttpUtil.parsePart("uploadFile", file)
        // A plain text part with no media type carries the value "img" next to the file part named
        // "uploadFile".
        val requestBody = RequestBody.create(null, "img")
        val subscriber =
            ApiUtil.getApiService_GetString(view._getContext()).uploadImage(requestBody, part)
                .compose(RxHelper.handleResult())
                .subscribeWith(object : RxSubscriber<String>(view._getContext()) {
                    override fun _onNext(j: String) {
                        MyLog.d(j)
                        val json = AppUtil.getJson(j)
                        // Unlike the first pay, a missing code defaults to 1 here, so it counts as
                        // a failure.
                        if (json!!.optInt("code", 1) == 0) {
                            // This path is the server-side path from the response's data object
                            // and shadows the local file path parameter.
                            val path = json.optJSONObject("data")!!.optString("path")
                            view.uploadSuccess(path)
                        } else {
                            MyToast.show(view._getContext(), json.optString("msg"))
                        }

                    }
                })
        view.addSubscription(subscriber)
    }

    fun getQr() {

        val subscriber = ApiUtil.getApiService(view._getContext())
            .qr()
            .compose(RxHelper.handleResult())
            .subscribeWith(object : RxSubscriber<CommonResponse<QrBean>>(view._getContext()) {
                override fun _onNext(j: CommonResponse<QrBean>) {
                    // A code of 0 passes the typed QrBean to the view; any other code only shows
                    // the server message.
                    if (j.getCode() == 0) {
                        view.refreshQr(j.getData())
                    } else {
                        MyToast.show(view._getContext(), j.getMsg())
                    }
                }
            })
        view.addSubscription(subscriber)
    }


    /**
     * @role 查询小区物业的银行卡信息
     */

    fun getBankCardInfo(village_id: String) {
        val subscriber = ApiUtil.getApiService(view._getContext()).card_info(village_id)
            .compose(RxHelper.handleResult())
            .subscribeWith(object : RxSubscriber<CommonResponse<CardBean>>(view._getContext()) {
                override fun _onNext(j: CommonResponse<CardBean>) {
                    if (j.getCode() == 0) {
                        view.refreshCardInfo(j.getData())
                    } else {
                        // On failure the view still gets a callback, with null, before the message
                        // is shown.
                        view.refreshCardInfo(null)
                        MyToast.show(view._getContext(), j.getMsg())
                    }
                }
            })
        view.addSubscription(subscriber)
    }

    /**
     * This overload pays an existing order by number and always sends the type "buy"; it does not
     * check code, and hands the parsed JSON, whatever it holds, to payResult.
     */
    fun pay(payType: String,userDeta: LoginBean.DataBean,order_num: String){
        val subscriber = ApiUtil.getApiService_GetString(view._getContext())
            .buy_pay(userDeta.getToken(), userDeta.getUid(), order_num, payType, "buy")
                .compose(RxHelper.handleResult<String>())
                .subscribeWith(object :RxSubscriber<String>(view._getContext()){
                    override fun _onNext(j: String) {
                        MyLog.d(j)
                        val jsonObject = AppUtil.getJson(j)
                        view.payResult(jsonObject)
                    }
                } )
        view.addSubscription(subscriber)
    }

}
