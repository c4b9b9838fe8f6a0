/*
 * Declares what a view offers its presenter: error reporting, context and string lookup, presenter
 * setup and subscription tracking.
 */
package com.torvero.jialebang.ui.base

import android.content.Context

import io.reactivex.disposables.Disposable

interface BaseView {
    fun error()
    fun _getContext(): Context
    fun _getString(id: Int): String
    /**
     * 初始化Presenter
     */
    fun initPresenter()

    fun addSubscription(sub: Disposable?)
}
