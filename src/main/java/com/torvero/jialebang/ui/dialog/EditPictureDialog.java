/*
 * Full-width sheet anchored to the bottom of the screen. Its only wired control, cancel, dismisses
 * it, and back presses and touches outside close it as well.
 */
package com.torvero.jialebang.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.torvero.jialebang.R;
import com.torvero.jialebang.common.BaseDialog;

public class EditPictureDialog extends BaseDialog {

    public EditPictureDialog(Context context) {
        super(context);
    }

    @Override
    protected void initWindow() {
        //设置dlg的宽和高
        windowDeploy(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        getViewAndClick(R.id.cancel);
    }

    @Override
    protected void onViewClick(View v) {
        if(v.getId() == R.id.cancel ){
            dismiss();
        }
    }

    @Override
    protected int initLayoutId() {
        return R.layout.dlg_editpicture;
    }
}
