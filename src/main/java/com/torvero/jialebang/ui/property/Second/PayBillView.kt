/*
 * Callbacks the bill list presenter fills with payable items, pay types and the payment count; the
 * nullable pay types receive null when loadPayType fails.
 */
package com.torvero.jialebang.ui.property.Second

import com.torvero.jialebang.bean.AvaiableNew2Bean
import com.torvero.jialebang.bean.PayBillResponseBean
import com.torvero.jialebang.bean.PayCountBean
import com.torvero.jialebang.ui.base.BaseView

interface PayBillView : BaseView {
    fun refreshCommonPay(list: List<AvaiableNew2Bean>)

    fun refreshPayTypes(list: PayBillResponseBean?)

    fun refreshPayCount(data: PayCountBean?)
}
