/*
 * View contract whose refresh receives a collection of ThirdServiceBean items to show.
 */
package com.torvero.jialebang.ui.interfaces

import com.torvero.jialebang.bean.ThirdServiceBean
import com.torvero.jialebang.ui.base.BaseView

interface ThirdServiceView : BaseView {
    fun refresh(data: Collection<ThirdServiceBean>)
}
