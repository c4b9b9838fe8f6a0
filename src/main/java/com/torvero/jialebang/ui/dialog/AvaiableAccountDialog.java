/*
 * Shows a centred, cancelable prompt with two buttons, set 45 dp below centre. The cancel button
 * only closes it. Any other click handled here closes it and then, if a listener is set, reports a
 * confirm with this dialog as the argument.
 */
package com.torvero.jialebang.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.torvero.jialebang.R;
import com.torvero.jialebang.common.BaseDialog;
import com.torvero.jialebang.utils.AppUtil;

/**
 * 可用余额弹窗
 */
public class AvaiableAccountDialog extends BaseDialog {

    public AvaiableAccountDialog(Context context) {
        super(context);
    }

    @Override
    protected void initWindow() {
        windowDeploy(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Gravity is centre, so adding to y lowers the window by 45 dp, converted to pixels for
        // the screen density.
        params.y += AppUtil.dip2px(getContext(), 45);
        getWindow().setAttributes(params);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
       getViewAndClick(R.id.tv_gotoJileMaidou);
       getViewAndClick(R.id.cancel);
    }

    @Override
    protected void onViewClick(View v) {
        if(v.getId() == R.id.cancel){
            dismiss();
        }else {
            // Every click that is not cancel counts as a confirm, and the dialog is dismissed
            // before the listener runs.
            dismiss();
            if (getListener() != null) {
                getListener().onDlgConfirm(this);
            }
        }
    }

    @Override
    protected int initLayoutId() {
        return R.layout.dlg_avaiableaccount;
    }
}
