/*
 * A cancelable dialog anchored to the bottom of the screen, with a text box limited to 200
 * characters and submit and cancel buttons. initView wires both buttons to onViewClick. It also
 * attaches a TextWatcher that updates a count label and trims input past the limit. submit only
 * checks that the box is not empty. Closing the dialog also cancels any request RxApiManager holds
 * under the tag "wishDialog".
 */
package com.torvero.jialebang.ui.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.LoginBean;
import com.torvero.jialebang.common.BaseDialog;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyToast;

public class WishDialog extends BaseDialog {

    /**
     * Text captured in beforeTextChanged. afterTextChanged reads its length for both the counter
     * and the limit check.
     */
    private CharSequence temp;
    private EditText washcarorder_edit;
    private TextView txt_num;
    /**
     * Selection bounds read after each change. They are used to delete the overflow character and
     * to put the cursor back.
     */
    private int editStart;
    private int editEnd;
    private LinearLayout loading;
    private LoginBean.DataBean bean = null;


    public WishDialog(Context context, LoginBean.DataBean dataBean) {
        super(context);
        bean = dataBean;
    }

    @Override
    protected int initLayoutId() {
        return R.layout.dlg_wish;
    }


    @Override
    protected void initWindow() {
        // Places the dialog window at the bottom of the screen through BaseDialog's windowDeploy.
        windowDeploy(-1f, -1f, Gravity.BOTTOM);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

    }

    @Override
    protected void initView() {
        washcarorder_edit = getView(R.id.washcarorder_edit);
        getViewAndClick(R.id.submit);
        getViewAndClick(R.id.cancel);
        loading = getView(R.id.loading);
        txt_num = getView(R.id.txt_num);
        // Looks the text box up again, this time also registering it for clicks. The watcher below
        // is attached to this reference.
        washcarorder_edit = getViewAndClick(R.id.washcarorder_edit);

        washcarorder_edit.addTextChangedListener(new TextWatcher() {
            //EditText输入框文本变化之前会调用该方法
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            //EditText输入框文本变化时会调用该方法
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


            //EditText输入框文本变化之后会调用该方法
            @Override
            public void afterTextChanged(Editable s) {
                editStart = washcarorder_edit.getSelectionStart();
                editEnd = washcarorder_edit.getSelectionEnd();
                // The counter shows the length over 200, e.g. 37 characters shows "37/200".
                txt_num.setText(temp.length() + "/200");

                // Over the limit, the character just before the cursor is removed. Typing a 201st
                // character at the end leaves editStart at 201, so delete(200, 201) drops it and
                // the cursor returns to 200. Writing s back with setText fires this watcher again,
                // which refreshes the counter.
                if (temp.length() > 200) {
                    MyToast.show(getContext(), "你输入的字数已经超过了限制！");
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart - 1;
                    washcarorder_edit.setText(s);
                    washcarorder_edit.setSelection(tempSelection);
                }
            }
        });
    }

    @Override
    protected void onViewClick(View view) {
        if (view.getId() == R.id.submit) {
            submit();
        } else if (view.getId() == R.id.cancel) {
            dismiss();
        }
    }

    /**
     * Rejects empty input with a toast prompt.
     */
    private void submit() {
        String wish = washcarorder_edit.getText().toString();
        if (AppUtil.isEmpty(wish)) {
            MyToast.show(getContext(), "请输入内容");
            return;
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after the base dismiss, so any request registered under "wishDialog" is disposed
        // whenever the dialog closes. That includes the cancel button and touches outside, since a
        // dialog's cancel goes through dismiss.
        RxApiManager.get().cancel("wishDialog");
    }
}
