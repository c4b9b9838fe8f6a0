/*
 * Uploads four image files as one batch and passes their results to the view. uploadImage starts
 * four upload requests and zips them, so one combined list is emitted only after all four respond.
 * The list is then passed through RxHelper.handleResult and delivered to the view's uploadSuccess.
 * The subscription is registered with the view through addSubscription.
 */
package com.torvero.jialebang.ui.worker

import com.torvero.jialebang.data.retrofit.ApiUtil
import com.torvero.jialebang.data.rx.RxHelper
import com.torvero.jialebang.data.rx.RxSubscriber
import com.torvero.jialebang.presenter.BasePresenter
import com.torvero.jialebang.utils.HttpUtil
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function4
import okhttp3.RequestBody
import java.io.File

class ApplyForWorkerPresenter(v: ApplyForWorkerView) : BasePresenter<ApplyForWorkerView>(v) {
    fun submit() {

    }

    fun uploadImage(paths: List<String>) {
        // Fewer than four paths returns at once with no request. Only paths[0] to paths[3] are
        // uploaded, so any fifth or later path is ignored.
        if(paths.isEmpty() || paths.size < 4) return
        val api = ApiUtil.getApiService_GetString(this.view ._getContext())
        val subscriber = object : RxSubscriber<List<String>>(this.view ._getContext()) {

            override fun _onNext(t: List<String>) {
                view .uploadSuccess(t)
            }
        }
        // Each request sends a text part "img" with a null media type and the file as part
        // "uploadFile". Function4 keeps the input order, so result n belongs to paths[n].
        val disposable = Flowable.zip(
                api.uploadImage(RequestBody.create(null, "img"), HttpUtil.parsePart("uploadFile", File(paths[0]))),
                api.uploadImage(RequestBody.create(null, "img"), HttpUtil.parsePart("uploadFile", File(paths[1]))),
                api.uploadImage(RequestBody.create(null, "img"), HttpUtil.parsePart("uploadFile", File(paths[2]))),
                api.uploadImage(RequestBody.create(null, "img"), HttpUtil.parsePart("uploadFile", File(paths[3]))),
                Function4<String, String, String, String, List<String>> { t1, t2, t3, t4 ->  arrayListOf(t1, t2, t3, t4) })
                .compose(RxHelper.handleResult())
                .subscribeWith(subscriber)
        // Registering the disposable lets the view's subscription handling reach this request.
        view .addSubscription(disposable as Disposable)
    }

}
