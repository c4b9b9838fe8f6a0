/*
 * Presenter given a PointsView but typed on BaseView; load does nothing.
 */
package com.torvero.jialebang.ui.points

import com.torvero.jialebang.presenter.BasePresenter
import com.torvero.jialebang.ui.base.BaseView

class PointsPresenter(v: PointsView) :BasePresenter<BaseView>(v){

    fun load(){}
}
