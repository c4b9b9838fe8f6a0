/*
 * A dialog with a title, a second title line, a three-part content row and two buttons. Its layout
 * is inflated and its views are looked up in onCreate. The setters change one text and its
 * visibility each, so they only work once the dialog has been created, for example after show();
 * called earlier they use null view fields. Both buttons close the dialog and then call the
 * DialogCallBack passed to the constructor.
 */
package com.torvero.jialebang.lib.bluetooth.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvero.jialebang.R;

public class CustomDialog extends Dialog implements DialogInterface {
    private String title;
    private String content;
    private TextView mTitleTv, titleB;
    private RelativeLayout mRl;
    private TextView mTv1, mTv2, mTv3;
    private Button mCancelBtn;
    private Button mOkBtn;
    private int index;
    private DialogCallBack callback;

    /**
     * The callback is stored and called by both buttons, so it must not be null by the time either
     * button is clicked.
     */
    public CustomDialog(Context context, int themeResId, DialogCallBack callback) {
        super(context, themeResId);
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dg_custom_dialog);
        mTitleTv = findViewById(R.id.title);
        titleB = findViewById(R.id.titleB);
        mTv1 = findViewById(R.id.custom_dialog_text1);
        mTv2 = findViewById(R.id.custom_dialog_text2);
        mTv3 = findViewById(R.id.custom_dialog_text3);
        mRl = findViewById(R.id.custom_dialog_rl);
        mTitleTv.setText(title);
        mCancelBtn = findViewById(R.id.cancel);
        mOkBtn = findViewById(R.id.sure);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs before the callback, so the dialog is already closing when cancel()
                // runs.
                dismiss();
                callback.cancel();
            }
        });

        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.commit();
            }
        });
    }

    //config custom title
    public void setCustomTitle(String text, boolean isVisible) {
        mTitleTv.setText(text);
        if (isVisible) {
            mTitleTv.setVisibility(View.VISIBLE);
        } else {
            mTitleTv.setVisibility(View.GONE);
        }
    }

    //config custom title
    public void setCustomTitleB(String text, boolean isVisible) {
        titleB.setText(text);
        if (isVisible) {
            titleB.setVisibility(View.VISIBLE);
        } else {
            titleB.setVisibility(View.GONE);
        }
    }

    /**
     * The third view shows text and text2 joined, e.g. "12" and " min" give "12 min"; a null part
     * prints as "null". The flag hides or shows the whole mRl row, not the single views.
     */
    public void setCustomContent(String text1, String key, String text, String text2, boolean isVisible) {
        mTv1.setText(text1);
        mTv2.setText(key);
        mTv3.setText(text + text2);
        if (isVisible) {
            mRl.setVisibility(View.VISIBLE);
        } else {
            mRl.setVisibility(View.GONE);
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden button takes no room in the layout.
     */
    public void setCustomButtonOk(String text, boolean isVisible) {
        mOkBtn.setText(text);
        if (isVisible) {
            mOkBtn.setVisibility(View.VISIBLE);
        } else {
            mOkBtn.setVisibility(View.GONE);
        }
    }

    public void setCustomButtonCancel(String text, boolean isVisible) {
        mCancelBtn.setText(text);
        if (isVisible) {
            mCancelBtn.setVisibility(View.VISIBLE);
        } else {
            mCancelBtn.setVisibility(View.GONE);
        }
    }
}
