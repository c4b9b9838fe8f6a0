/*
 * Shows the act_motordetails layout only. Its view setup, data loading and click handling are all
 * empty.
 */
package com.torvero.jialebang.ui.mine.car;

import android.view.View;

import com.torvero.jialebang.R;
import com.torvero.jialebang.common.BaseActivity;

public class MotorDetailsActivity extends BaseActivity {

    @Override
    public void initView() {

    }

    @Override
    public int initLayoutId() {
        return R.layout.act_motordetails;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onViewClick(View view) {

    }
}
