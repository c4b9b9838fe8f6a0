/*
 * Collects free-text feedback of at most 200 characters and sends it when the header's right
 * button is tapped. A TextWatcher updates the counter text and trims input past the limit.
 * feedBack() checks that the text is not blank, looks up the selected community's hid in the
 * application store, and posts both with the user's token and uid. The request is registered under
 * "feed_back" so onDestroy can cancel it.
 */
package com.torvero.jialebang.ui.mine;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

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

/**
 * 意见反馈
 */
public class BusinessFeedbackActivity extends BaseActivity {


    private EditText contentTv;
    private TextView txt_num;
    private CharSequence temp;
    private int editStart;
    private int editEnd;

    @Override
    public void initView() {
        setTitle("给业务代表反馈");
        setHeaderLeft(R.mipmap.login_back);
        setHeaderRightTxt(R.string.evaluate_right);
        TextView tv = (TextView) getHeaderRight();
        // The header's right text gets the sp_15 size in pixels and a right-aligned layout with a
        // dp_7 right margin.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_15));
        Toolbar.LayoutParams param = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        param.setMargins(0,0,getResources().getDimensionPixelSize(R.dimen.dp_7),0);
        param.gravity = Gravity.RIGHT;
        tv.setLayoutParams(param);


        txt_num = (TextView) getView(R.id.tv_num);
        contentTv = (EditText) getView(R.id.et_desc);
        contentTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,    int after) {
                // Holds the text as it was before the edit; afterTextChanged takes both the
                // counter value and the limit check from this, not from s.
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                editStart = contentTv.getSelectionStart();
                editEnd = contentTv.getSelectionEnd();

                txt_num.setText(temp.length()+"/200");
                if (temp.length() > 200) {

                    MyToast.show(context,"你输入的字数已经超过了限制！");
                    // Over the limit, the range from editStart-1 to editEnd is deleted and the
                    // cursor goes back to editStart-1, e.g. a cursor at 201 removes the character
                    // at index 200 and leaves the cursor at 200.
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart - 1;
                    contentTv.setText(s);
                    contentTv.setSelection(tempSelection);
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public int initLayoutId() {
        return R.layout.act_feedback;
    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);

        feedBack();
    }

    private void feedBack() {
        // Trimmed first, so input made only of spaces counts as empty and is rejected.
        String content = contentTv.getText().toString().trim();
        if (AppUtil.isEmpty(content)){
            MyToast.show(context, "意见内容不能为空！");
            return;
        }

        //选中的小区信息
        AddressManageBean addressManageBean = (AddressManageBean) getApp().getValue("HOMEFRAGMENT_VILLAGEINFO");
        // hid stays empty when no community is stored or its hid is empty; the request is still
        // sent.
        String hid = "";
        if (addressManageBean!=null&& AppUtil.isNoEmpty(addressManageBean.getHid())){
             hid = addressManageBean.getHid();
        }

        Disposable disposable = ApiUtil.INSTANCE.getApiService(context).feedback(userDeta.getToken(),userDeta.getUid(),content,hid,"2")
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<RegisterBean>(context) {
                    @Override
                    protected void _onNext(RegisterBean registerBean) {
                        MyLog.d(new Gson().toJson(registerBean));
                        MyToast.show(context,registerBean.getMsg());
                        // The server's message is shown whatever the code; the page closes only
                        // when the code is 0.
                        if (registerBean.getCode() == 0){
                            finish();
                        }
                    }
                });
        RxApiManager.get().add("feed_back",disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxApiManager.get().cancel("feed_back");
    }
}
