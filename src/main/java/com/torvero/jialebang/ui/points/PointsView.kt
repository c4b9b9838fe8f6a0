/*
 * Contract implemented by PointsFragment; declares nothing beyond BaseView.
 */
package com.torvero.jialebang.ui.points

import com.torvero.jialebang.ui.base.BaseView

interface PointsView:BaseView {
}
