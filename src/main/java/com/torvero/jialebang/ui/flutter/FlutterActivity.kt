/*
 * Activity that only inflates act_flutter_test; its view, data and click hooks do nothing.
 */
package com.torvero.jialebang.ui.flutter

import android.view.View

import com.torvero.jialebang.R
import com.torvero.jialebang.common.BaseActivity

class FlutterActivity : BaseActivity() {
    override fun initLayoutId(): Int {
        return R.layout.act_flutter_test
    }

    override fun initView() {
    }

    override fun initData() {
    }

    override fun onViewClick(v: View?) {
    }
}
