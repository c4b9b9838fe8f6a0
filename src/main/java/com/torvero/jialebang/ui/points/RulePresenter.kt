/*
 * Presenter typed on RuleView; load does nothing.
 */
package com.torvero.jialebang.ui.points

import com.torvero.jialebang.presenter.BasePresenter

class RulePresenter(v: RuleView) :BasePresenter<RuleView>(v){

    fun load(){}
}
