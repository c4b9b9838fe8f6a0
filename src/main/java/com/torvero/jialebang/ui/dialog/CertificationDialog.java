/*
 * Displays a centred, cancelable notice 45 dp below centre whose text can be replaced by a string
 * given at construction. Without that string, or with an empty one, the layout's own text stays.
 * It handles no clicks itself, so it closes only by the back key or a touch outside.
 */
package com.torvero.jialebang.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.yalantis.ucrop.R;
import com.torvero.jialebang.common.BaseDialog;
import com.torvero.jialebang.utils.AppUtil;

public class CertificationDialog extends BaseDialog {

    public CertificationDialog(Context context) {
        super(context);
    }

    public String content;

    public CertificationDialog(Context context, String content) {
        super(context);
        // Kept for initView, which copies it into the content text view only when it is non-empty.
        this.content = content;
    }

    @Override
    protected void initWindow() {
        windowDeploy(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Lowers the centred window by 45 dp converted to pixels.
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
        TextView textView = getView(R.id.content);
        if (AppUtil.isNoEmpty(content)) {
            textView.setText(content);
        }
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected int initLayoutId() {
        return com.torvero.jialebang.R.layout.dlg_certification;
    }
}
