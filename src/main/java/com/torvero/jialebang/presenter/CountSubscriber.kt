/*
 * Subscriber that ignores the response; no Context is passed, so it never shows a dialog.
 */
package com.torvero.jialebang.presenter

import com.torvero.jialebang.bean.CommonResponse
import com.torvero.jialebang.data.rx.RxSubscriber

class CountSubscriber: RxSubscriber<CommonResponse<Any>>() {
    override fun _onNext(t: CommonResponse<Any>) {

    }
}
