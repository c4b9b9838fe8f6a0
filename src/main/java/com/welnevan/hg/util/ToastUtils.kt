/*
 * Shows messages through one shared Toast that is built from the application context and centered
 * on screen. Each call replaces its text and duration and shows it again. Calls from a thread with
 * no Looper are reposted to the main thread.
 */
package com.welnevan.hg.util

import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.Toast
import com.torvero.jialebang.common.MyApplication

object ToastUtils {
    private var mToast: Toast? = null
    fun toast(text: String?, duration: Int = Toast.LENGTH_SHORT) {
        if (text == null) return
        if (Looper.myLooper() == null) {
            Handler(Looper.getMainLooper()).post { toast(text, duration) }
            return
        }

        if (mToast == null) {
            // LENGTH_LONG here is only for creation, because duration is overwritten on every call
            // below.
            mToast = Toast.makeText(MyApplication.getApp(),text, Toast.LENGTH_LONG).apply {
                setGravity(Gravity.CENTER, 0, 0)
            }
        }
        mToast!!.setText(text)
        mToast!!.duration = duration
        mToast!!.show()
    }

    fun toast(msg: String) {
        toast(msg, Toast.LENGTH_SHORT)
    }

    fun toast(id: Int) {
        val string = MyApplication.getApp().resources.getString(id)
        toast(string)
    }

    fun longToast(text: String) {
        toast(text, Toast.LENGTH_LONG)
    }

    /**
     * Resolves the string resource through the application context before showing it for the long
     * duration.
     */
    fun longToast(id: Int) {
        val string = MyApplication.getApp().resources.getString(id)
        toast(string, Toast.LENGTH_LONG)
    }
}
