/*
 * Holds coupon fields, which start as empty strings, with is_expired false until set.
 */
package com.torvero.jialebang.bean

class CouponBean {
    var is_expired = false
    var title = ""
    var limit = ""
    var id = ""
    var start_time = ""
    var is_limit = ""
    var price = ""
    var end_time = ""
    var coupon_type = ""
}
