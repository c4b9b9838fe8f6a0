/*
 * Resolves a string resource ID through the application instance from MyApplication.getApp().
 */
package com.torvero.jialebang.utils

import com.torvero.jialebang.common.MyApplication

object StringUtils {


    fun getString(redID: Int): String {
        return MyApplication.getApp().getString(redID)
    }
}
