package com.torvero.jialebang.data.rx

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxHelper {

    /** Runs the request on the io scheduler and delivers the reply on the main thread. */
    fun <T> handleResult(): FlowableTransformer<T, T> = FlowableTransformer { upstream ->
        upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /** Emits the block's value once, then completes; a thrown exception becomes onError. */
    fun <T : Any> createFlowable(block: () -> T): Flowable<T> = Flowable.create({ emitter ->
        emitter.onNext(block())
        emitter.onComplete()
    }, BackpressureStrategy.BUFFER)
}
