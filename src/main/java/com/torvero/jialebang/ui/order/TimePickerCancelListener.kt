/*
 * A TimePickerView cancel listener that ignores both the date and the view.
 */
package com.torvero.jialebang.ui.order

import android.view.View

import com.bigkoo.pickerview.TimePickerView

import java.util.Date

object TimePickerCancelListener : TimePickerView.OnCancelListener {
    override fun OnCancelListener(date: Date, v: View) {
    }
}
