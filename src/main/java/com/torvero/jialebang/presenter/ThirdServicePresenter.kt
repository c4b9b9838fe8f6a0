/*
 * Presenter that loads the list of services for a type into the view and reports an item count by
 * id. Both requests pass through RxHelper.handleResult and are registered with the view.
 */
package com.torvero.jialebang.presenter

import com.torvero.jialebang.bean.CommonResponseList
import com.torvero.jialebang.bean.ThirdServiceBean
import com.torvero.jialebang.data.retrofit.ApiUtil
import com.torvero.jialebang.data.rx.RxHelper
import com.torvero.jialebang.data.rx.RxSubscriber
import com.torvero.jialebang.ui.interfaces.ThirdServiceView

/**
 * 三产服务
 */
class ThirdServicePresenter(view: ThirdServiceView): BasePresenter<ThirdServiceView>(view) {
    /**
     * Declared inner so _onNext can reach the presenter's view, which then refreshes with the
     * returned data.
     */
    inner class GetListSubscriber: RxSubscriber<CommonResponseList<ThirdServiceBean>>() {
        override fun _onNext(t: CommonResponseList<ThirdServiceBean>) {
            view.refresh(t.data)
        }
    }

    fun getList(type: String) {
        val subscription = ApiUtil.getApiService(view._getContext())
                .third_service(type)
                .compose(RxHelper.handleResult())
                .subscribeWith(GetListSubscriber())
        view.addSubscription(subscription)
    }

    /**
     * The result is ignored because CountSubscriber does nothing with it.
     */
    fun count(id: String) {
        val subscription = ApiUtil.getApiService(view._getContext())
                .third_service_count(id)
                .compose(RxHelper.handleResult())
                .subscribeWith(CountSubscriber())
        view.addSubscription(subscription)
    }
}
