/*
 * A centered two-button confirmation dialog with replaceable message and button labels. Confirm
 * notifies the first BaseDialog listener and leaves the dialog open. Cancel notifies the second
 * listener, if set, and then dismisses.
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

public class OrderConfirmDialog extends BaseDialog {

    public OrderConfirmDialog(Context context, String title){
        super( context );
        this.mContent = title;
    }
    /**
     * The arguments are in the order message, confirm label, cancel label. Null or empty labels
     * keep the layout's own text.
     */
    public OrderConfirmDialog(Context context, String title, String btn_confirm, String btn_cancel){
        super( context );
        this.mContent = title;
        this.btn_cancel = btn_cancel;
        this.btn_confirm = btn_confirm;
    }
    public String mContent;
    String btn_cancel,btn_confirm;

    @Override
    protected int initLayoutId() {
        return R.layout.dlg_orderconfirm;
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
    TextView dlg_confirm,cancel;
    public TextView textView;
    @Override
    protected void initView() {
        dlg_confirm = (TextView) getViewAndClick( R.id.dlg_confirm );
        cancel = (TextView) getViewAndClick( R.id.cancel );
        textView = (TextView) getView( R.id.content );
    }

    @Override
    protected void initData() {
        if (AppUtil.isNoEmpty( mContent )) {
            textView.setText( mContent );
        }
        // Each label is replaced only when a non-empty string was given. The one-argument
        // constructor leaves both button labels as the layout sets them.
        if (AppUtil.isNoEmpty( btn_confirm )) {
            dlg_confirm.setText( btn_confirm );
        }
        if (AppUtil.isNoEmpty( btn_cancel )) {
            cancel.setText( btn_cancel );
        }
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            // Confirm does not dismiss, so the listener must close the dialog itself if it should
            // close.
            case R.id.dlg_confirm:
                if (null != getListener()) {
                    getListener().onDlgConfirm( this );
                }
                break;
            case R.id.cancel:
                // Cancel always dismisses, with or without a second listener.
                if (null != getListener2()) {
                    getListener2().onDlgCancel( this );
                }
                dismiss();
                break;
        }
    }
}
