/*
 * A two-button confirm dialog styled with dialog2 whose layout is inflated in the constructor, so
 * its chainable setters can run before show(). onCreate only attaches the prebuilt view. Cancel
 * and OK both dismiss the dialog and then call the matching DialogCallBack method. A typical use
 * is new DialogTwoButton(ctx, cb).setTitle(t).setContent(c, true).show().
 */
package com.torvero.jialebang.lib.bluetooth.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvero.jialebang.R;

public class DialogTwoButton extends Dialog implements DialogInterface {

    private Button mCancelBtn;
    private Button mOkBtn;
    private TextView mTitleTv;
    private TextView mAnswerTv;
    private TextView mContentTv;
    private View mDialogView;
    private ImageView mTitleIv;
    private DialogCallBack mCallback;
    private RelativeLayout title_rl;

    public DialogTwoButton(Context context, DialogCallBack callback) {
        super(context, R.style.dialog2);
        mCallback = callback;
        initView(context);
    }


    private void initView(Context context) {
        // Inflated with a null parent, so the root's layout_ attributes are not applied; the view
        // is attached later in onCreate.
        mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_two_button, null);
        mTitleTv = (TextView) mDialogView.findViewById(R.id.dialog_two_title);
        mContentTv = (TextView) mDialogView.findViewById(R.id.dialog_two_content);
        mCancelBtn = (Button) mDialogView.findViewById(R.id.dialog_two_cancel);
        mOkBtn = (Button) mDialogView.findViewById(R.id.dialog_two_yes);
        mAnswerTv = (TextView) mDialogView.findViewById(R.id.tv_answer);
        mTitleIv = (ImageView) mDialogView.findViewById(R.id.title_image);
        title_rl = mDialogView.findViewById(R.id.title_rl);


        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs first, so the dialog is already closing when the callback runs.
                dismiss();
                mCallback.cancel();
            }
        });

        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mCallback.commit();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attaches the view built in initView, so the views the setters changed before show() are
        // the ones displayed.
        setContentView(mDialogView);

    }

    public DialogTwoButton setTitle(String title) {
        mTitleTv.setText(title);
        return this;
    }


    public DialogTwoButton setContentTextViewGravity(int gravity) {
        // Leaves the gravity unchanged if the content view was not found in the layout.
        if (mContentTv == null) {
            return this;
        }
        mContentTv.setGravity(gravity);
        return this;
    }

    public DialogTwoButton setContent(String content, boolean isVisible) {
        mContentTv.setText(content);
        if(isVisible){
            mContentTv.setVisibility(View.VISIBLE);
        }else{
            mContentTv.setVisibility(View.GONE);
        }
        return this;
    }

    public TextView getContentTv() {
        return mContentTv;
    }

    public DialogTwoButton setButtonText(String yesText, String cancelText) {
        mOkBtn.setText(yesText);
        mCancelBtn.setText(cancelText);
        return this;
    }

    public TextView getTitleTv() {
        return mTitleTv;
    }

    /**
     * Setting any image also makes the image view visible; nothing here hides it again.
     */
    public DialogTwoButton setTitleIv(int imageId) {
        mTitleIv.setVisibility(View.VISIBLE);
        mTitleIv.setImageResource(imageId);
        return this;
    }

    public DialogTwoButton setAnswer(String answer) {
        // A null or empty answer changes nothing, so an earlier answer and its visibility stay as
        // they were.
        if (!TextUtils.isEmpty(answer)) {
            if (mAnswerTv.getVisibility() == View.GONE) {
                mAnswerTv.setVisibility(View.VISIBLE);
            }
            mAnswerTv.setText(answer);
        }
        return this;
    }

    /**
     * Hides or shows the whole title_rl container at once, whatever title text or image was set.
     */
    public DialogTwoButton setTitleVisible(boolean titleVisible){
        if(titleVisible){
            title_rl.setVisibility(View.VISIBLE);
        }else{
            title_rl.setVisibility(View.GONE);
        }
        return this;
    }
}
