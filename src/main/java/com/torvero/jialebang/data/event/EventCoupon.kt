package com.torvero.jialebang.data.event

import com.torvero.jialebang.bean.CouponBean

/**
 * Description:优惠券变更
 */

class EventCoupon(val coupon : CouponBean?)
