/*
 * The presenter's callback to the coupon screen; null means there is nothing to show.
 */
package com.torvero.jialebang.ui.coupon

import com.torvero.jialebang.bean.CouponBean
import com.torvero.jialebang.ui.base.BaseView

interface CouponListView : BaseView {

    fun refresh(data: Collection<CouponBean>?)
}
