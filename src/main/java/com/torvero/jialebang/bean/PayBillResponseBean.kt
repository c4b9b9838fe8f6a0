/*
 * Holds one bill response: a nickname, dates and a list of PayBillBean entries; serializing it
 * also requires each PayBillBean to be serializable.
 */
package com.torvero.jialebang.bean

import java.io.Serializable

data class PayBillResponseBean(val user_nickname: String,
                               val add_date: String,
                               val pay_date_range: String,
                               val list: List<PayBillBean>) : Serializable
