/*
 * Screen callback that receives the uploaded image results from the presenter.
 */
package com.torvero.jialebang.ui.worker

import com.torvero.jialebang.ui.base.BaseView

interface ApplyForWorkerView : BaseView {
    fun uploadSuccess(url: List<String>?)
}
