/*
 * View contract for the rule screen; declares nothing beyond BaseView.
 */
package com.torvero.jialebang.ui.points

import com.torvero.jialebang.ui.base.BaseView

interface RuleView :BaseView{
}
