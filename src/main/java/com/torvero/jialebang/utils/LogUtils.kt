/*
 * Wraps android.util.Log with three filters. Empty or null messages are dropped. Tags containing
 * VIDEO_TAG are dropped while IS_VIDEO_LOG_OPEN is false. Everything else is logged only while
 * isDebug is true. Overloads without a tag log under TAG, so every path goes through the same
 * checks.
 */
package com.torvero.jialebang.utils

import android.text.TextUtils
import android.util.Log

object LogUtils {

    private val VIDEO_TAG = "APlayerAndroid"

    private val TAG = "Arron"

    private val isDebug = true

    private val IS_VIDEO_LOG_OPEN = false

    fun d(tag: String, msg: String) {

        if (TextUtils.isEmpty(msg))
            return

        // The match is a substring test, so a tag such as "APlayerAndroidDecoder" is filtered as
        // well.
        if (tag.contains(VIDEO_TAG) && !IS_VIDEO_LOG_OPEN)
            return

        if (isDebug)
            Log.d(tag, msg)
    }

    fun d(msg: String) {

        d(TAG, msg)
    }

    /**
     * Unlike d, the message comes first here and the tag is optional, so callers must watch the
     * argument order.
     */
    fun i(msg: String?, tag: String = TAG) {

        if (TextUtils.isEmpty(msg))
            return

        if (tag.contains(VIDEO_TAG) && !IS_VIDEO_LOG_OPEN)
            return

        if (isDebug)
            Log.i(tag, msg)
    }

    fun w(msg: String, tag: String = TAG) {
        if (TextUtils.isEmpty(msg))
            return

        if (tag.contains(VIDEO_TAG) && !IS_VIDEO_LOG_OPEN)
            return
        if (isDebug)
            Log.w(tag, msg)

    }

    fun e(msg: String?) {

        e(TAG, msg)
    }

    fun e(tag: String, msg: String?) {

        if (TextUtils.isEmpty(msg))
            return

        if (tag.contains(VIDEO_TAG) && !IS_VIDEO_LOG_OPEN)
            return

        if (isDebug)
            Log.e(tag, msg)
    }

    fun v(tag: String, msg: String?) {

        if (TextUtils.isEmpty(msg))
            return

        if (tag.contains(VIDEO_TAG) && !IS_VIDEO_LOG_OPEN)
            return

        if (isDebug)
            Log.v(tag, msg)
    }

    /**
     * The string resource id is resolved through StringUtils first, then logged at error level
     * under TAG.
     */
    fun e(id: Int) {
        e(TAG, StringUtils.getString(id))
    }
}
