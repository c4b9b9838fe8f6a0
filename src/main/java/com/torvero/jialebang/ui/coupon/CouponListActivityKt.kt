/*
 * Intent extra keys and the two launch modes shared by the coupon screen.
 */
package com.torvero.jialebang.ui.coupon

const val TYPE = "TYPE"
const val BUSINESS_ID = "BUSINESS_ID"
const val BOOKING_TIME = "BOOKING_TIME"


const val TYPE_ALL = 1
const val TYPE_WASH_ORDER = 2
