package com.torvero.jialebang.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the app's dialogs. On the first show it sets the layout, then runs initWindow, initView
 * and initData in that order, so views exist only from then on. Views registered through
 * getViewAndClick / setOnClickListener(int) report their clicks to onViewClick.
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    public interface IConfirmListener {
        void onDlgConfirm(BaseDialog dialog);
    }

    public interface ICancelListener {
        void onDlgCancel(BaseDialog dialog);
    }

    /** Same role as IConfirmListener under another method name. */
    public interface OnClickListener extends IConfirmListener {
        void onClick(BaseDialog dialog);

        @Override
        default void onDlgConfirm(BaseDialog dialog) {
            onClick(dialog);
        }
    }

    /** Same role as IConfirmListener under another method name. */
    public interface OnConfirmListener extends IConfirmListener {
        void onConfirm(BaseDialog dialog);

        @Override
        default void onDlgConfirm(BaseDialog dialog) {
            onConfirm(dialog);
        }
    }

    private IConfirmListener listener;
    private ICancelListener listener2;
    private Object tag;

    public BaseDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(initLayoutId());
        initWindow();
        initView();
        initData();
    }

    protected abstract int initLayoutId();

    protected abstract void initWindow();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void onViewClick(View v);

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    /** Width and height take layout values (-1 match parent, -2 wrap content) or pixels. */
    protected void windowDeploy(float width, float height, int gravity) {
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) width;
        params.height = (int) height;
        params.gravity = gravity;
        window.setAttributes(params);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T getView(int id) {
        return (T) findViewById(id);
    }

    protected <T extends View> T getViewAndClick(int id) {
        T view = getView(id);
        view.setOnClickListener(this);
        return view;
    }

    protected void setOnClickListener(int id) {
        getViewAndClick(id);
    }

    public void setListener(IConfirmListener listener) {
        this.listener = listener;
    }

    public IConfirmListener getListener() {
        return listener;
    }

    public void setListener2(ICancelListener listener2) {
        this.listener2 = listener2;
    }

    public ICancelListener getListener2() {
        return listener2;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }
}
