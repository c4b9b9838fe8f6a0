/*
 * Base Reactive Streams subscriber for network calls that shows an optional loading dialog while a
 * request runs. onStart runs the _onStart hook and then opens the progress dialog, but only when
 * showDialog() is true and a Context was passed to a constructor. The first onNext, or any
 * onError, closes the dialogs before handing over to _onNext or _onError. Subclasses must
 * implement _onNext; the other underscore methods are optional hooks.
 */
package com.torvero.jialebang.data.rx

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.torvero.jialebang.R
import io.reactivex.subscribers.ResourceSubscriber

abstract class RxSubscriber<T> : ResourceSubscriber<T> {
    /**
     * Created on the first buildProgressDialog call and reused on later calls, so one dialog
     * instance serves the whole subscription.
     */
    private var progressDialog: Dialog? = null
    private var errorDialog: Dialog? = null
    /**
     * Stays null with the no-argument constructor, and a null context means no progress dialog is
     * shown.
     */
    private var context: Context? = null
    private var msg: String? = null

    constructor()

    @JvmOverloads
    constructor(context: Context, msg: String = "") {
        this.context = context
        this.msg = msg
    }

    constructor(context: Context, resId: Int) {
        this.context = context
        // The resource string is resolved right away, so a missing id fails here, at construction.
        this.msg = context.resources.getString(resId)
    }

    override fun onStart() {
        super.onStart()
        _onStart()
        // Subscribers built without a Context skip the dialog, which keeps buildProgressDialog's
        // non-null context precondition from being reached.
        if (showDialog() && context != null) {
            buildProgressDialog()
        }
    }

    open fun _onStart() {}

    override fun onComplete() {
        this.dismissProgressDialog()
        this._onComplete()
    }

    private fun dismissDialog() {
        if (this.progressDialog != null) {
            this.progressDialog!!.dismiss()
        }

        if (this.errorDialog != null) {
            this.errorDialog!!.dismiss()
        }

    }

    private fun dismissProgressDialog() {
        if (this.progressDialog != null) {
            this.progressDialog!!.dismiss()
        }

    }

    private fun dismissErrorDialog() {
        if (this.errorDialog != null) {
            this.errorDialog!!.dismiss()
        }

    }

    open fun _onComplete() {}

    override fun onError(e: Throwable) {
        // Both dialogs are closed before the hook runs, and a null exception message is passed on
        // as an empty string.
        this.dismissDialog()
        val msg = e.message
        this._onError(msg ?: "")
        e.printStackTrace()
    }

    open fun showDialog(): Boolean {
        return true
    }

    open fun _onError(msg: String): Boolean {
        return false
    }

    override fun onNext(t: T) {
        // Closes the dialogs on every item, which is harmless after the first because dismiss is
        // only called on existing dialogs.
        this.dismissDialog()
        this._onNext(t)
    }

    protected abstract fun _onNext(t: T)

    open fun _retry() {

    }

    /**
     * Needs a non-null context. An already showing dialog is dismissed and its content rebuilt, so
     * calling this twice leaves one dialog with the latest text.
     */
    fun buildProgressDialog() {
        if (null == this.progressDialog) {
            this.progressDialog = Dialog(context!!, R.style.progress_dialog)
        }

        if (this.progressDialog!!.isShowing) {
            this.progressDialog!!.dismiss()
        }

        // An empty or null msg falls back to the default loading text.
        if (!TextUtils.isEmpty(this.msg)) {
            this.progressDialog!!.setContentView(R.layout.in_dialog)
            val tv = this.progressDialog!!.findViewById(R.id.id_tv_loadingmsg) as TextView
            tv.text = this.msg
        } else {
            this.progressDialog!!.setContentView(R.layout.in_dialog)
            val tv = this.progressDialog!!.findViewById(R.id.id_tv_loadingmsg) as TextView
            tv.text = "加载中..."
        }

        this.progressDialog!!.setCancelable(true)
        val window = this.progressDialog!!.window
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        this.progressDialog!!.show()
    }

    private fun buildErrorDialog() {
        if (null == this.errorDialog) {
            this.errorDialog = Dialog(context!!, R.style.progress_dialog)
        }

        if (this.errorDialog!!.isShowing) {
            this.errorDialog!!.dismiss()
        }

        this.errorDialog!!.setContentView(R.layout.in_dialogerror)
        val tv = this.errorDialog!!.findViewById(R.id.id_tv_loadingmsg) as TextView
        tv.text = "网络出现问题！"
        val btnRetry = this.errorDialog!!.findViewById(R.id.btn_retry) as Button
        // Pressing retry only calls the _retry hook, which does nothing unless a subclass
        // overrides it.
        btnRetry.setOnClickListener { _retry() }
        this.errorDialog!!.setCancelable(true)
        val window = this.errorDialog!!.window
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        this.errorDialog!!.show()
    }
}
