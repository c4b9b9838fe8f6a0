/*
 * Callbacks that PayPropertyPresenter invokes with upload, QR, bank card and payment results;
 * every parameter may be null.
 */
package com.torvero.jialebang.ui.property.Second

import com.torvero.jialebang.bean.CardBean
import com.torvero.jialebang.bean.QrBean
import com.torvero.jialebang.ui.base.BaseView
import org.json.JSONObject

interface PayPropertyView : BaseView{
    fun uploadSuccess(url:String?)
    fun refreshQr(data:QrBean?)
    fun refreshCardInfo(data: CardBean?) //刷新用户银行卡信息
    fun payResult(json: JSONObject?)
    fun paySuccess(json: JSONObject?)
}
