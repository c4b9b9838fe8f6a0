/*
 * Groups wash-car time slots under one week and date; time_list is null until assigned.
 */
package com.torvero.jialebang.bean

import com.bigkoo.pickerview.model.IPickerViewData

/**
 * Describe:洗车预约日期
 */
class WashCarDateBean {

    var week: String = ""
    var date: String = ""
    var time_list: List<DataBean>? = null

    /**
     * Slot shown in a picker: optional marks whether it can be booked, and multiple is a float
     * here.
     */
    class DataBean : IPickerViewData {

        var time: String = ""
        var time_f: String = ""
        var s_time_f: String = ""   //显示的时间
        var machine_id: String = ""
        var optional: Boolean = false//时间段可否预约
        var multiple: Float = 0f
        /**
         * The picker displays time_f, not s_time_f.
         */
        override fun getPickerViewText(): String {
            return time_f
        }
    }
}
