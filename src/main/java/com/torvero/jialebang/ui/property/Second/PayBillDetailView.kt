/*
 * Callbacks the bill detail presenter uses to return the payment reply JSON, the car list (null
 * when loading fails) and the user profile.
 */
package com.torvero.jialebang.ui.property.Second

import com.torvero.jialebang.bean.MineCarCodeBean
import com.torvero.jialebang.bean.UserInfoBean
import com.torvero.jialebang.ui.base.BaseView
import org.json.JSONObject

interface PayBillDetailView : BaseView {
    fun paySuccess(j: JSONObject)

    fun refreshCar(mineCarCodeBean: MineCarCodeBean?)

    fun refreshUser(it: UserInfoBean)
}
