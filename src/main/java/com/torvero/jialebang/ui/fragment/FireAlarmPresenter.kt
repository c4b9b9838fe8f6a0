/*
 * Sends a fire alarm request with the given fields and reports the server's code and message back
 * to the view. The Rx subscription is handed to the view through addSubscription.
 */
package com.torvero.jialebang.ui.fragment

import com.torvero.jialebang.bean.CommonResponse
import com.torvero.jialebang.data.retrofit.ApiUtil
import com.torvero.jialebang.data.rx.RxHelper
import com.torvero.jialebang.data.rx.RxSubscriber
import com.torvero.jialebang.presenter.BasePresenter

class FireAlarmPresenter(v: FireAlarmView) : BasePresenter<FireAlarmView>(v) {
    fun sendAlarm(address: String, detail: String, uid: String, village_id: String, position: String, token: String) {
        val subscribe = ApiUtil.getApiService(view._getContext())
            .send_alarm(address, detail, uid, village_id, position, token)
            .compose(RxHelper.handleResult())
            .subscribeWith(object : RxSubscriber<CommonResponse<Any>>(view._getContext()) {
                override fun _onNext(t: CommonResponse<Any>) {
                    // A response code of 0 counts as success, and any other code as failure.
                    view.senAlarmResult(t.code == 0, t.msg)
                }
            })
        view.addSubscription(subscribe)
    }
}
