/*
 * Collects free-text feedback with a live counter capped at 200 characters and sends it when the
 * header's right button is tapped. initView attaches a TextWatcher that updates the counter and
 * cuts input past the limit. onRightClick calls feedBack, which rejects blank text, takes the
 * village hid stored in the application's values if present, and sends it with the user's token
 * and uid. The request is registered under a key so onDestroy can cancel it, and the screen closes
 * only when the server returns code 0.
 */
package com.torvero.jialebang.ui.mine;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.AddressManageBean;
import com.torvero.jialebang.bean.RegisterBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

public class FeedbackActivity extends BaseActivity {
    private TextView txt_num;
    private EditText contentTv;
    /**
     * Cursor selection bounds read in afterTextChanged and used to delete the character just
     * before the cursor when the limit is passed.
     */
    private int editStart;
    private int editEnd;
    /**
     * Set in beforeTextChanged to the sequence passed there; afterTextChanged reads its length for
     * both the counter and the 200 check.
     */
    private CharSequence temp;

    @Override
    public int initLayoutId() {
        return R.layout.act_feedback;
    }

    @Override
    public void initView() {
        setTitle("意见反馈");
        setHeaderLeft(R.mipmap.login_back);
        getViewAndClick(R.id.head_vRight);

        txt_num = (TextView) getView(R.id.tv_num);
        txt_num.setFocusable(false);
        contentTv = (EditText) getView(R.id.et_desc);

        contentTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = contentTv.getSelectionStart();
                editEnd = contentTv.getSelectionEnd();
                // Counter text is the length over the fixed limit, e.g. "37/200".
                txt_num.setText(temp.length() + "/200");
                if (temp.length() > 200) {
                    MyToast.show(context, "你输入的字数已经超过了限制！");
                    // With the cursor at 201 and no selection this deletes the range 200..201,
                    // then rewrites the text and puts the cursor back at 200; setText runs the
                    // watcher again.
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart - 1;
                    contentTv.setText(s);
                    contentTv.setSelection(tempSelection);
                }
            }
        });
    }

    @Override
    public void onViewClick(View view) {

    }

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        feedBack();
    }

    @Override
    public void initData() {

    }

    private void feedBack() {
        String content = contentTv.getText().toString().trim();
        if (AppUtil.isEmpty(content)) {
            MyToast.show(context, "意见内容不能为空！");
            return;
        }

        // With no stored village info or an empty hid, the request still goes out with an empty
        // hid instead of being blocked.
        AddressManageBean villageInfo = (AddressManageBean) getApp().getValue("HOMEFRAGMENT_VILLAGEINFO");
        String hid = "";
        if(villageInfo != null){
            if(AppUtil.isNoEmpty(villageInfo.getHid())){
                hid = villageInfo.getHid();
            }
        }

        Disposable disposable = ApiUtil.INSTANCE.getApiService(context).feedback(userDeta.getToken(), userDeta.getUid(), content, hid,"1")
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<RegisterBean>(context) {
                    @Override
                    protected void _onNext(RegisterBean bean) {
                        MyLog.d(new Gson().toJson(bean));
                        // The server message is shown for every result, but only code 0 closes the
                        // screen.
                        MyToast.show(FeedbackActivity.this.context, bean.getMsg());
                        if (bean.getCode() == 0) {
                            finish();
                        }
                    }
                });
        // The "feed_back" key must match the one cancelled in onDestroy.
        RxApiManager.get().add("feed_back", disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxApiManager.get().cancel("feed_back");
    }


}
