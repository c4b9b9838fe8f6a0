/*
 * A centered dialog that renders caller-supplied HTML in a MyWebView, with a checkbox whose state
 * is saved to shared preferences. The preference is written each time the box changes, independent
 * of confirming.
 */
package com.torvero.jialebang.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.torvero.jialebang.R;
import com.torvero.jialebang.common.BaseDialog;
import com.torvero.jialebang.ui.mine.car.EditCarActivity;
import com.torvero.jialebang.ui.web.MyWebView;
import com.torvero.jialebang.utils.AppUtil;

/**
 * Shows an HTML explanation in a web view. Confirm closes the dialog and opens EditCarActivity.
 */
public class MineCarSeviceExplainDiaglog extends BaseDialog {

    public MineCarSeviceExplainDiaglog(Context context, String contentTv){
        super( context );
        this.contentTv = contentTv;
        this.context = context;

    }

    private Context context;

    private String contentTv;


    @Override
    protected int initLayoutId() {
        return R.layout.dlg_minecarseviceexplain;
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

    private CheckBox cb;

    @Override
    protected void initView() {
        getViewAndClick( R.id.confirm );
        cb = (CheckBox) getView( R.id.shuoming_cb );
        // Each toggle writes the isHit flag into the private preferences file isHit_cj, using the
        // context passed to the constructor, so the saved value always matches the box's latest
        // state.
        cb.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences preferences = context.getSharedPreferences( "isHit_cj", Context.MODE_PRIVATE );
                SharedPreferences.Editor editor = preferences.edit();
                if (isChecked) {
                    editor.putBoolean( "isHit", true );
                } else {
                    editor.putBoolean( "isHit", false );
                }
                // commit writes synchronously on the UI thread, and its boolean result is not
                // checked.
                editor.commit();
            }
        } );

        webView = getView( R.id.bridge_webview);
        webView.initWebView();
    }

    public MyWebView webView;

    @Override
    protected void initData() {
        // With null or empty content, nothing is loaded and the web view keeps its initial state.
        if (!TextUtils.isEmpty( contentTv )) {
            webView.getSettings().setDefaultTextEncodingName("UTF-8");//设置默认为utf-8
            // The HTML is decoded as UTF-8 and loaded as-is, so '#' and '%' need no escaping.
            webView.loadDataWithBaseURL(null, contentTv, "text/html", "UTF-8", null);//这种写法可以正确解码
        }
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                // The dialog is dismissed before EditCarActivity is started from the dialog's own
                // context.
                dismiss();
                getContext().startActivity( new Intent( getContext(),EditCarActivity.class ) );
                break;
        }
    }
}
