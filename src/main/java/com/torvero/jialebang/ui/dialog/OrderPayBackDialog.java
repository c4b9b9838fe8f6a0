/*
 * A centered dialog with optional replacement message text and two buttons. Cancel only dismisses.
 * Confirm only notifies the listener and leaves the dialog open.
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

public class OrderPayBackDialog extends BaseDialog {



    public OrderPayBackDialog(Context context){
        super( context );
    }
    /**
     * With null or empty content, initData keeps the layout's text, as the one-argument
     * constructor does.
     */
    public OrderPayBackDialog(Context context, String content){
        super( context );
        this.content = content;
    }
    String content;

    @Override
    protected int initLayoutId() {
        return R.layout.dlg_orderpayback;
    }

    @Override
    protected void initWindow() {
        windowDeploy( -2, -2, Gravity.CENTER );

        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.y += AppUtil.dip2px( getContext(), 45 );
        getWindow().setAttributes( attributes );

        setCancelable( true );
        setCanceledOnTouchOutside( true );
    }
    @Override
    protected void initView() {
        getViewAndClick( R.id.dlg_confirm );
        getViewAndClick( R.id.cancel );
        txt_content = getView(R.id.txt_content );
    }

    TextView txt_content;

    @Override
    protected void initData() {
        if (AppUtil.isNoEmpty( content )){
            txt_content.setText(content);
        }
    }

    @Override
    protected void onViewClick(View v) {
        // The two switches are independent. A click on cancel matches only the first and a click
        // on dlg_confirm only the second, so each click runs at most one branch.
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
        }
        switch (v.getId()) {
            // Confirm does not dismiss here. Closing the dialog is left to the listener.
            case R.id.dlg_confirm:
                if (null != getListener()) {
                    getListener().onDlgConfirm( this );
                }
                break;
        }
    }
}
