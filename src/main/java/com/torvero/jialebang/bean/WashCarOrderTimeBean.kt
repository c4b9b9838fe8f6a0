/*
 * Immutable slot of order time data, usable as a picker item; multiple is a string here.
 */
package com.torvero.jialebang.bean

import com.bigkoo.pickerview.model.IPickerViewData

/**
 * Describe:洗车订单时间详情
 */
data class WashCarOrderTimeBean(
        val time: String,
        val time_f: String,
        val machine_id: String,
        val multiple: String
) : IPickerViewData {
    /**
     * The picker label is time_f, so two slots with the same time_f look identical.
     */
    override fun getPickerViewText(): String {
        return time_f
    }
}
