/*
 * Presenter that asks the server to mark all messages as read. It tells the view on success and
 * shows a toast otherwise.
 */
package com.torvero.jialebang.presenter

import com.torvero.jialebang.R
import com.torvero.jialebang.bean.CommonResponse
import com.torvero.jialebang.data.retrofit.ApiUtil
import com.torvero.jialebang.data.rx.RxHelper
import com.torvero.jialebang.data.rx.RxSubscriber
import com.torvero.jialebang.ui.interfaces.MessageView
import com.torvero.jialebang.utils.baseutils.MyToast

class MessagePresenter(view: MessageView): BasePresenter<MessageView>(view) {
    // 读取所有消息
    fun readAll(token: String, uid: String) {
        // A local class so it can capture view. A code of 0 triggers view.readAll(), any other
        // code toasts the server's msg, and a stream error toasts a generic failure text. With no
        // Context it shows no loading dialog.
        class ReadAllSubscriber: RxSubscriber<CommonResponse<Any>>() {
            override fun _onNext(t: CommonResponse<Any>) {
                if (t.code == 0) {
                    view.readAll()
                } else {
                    MyToast.show(view._getContext(), t.msg)
                }
            }

            override fun _onError(msg: String): Boolean {
                MyToast.show(view._getContext(), view._getString(R.string.opration_failed))
                return super._onError(msg)
            }
        }

        val subscription = ApiUtil.getApiService(view._getContext())
                .read_all(token, uid)
                .compose(RxHelper.handleResult())
                .subscribeWith(ReadAllSubscriber())
        // Registering the subscription with the view lets the view dispose it along with its own
        // lifecycle.
        view.addSubscription(subscription)
    }
}
