/*
 * A centered confirmation dialog with one message and one button, where the message and button
 * text can be replaced by the caller. initData fills the views that initView finds. Tapping the
 * single button passes the dialog to the BaseDialog listener and then closes it.
 */
package com.torvero.jialebang.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.torvero.jialebang.R;
import com.torvero.jialebang.common.BaseDialog;
import com.torvero.jialebang.utils.AppUtil;

public class EvaluateSubmitDialog extends BaseDialog {

    /**
     * Either string may be null or empty, and initData then keeps the layout's own text for that
     * view. The one-argument constructor below gives the same result for both views.
     */
    public EvaluateSubmitDialog(Context context, String content, String btn_content){
        super( context );
        this.content=content;
        this.btn_content=btn_content;
    }
    public EvaluateSubmitDialog(Context context){
        super( context );
    }
    String content;
    String btn_content;

    @Override
    protected int initLayoutId() {
        return R.layout.dlg_evaluatesubmit;
    }

    @Override
    protected void initWindow() {
        windowDeploy( -2, -2, Gravity.CENTER );

        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // The window is first laid out wrapped and centered, then moved off center by 45 dp
        // (converted to pixels) through the window's y offset.
        attributes.y += AppUtil.dip2px( getContext(), 45 );
        getWindow().setAttributes( attributes );

        setCancelable( true );
        setCanceledOnTouchOutside( true );
    }

    @Override
    protected void initView() {
        cancel = getViewAndClick( R.id.cancel );
        tv_content = getView( R.id.tv_content );
    }

    TextView cancel,tv_content;

    @Override
    protected void initData() {
        if (AppUtil.isNoEmpty( content )) {
            tv_content.setText( content );
        }
        if (AppUtil.isNoEmpty( btn_content )) {
            cancel.setText( btn_content );
        }
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            // The only button has the id cancel, yet it reports through onDlgConfirm. The dialog
            // dismisses whether or not a listener is set.
            case R.id.cancel:
                if (null != getListener()) {
                    getListener().onDlgConfirm( this );
                }
                dismiss();
                break;
        }
    }
}
