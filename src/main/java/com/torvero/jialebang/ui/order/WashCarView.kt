/*
 * Callbacks a screen implements so WashCarPresenter can deliver request results. Nullable
 * parameters carry null when the matching request reports a non-zero code.
 */
package com.torvero.jialebang.ui.order

import com.alibaba.fastjson.JSONObject
import com.torvero.jialebang.bean.CommonResponseList
import com.torvero.jialebang.bean.MineCarCodeBean
import com.torvero.jialebang.bean.UserInfoBean
import com.torvero.jialebang.bean.WashCarDateBean
import com.torvero.jialebang.bean.WashCarOrderBean
import com.torvero.jialebang.bean.WashCarOrderTimeBean
import com.torvero.jialebang.bean.WashCarTimeBean
import com.torvero.jialebang.ui.base.BaseView

import java.util.Date

interface WashCarView:BaseView{
    fun refreshOrderTime( s: CommonResponseList<WashCarOrderTimeBean>)
    fun refreshServicesData(bean: WashCarOrderBean)
    /**
     * Receives null when the car query's code is not 0.
     */
    fun refreshCar(json: MineCarCodeBean?)
    /**
     * The two strings are the extra arguments given to loadNowTime, passed back unchanged.
     */
    fun refreshNowTime(data: WashCarTimeBean?, toString: String, toString1: String)
    fun refreshOrderDate(s: CommonResponseList<WashCarDateBean>)
    /**
     * json is null on failure; date and type are the arguments loadDate received.
     */
    fun refreshMultipleData(json: JSONObject?, date: Date, type: String)
    /**
     * total is the amount given to pay; order_num is read from the response's data object.
     */
    fun paySuccess(total: String, order_num: String)
    fun refreshUser(info: UserInfoBean?)
}
