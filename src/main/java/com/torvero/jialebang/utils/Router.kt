/*
 * Opens HistoryPayActivity through BaseActivity.startAct. The address bean goes under extra key
 * "data" and the page index under key "page".
 */
package com.torvero.jialebang.utils

import android.os.Bundle
import com.torvero.jialebang.bean.AddressManageBean
import com.torvero.jialebang.common.BaseActivity
import com.torvero.jialebang.ui.address.HistoryPayActivity

object Router {
    fun route2billsHistory(activity : BaseActivity, index :Int, addressManageAdaptre : AddressManageBean) {
        activity.startAct(HistoryPayActivity::class.java, Bundle().apply {
            putSerializable("data", addressManageAdaptre)
            putSerializable("page", index)
        })
    }
}
