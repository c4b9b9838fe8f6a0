/*
 * Registration screen that validates phone, SMS code, password pair and agreement checkbox, then
 * posts them and closes on a success code. Tapping the code button validates the phone and sets
 * flag false. loadDataVertify then stores the server's check_code under VERTIFY and starts a
 * 60-second countdown. flag returns to true on a request error, a nonzero response code or the end
 * of the countdown. register() reads the stored check code back and sends it with the typed code.
 */
package com.torvero.jialebang.ui.login;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.torvero.jialebang.ui.web.ServiceAgreementWebActivity;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity {
    private EditText register_phone,
            register_verify,
            register_password1,
            register_password2;
    private CheckBox service_check;
    private LinearLayout register;
    private TextView vertifyView;
    /**
     * Preference key for this screen's check code, kept apart from the "PERF_VERTIFY" key of the
     * profile screen.
     */
    private static final String VERTIFY = "REGISTER_VERTIFY";
    @Override
    public int initLayoutId() {
        return R.layout.act_register;
    }

    @Override
    public void initView() {
        setHeaderLeft(R.mipmap.login_back);
        setTitle(R.string.register_title);
        getViewAndClick(R.id.register_serve);

        register_phone = (EditText) getView(R.id.register_phone);
        register_verify = (EditText) getView(R.id.register_verify);
        register_password1 = (EditText) getView(R.id.register_password1);
        register_password2 = (EditText) getView(R.id.register_password2);
        service_check = (CheckBox) getViewAndClick(R.id.service_check);
        register = (LinearLayout) getViewAndClick(R.id.register);
        vertifyView = (TextView) getViewAndClick(R.id.verification_code);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.register:
                register();
                break;
            case R.id.register_serve://服务协议
                Bundle bundle = new Bundle();
                // Value "1" is passed under "SERVICE_AGREEMENT" to the agreement web screen.
                bundle.putString("SERVICE_AGREEMENT", "1");
                startAct(ServiceAgreementWebActivity.class,bundle);
                break;
            case R.id.verification_code://获取验证码
                // Ignores taps while a code request is pending or the countdown is running.
                if (!flag) return;
                if(AppUtil.isEmpty(register_phone.getText().toString())) {
                    MyToast.show(context,"请输入手机号！");
                    return;
                }

                if (register_phone.getText().toString().length() != 11) {
                    MyToast.show(context,"请输入正确的手机号！");
                    return;
                }
                // flag is cleared before the request. loadDataVertify relies on this caller having
                // already checked the phone.
                flag = false;
                loadDataVertify();
                break;
        }
    }

    /**
     * Checks run in order, and each failure shows a toast and stops: phone empty, phone not 11
     * characters, no stored check code, code empty, password outside 6 to 16 characters, repeat
     * empty, passwords different, agreement unchecked.
     */
    private void register() {
        if (register_phone.getText().toString().length() == 0) {
            MyToast.show(context,"请输入手机号！");
            return;
        }
        if (register_phone.getText().toString().length() != 11) {
            MyToast.show(context,"请输入正确的手机号！");
            return;
        }

        String checkCode = myShare.getString(VERTIFY);
        if(AppUtil.isEmpty(checkCode)) {
            MyToast.show(context, "请获取验证码！");
            return;
        }

        if (AppUtil.isEmpty(register_verify.getText().toString())) {
            MyToast.show(context, "请填写验证码！");
            return;
        }

        if (register_password1.getText().toString().length() < 6 || register_password1.getText().toString().length() > 16) {
            //密码须为 6-16 位
            MyToast.show(context,"请输入6-16位密码！");
            return;
        }

        if (register_password2.getText().toString().length() == 0) {
            MyToast.show(context,"请输入重复密码！");
            return;
        }

        if (!register_password1.getText().toString().equals(register_password2.getText().toString())) {
            MyToast.show(context,"输入密码与重复密码不一致！");
            return;
        }
        if(!service_check.isChecked()){
            MyToast.show(context,"请查看并同意服务条款");
            return;
        }


        // Only this condition enforces a 6-character code. For example, a 4-character code passes
        // every check above, and this condition then skips the request without a message.
        if (register_phone.getText().toString().length() == 11
                && register_verify.getText().toString().length() == 6
                && register_password1.getText().toString().length() > 5
                && register_password1.getText().toString().length() < 17
                && register_password2.getText().toString().length() > 5
                && register_password2.getText().toString().length() < 17
                && service_check.isChecked()){

            Disposable disposable = ApiUtil.INSTANCE.getApiService(context)
                    .register(
                            register_phone.getText().toString(),
                            register_password1.getText().toString(),
                            register_password1.getText().toString(),
                            register_verify.getText().toString(),
                            checkCode
                    )
                    .compose(RxHelper.INSTANCE.handleResult())
                    .subscribeWith(new RxSubscriber<RegisterBean>(context){
                        @Override
                        protected void _onNext(RegisterBean bean) {
                            MyLog.d(new Gson().toJson(bean));
                            MyToast.show(context,bean.getMsg());
                            // Only code 0 closes the screen; other codes leave the form filled in
                            // after the toast.
                            if (bean.getCode() == 0){
                                finish();
                            }
                        }
                    });
            RxApiManager.get().add("register",disposable);
        }
    }

    private boolean flag = true;//false:请求验证码中  true:可以请求
    /**
     * Expects the caller to have validated the phone and set flag false.
     */
    private void loadDataVertify() {
        Disposable disposable = ApiUtil.INSTANCE.getApiService(context)
                .getVerify(register_phone.getText().toString(), "user_register")
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<VertifyBean>(context){
                    @Override
                    protected void _onNext(VertifyBean bean) {
                        MyLog.d(new Gson().toJson(bean));
                        MyToast.show(context,bean.getMsg());
                        if (bean.getCode() == 0){
                            myShare.putString(VERTIFY, bean.getData().getCheck_code());
                            // Stores check_code for register() and starts the countdown, which
                            // keeps flag false for 60 seconds.
                            timer.start();
                        }else{
                            flag = true;
                        }
                    }

                    // Re-enables the code button before the default error handling runs.
                    @Override
                    public void onError(Throwable e) {
                        flag = true;
                        super.onError(e);
                    }
                });
        RxApiManager.get().add("register_verify", disposable);
    }

    /**
     * 60-second countdown that ticks each second. The button shows whole seconds left, e.g. 30500
     * ms shows "重新获取30".
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Stops further ticks once the activity is finishing.
            if (isFinishing()) timer.cancel();
            vertifyView.setText("重新获取" + millisUntilFinished / 1000);
            vertifyView.setTextColor(Color.parseColor("#ffffff"));
            vertifyView.setBackgroundResource(R.drawable.back_sharp_cb);
        }

        @Override
        public void onFinish() {
            if (isFinishing()) timer.cancel();
            // Countdown over, so a new code may be requested.
            flag = true;
            vertifyView.setText("重新获取");
            vertifyView.setTextColor(Color.parseColor("#ffffff"));
            vertifyView.setBackgroundResource(R.drawable.btn_verify);
        }
    };

    /**
     * Cancels the tagged code and register requests and stops the countdown when the screen is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxApiManager.get().cancel("register_verify");
        RxApiManager.get().cancel("register");
        timer.cancel();
    }
}
