/*
 * Lets the user pick a payment channel and reports it through the listener as the tag "wxPay" or
 * "aliPay", then closes.
 */
package com.torvero.jialebang.ui.dialog;

import android.content.Context;
import android.view.View;

import com.torvero.jialebang.R;
import com.torvero.jialebang.common.BaseDialog;

public class RechargeDialog extends BaseDialog {

    public RechargeDialog(Context context) {
        super(context);
    }

    @Override
    protected void initWindow() {
        windowDeploy(-1.0F, -2.0F, 80);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initView() {
        getViewAndClick(R.id.cancel);
        getViewAndClick(R.id.dialog_recharge_alipay);
        getViewAndClick(R.id.dialog_recharge_wechat);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onViewClick(View v) {
            switch (v.getId()){
                case R.id.dialog_recharge_wechat:
                    // Without a listener the choice is dropped, but the dialog still closes below.
                    if (getListener() != null) {
                        setTag("wxPay");
                        getListener().onDlgConfirm(RechargeDialog.this);
                    }
                    break;
                case R.id.dialog_recharge_alipay:
                    if (getListener() != null) {
                        setTag("aliPay");
                        getListener().onDlgConfirm(RechargeDialog.this);
                    }
                    break;
            }
            // Reached for all three registered views, so cancel simply falls through to here. In
            // the other cases the tag is set before the listener runs so it can read it.
            dismiss();
    }

    @Override
    protected int initLayoutId() {
        return R.layout.dlg_recharge;
    }
}
