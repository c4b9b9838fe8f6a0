/*
 * Bottom sheet for picking between two choices, men and women, from the car edit screen. The
 * owning activity is passed in and also serves as the SexStype callback. Picking an option hands
 * the matching localized string to that callback's type method and then dismisses the sheet, while
 * cancel only dismisses.
 */
package com.torvero.jialebang.ui.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.torvero.jialebang.R;
import com.torvero.jialebang.common.BaseDialog;
import com.torvero.jialebang.ui.mine.car.EditCarActivity;
import com.torvero.jialebang.ui.mine.car.SexStype;

public class EditCarDialog extends BaseDialog {

    private TextView menTv, womenTv;

    private SexStype sexStype;

    private EditCarActivity activity;

    /**
     * Registers the activity as the callback, which requires EditCarActivity to implement
     * SexStype, and keeps it for reading string resources.
     */
    public EditCarDialog(EditCarActivity activity) {
        super(activity);
        setItemClickListener(activity);
        this.activity = activity;
    }

    /**
     * Replaces the callback set by the constructor, so later selections go to the new one.
     */
    public void setItemClickListener(SexStype sexStype) {
        this.sexStype = sexStype;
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
        getViewAndClick(R.id.men);
        getViewAndClick(R.id.women);
        menTv = getView(R.id.men);
        womenTv = getView(R.id.women);

    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()){
            case R.id.cancel:
                dismiss();
                break;
            case R.id.men:
                // The callback receives the resource text rather than an id, and it runs before
                // the sheet is dismissed.
                sexStype.type(activity.getResources().getString(R.string.men));
                dismiss();
                break;
            case R.id.women:
                sexStype.type(activity.getResources().getString(R.string.women));
                dismiss();
                break;
        }
    }

    @Override
    protected int initLayoutId() {
        return R.layout.dlg_editcar;
    }
}
