/*
 * Home screen view contract that adds nothing beyond BaseView.
 */
package com.torvero.jialebang.ui.interfaces

import com.torvero.jialebang.ui.base.BaseView

interface HomeView : BaseView
