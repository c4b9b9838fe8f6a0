/*
 * Fetches one user's info over the network and gives the parsed bean to a callback. The subscriber
 * from subscribeWith is returned to the caller.
 */
package com.torvero.jialebang.utils

import android.content.Context
import com.google.gson.Gson
import com.torvero.jialebang.bean.UserInfoBean
import com.torvero.jialebang.data.retrofit.ApiUtil
import com.torvero.jialebang.data.rx.RxHelper
import com.torvero.jialebang.data.rx.RxSubscriber
import com.torvero.jialebang.utils.baseutils.MyLog
import com.torvero.jialebang.utils.baseutils.MyToast

fun getUserInfo(context: Context, token: String, uid: String, callback: (UserInfoBean) -> Unit): RxSubscriber<String> =
    ApiUtil.getApiService_GetString(context).user_info(token, uid)
        .compose(RxHelper.handleResult())
        .subscribeWith(object : RxSubscriber<String>(context) {
            override fun _onNext(j: String) {
                MyLog.d(j)
                // optInt defaults to 1, so a missing code counts as failure. Only code 0 parses
                // the whole response string into UserInfoBean. Any other code shows the msg field
                // as a toast, and the callback is not called.
                val json = AppUtil.getJson(j)!!
                if (json.optInt("code", 1) == 0) {
                    val info = Gson().fromJson(j, UserInfoBean::class.java)
                    callback(info)
                } else {
                    MyToast.show(context, json.optString("msg"))
                }
            }
        })
