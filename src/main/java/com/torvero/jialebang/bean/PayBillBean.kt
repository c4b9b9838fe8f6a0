package com.torvero.jialebang.bean

import java.io.Serializable

/**
 * Mutable bill record with non-null defaults except company, address and the linked address bean;
 * the camelCase and snake_case time fields are separate properties.
 */
class PayBillBean : Serializable {
    var  id:Int = 0
    var  index:Int = 0
    var money: String = ""
    var icon:String = ""
    var pay_title:String = ""
    var room_size:String = ""
    var pay_date_range:String = ""
    var startTime:String = ""
    var endTime:String = ""
    var payid:String = ""
    var village_property_company:String? = null
    var address:String? = null
    var pay_status:String = ""
    var user_nickname:String = ""
    var add_date:String = ""
    var start_time:String = ""
    var end_time:String = ""
    var is_paid:Boolean = false
    /**
     * When set, AddressManageBean must also be Serializable, or Java serialization of this bill
     * throws NotSerializableException.
     */
    var addressManageBean:AddressManageBean? = null
}
