/*
 * Shows a single call-style action with a label and tells the listener when it is tapped. The
 * label is the text from setContent when one was set, otherwise the prefix 拨打 followed by the
 * phone number.
 */
package com.torvero.jialebang.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torvero.jialebang.R;
import com.torvero.jialebang.common.BaseDialog;
import com.torvero.jialebang.utils.AppUtil;

public class SettingDialog extends BaseDialog {

    private TextView tel;
    private String phone;
    private String content;

    public SettingDialog(Context context, String phone) {
        super(context);
        this.phone = phone;
    }

    /**
     * Returns this so it can be chained after the constructor; the text shows only if set before
     * initData runs.
     */
    public SettingDialog setContent(String content) {
        this.content = content;
        return this;
    }


    public SettingDialog(Context context) {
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
        // The label itself is the clickable confirm target.
        tel = (TextView) getViewAndClick(R.id.tel);
    }

    @Override
    protected void initData() {
        if (AppUtil.isNoEmpty(content)) {
            tel.setText(content);
        } else {
            // With the one-argument constructor and no content, phone is null, and Java string
            // joining renders it as "null".
            tel.setText("拨打" + phone);
        }
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.tel:
                // Without a listener, tapping the label leaves the dialog open.
                if (getListener() != null) {
                    getListener().onDlgConfirm(SettingDialog.this);
                    dismiss();
                }
                break;
        }
    }

    @Override
    protected int initLayoutId() {
        return R.layout.dlg_setting;
    }
}
