/*
 * Callback through which the presenter reports the alarm result.
 */
package com.torvero.jialebang.ui.fragment

import com.torvero.jialebang.ui.base.BaseView

interface FireAlarmView : BaseView {
    fun senAlarmResult(isSuccess: Boolean, msg: String)
}
