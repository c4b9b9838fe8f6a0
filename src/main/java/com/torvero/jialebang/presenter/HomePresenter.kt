/*
 * Presenter for the home view with no behaviour beyond BasePresenter.
 */
package com.torvero.jialebang.presenter

import com.torvero.jialebang.ui.interfaces.HomeView

class HomePresenter(view: HomeView): BasePresenter<HomeView>(view) {

}
