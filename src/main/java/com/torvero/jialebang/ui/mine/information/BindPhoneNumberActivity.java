/*
 * Binds a new mobile number in two steps. First the user requests a code: the number is checked, a
 * flag blocks repeat requests, and on success the server's check code is saved through myShare and
 * a 60-second countdown starts. Then saving sends the number, the typed code and the saved check
 * code to edit_mobile, and the screen closes on code 0. The flag is restored on a request error,
 * on a non-zero code or when the countdown ends. onDestroy stops the timer and cancels both tagged
 * requests.
 */
package com.torvero.jialebang.ui.mine.information;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.RegisterBean;
import com.torvero.jialebang.bean.VertifyBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class BindPhoneNumberActivity extends BaseActivity {

    private Button save_btn;
    /**
     * Key under which myShare holds the check code from the last successful code request.
     * loadBindPhone refuses to submit while it is empty.
     */
    private static final String VERTIFY = "BINDPHONE_VERTIFY";
    private EditText editText_verif;
    private EditText editText_phone;
    private TextView verification_code;
    /**
     * True when a new code may be requested. It is cleared before each request, so a second tap
     * while a request is pending or the countdown runs does nothing.
     */
    private boolean flag = true;


    @Override
    public void initView() {
        setTitle("绑定手机号");
        setHeaderLeft(R.mipmap.login_back);
        getViewAndClick(R.id.save_btn);
        verification_code = (TextView) getViewAndClick(R.id.verification_code);
        editText_verif = (EditText) getView(R.id.editText_verif);
        editText_phone = (EditText) getView(R.id.editText_phone);
    }

    @Override
    public int initLayoutId() {
        return R.layout.act_bindphonenumber;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()){
            case R.id.save_btn:
                loadBindPhone();
                break;
            case R.id.verification_code:
                if (!flag){
                    return;
                }
                if (AppUtil.isEmpty(editText_phone.getText().toString())) {
                    MyToast.show(context,"请输入手机号！");
                    return;
                }
                // Only the length is checked, exactly 11 characters, not whether the characters
                // are digits.
                if (editText_phone.getText().toString().length()!=11){
                    MyToast.show(context,"请输入正确的手机号！");
                    return;
                }

                // Cleared before the request goes out, so a quick double tap sends only one
                // request.
                flag = false;
                loadDataVertify();
                break;

        }
    }
    /**
     * 绑定手机号
     *
     */
    private void loadBindPhone() {
        if (AppUtil.isEmpty(editText_phone.getText().toString())) {
            MyToast.show(context,"请输入手机号！");
            return;
        }
        if (editText_phone.getText().toString().length()!=11){
            MyToast.show(context,"请输入正确的手机号！");
            return;
        }

        // Read from myShare rather than from a field. An empty value means no code has been
        // received yet.
        String vertify = myShare.getString(VERTIFY);
        if (AppUtil.isEmpty(vertify)) {
            MyToast.show(context,"请获取验证码！");
            return;
        }
        if (AppUtil.isEmpty(editText_verif.getText().toString())) {
            MyToast.show(context,"请填写验证码！");
            return;
        }
        // edit_mobile receives the token, uid, new number, the code the user typed, and the stored
        // check code.
        Disposable subscriber = ApiUtil.INSTANCE.getApiService(context)
                .edit_mobile(userDeta.getToken(),userDeta.getUid(),editText_phone.getText().toString(),editText_verif.getText().toString(),vertify)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<RegisterBean>(context) {
                    @Override
                    protected void _onNext(RegisterBean registerBean) {
                        MyLog.d(new Gson().toJson(registerBean));
                        MyToast.show(context,registerBean.getMsg());
                        // Only code 0 closes the screen. Otherwise the message is shown and the
                        // user can edit and retry.
                        if (registerBean.getCode()==0){
                            finish();
                        }
                    }
                });
        RxApiManager.get().add("bindPhone", subscriber);
    }
    /**
     * 手机验证码
     */
    private void loadDataVertify() {
        Disposable subscriber = ApiUtil.INSTANCE.getApiService(context)
                .getVerify(editText_phone.getText().toString(),"user_mobile")
                .compose(RxHelper.INSTANCE.handleResult())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        flag = true;
                    }
                })
                .subscribeWith(new RxSubscriber<VertifyBean>(context) {
                    @Override
                    protected void _onNext(VertifyBean vertifyBean) {
                        // 不记录验证码
                        MyLog.d(vertifyBean.getCode() + " " + vertifyBean.getMsg());
                        MyToast.show(context,vertifyBean.getMsg());
                        if (vertifyBean.getCode()==0){
                            // The check code is stored before the countdown starts. The flag stays
                            // false until onFinish.
                            myShare.putString(VERTIFY,vertifyBean.getData().getCheck_code());
                            timer.start();
                        }else{
                            flag = true;
                        }
                    }
                });
        RxApiManager.get().add("bindPhone_verify", subscriber);
    }

    /**
     * 倒计时
     */
    private CountDownTimer timer = new CountDownTimer(60000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // A tick that arrives while finishing cancels the timer but still updates the label
            // this one time.
            if (isFinishing()) {
                timer.cancel();
            }
            verification_code.setText("重新获取"+millisUntilFinished/1000);
            verification_code.setTextColor(Color.parseColor("#ffffff"));
            verification_code.setBackgroundResource(R.drawable.back_sharp_cb);
        }

        @Override
        public void onFinish() {
            if (isFinishing()) {
                timer.cancel();
            }
            // The flag is restored only here or on failure, so a new code can be requested once
            // the countdown ends.
            flag = true;
            verification_code.setText("重新获取");
            verification_code.setTextColor(Color.parseColor("#ffffff"));
            verification_code.setBackgroundResource(R.drawable.btn_verify);
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown, so its callbacks stop touching views after the screen is
        // destroyed.
        timer.cancel();
        RxApiManager.get().cancel("bindPhone_verify");
        RxApiManager.get().cancel("bindPhone");
    }
}
