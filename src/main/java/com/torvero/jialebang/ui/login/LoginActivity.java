/*
 * Signs a user in with phone and password or through a WeChat or QQ authorization, and on the same
 * screen lets them reset a forgotten password with a verification code requested for that phone.
 * Clicks are dispatched in onViewClick. Phone login and third-party login both end in onLogin. It
 * either stores the user under USERDATA and opens MainActivity, or stores it under LOGIN_USERDATA
 * and opens PerfectMessageActivity to complete the profile. The reset path needs loadDataVertify
 * to run first, because forget() sends back the check_code that call saved in preferences. The
 * flag field and the 60-second timer keep a second code request from going out until the countdown
 * ends.
 */
package com.torvero.jialebang.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.LoginBean;
import com.torvero.jialebang.bean.VertifyBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.MainActivity;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyToast;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 登录：手机号+密码、第三方登录；忘记密码为同一页面的第二种模式
 */
public class LoginActivity extends BaseActivity {
    /**
     * et_phone is shared by the login and reset panels, so a number typed in one mode is still
     * there after switching.
     */
    private EditText et_phone, et_password, et_verify, et_new_password, et_confirm;
    private TextView vertifyView;
    private View ll_login, ll_forget;

    /**
     * Preference key for the check_code issued for a password reset.
     */
    private static final String VERTIFY = "FORGET_VERTIFY";
    /**
     * login / third_login reply code meaning the profile is not complete yet.
     */
    private static final int CODE_PERFECT = 2;

    @Override
    public int initLayoutId() {
        return R.layout.act_login;
    }

    @Override
    public void initView() {
        setHeaderLeft(R.mipmap.login_back);
        setTitle("登录");
        et_phone = getView(R.id.et_phone);
        et_password = getView(R.id.et_password);
        et_verify = getView(R.id.et_verify);
        et_new_password = getView(R.id.et_new_password);
        et_confirm = getView(R.id.et_confirm);
        ll_login = getView(R.id.ll_login);
        ll_forget = getView(R.id.ll_forget);
        // Kept as a field so the countdown timer can write the remaining seconds into this label.
        vertifyView = getViewAndClick(R.id.verification_code);
        getViewAndClick(R.id.login);
        getViewAndClick(R.id.tv_register);
        getViewAndClick(R.id.tv_forget);
        getViewAndClick(R.id.tv_wechat);
        getViewAndClick(R.id.tv_qq);
        getViewAndClick(R.id.forget_submit);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.login:
                login();
                break;
            case R.id.tv_register:
                startAct(RegisterActivity.class);
                break;
            case R.id.tv_forget:
                showForget(true);
                break;
            case R.id.tv_wechat:
                // The second argument is the account type that third_login receives for this
                // platform.
                authorize(SHARE_MEDIA.WEIXIN, "1");
                break;
            case R.id.tv_qq:
                authorize(SHARE_MEDIA.QQ, "2");
                break;
            case R.id.verification_code:
                loadDataVertify();
                break;
            case R.id.forget_submit:
                forget();
                break;
        }
    }

    /**
     * Only visibility and title change; no input is cleared, which is why the phone survives a
     * finished reset.
     */
    private void showForget(boolean forget) {
        ll_login.setVisibility(forget ? View.GONE : View.VISIBLE);
        ll_forget.setVisibility(forget ? View.VISIBLE : View.GONE);
        setTitle(forget ? "忘记密码" : "登录");
    }

    /**
     * Same phone checks as the register screen; returns the phone or null after a toast.
     */
    private String checkPhone() {
        // Only the length is checked, not the digits: "1380013800" (10 chars) gets the second
        // toast, while any 11 characters pass.
        String tel = et_phone.getText().toString();
        if (tel.length() == 0) {
            MyToast.show(context, "请输入手机号！");
            return null;
        }
        if (tel.length() != 11) {
            MyToast.show(context, "请输入正确的手机号！");
            return null;
        }
        return tel;
    }

    private void login() {
        String tel = checkPhone();
        if (tel == null) return;
        String pw = et_password.getText().toString();
        // Both bounds are inclusive: 5 characters are rejected, 6 and 16 are accepted.
        if (pw.length() < 6 || pw.length() > 16) {
            MyToast.show(context, "请输入6-16位密码！");
            return;
        }
        // device "2" = Android, as the order forms send it.
        addSubscription(ApiUtil.INSTANCE.getApiService(context)
                .login(tel, pw, "2")
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<LoginBean>(context) {
                    @Override
                    protected void _onNext(LoginBean bean) {
                        onLogin(bean, null);
                    }
                }));
    }

    /**
     * Code 0: logged in. CODE_PERFECT: profile incomplete, go on to PerfectMessageActivity
     * (type 1 + openid for a third-party account).
     */
    private void onLogin(LoginBean bean, String openid) {
        // The server message is shown for every reply; a code other than 0 or CODE_PERFECT leaves
        // the user on this screen.
        MyToast.show(context, bean.getMsg());
        if (bean.getCode() == 0) {
            // The same tags the logout code deletes.
            Set<String> tags = new HashSet<>();
            tags.add("jlb");
            // A tag per token lets a push be addressed to this login session; 1 is the sequence
            // number JPush echoes back in its callback.
            tags.add("jlb_" + bean.getData().getToken());
            JPushInterface.setTags(LoginActivity.this, 1, tags);
            // The user data is saved as JSON only on a full login, so other screens see a
            // signed-in user only after this point.
            myShare.putString("USERDATA", new Gson().toJson(bean.getData()));
            // Like the screens that finish a sign-up, open the main screen anew, so that its Home
            // reads the stored user and picks the current house. goToMainActivity is set by
            // logout and token expiry.
            getApp().removeValue("goToMainActivity");
            startAct(MainActivity.class);
            finish();
        } else if (bean.getCode() == CODE_PERFECT) {
            // A separate key keeps an incomplete profile out of USERDATA until
            // PerfectMessageActivity finishes it.
            myShare.putString("LOGIN_USERDATA", new Gson().toJson(bean.getData()));
            // Phone login passes openid null, so PerfectMessageActivity gets no bundle at all in
            // that case.
            Bundle bundle = null;
            if (openid != null) {
                bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putString("openid", openid);
            }
            startAct(PerfectMessageActivity.class, bundle);
            finish();
        }
    }

    /**
     * type sent to third_login: "1" WeChat, "2" QQ.
     */
    private void authorize(SHARE_MEDIA media, String type) {
        // The platform result comes back through the activity result, which onActivityResult
        // forwards to UMShareAPI before this listener fires.
        UMShareAPI.get(context).getPlatformInfo(this, media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // Captured here so that a CODE_PERFECT reply can pass the same openid on to
                // PerfectMessageActivity.
                String openid = data.get("openid");
                addSubscription(ApiUtil.INSTANCE.getApiService(context)
                        .third_login(data.get("name"), data.get("iconurl"), data.get("accessToken"), openid, type)
                        .compose(RxHelper.INSTANCE.handleResult())
                        .subscribeWith(new RxSubscriber<LoginBean>(context) {
                            @Override
                            protected void _onNext(LoginBean bean) {
                                onLogin(bean, openid);
                            }
                        }));
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                MyToast.show(context, "授权失败：" + t.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                MyToast.show(context, "授权取消");
            }
        });
    }

    /**
     * Set false before a request goes out. It becomes true again on a failed reply, on an error,
     * or when the countdown ends.
     */
    private boolean flag = true;//false:请求验证码中  true:可以请求

    private void loadDataVertify() {
        // Taps while a request is in flight or the countdown runs are ignored without a toast.
        if (!flag) return;
        String tel = checkPhone();
        if (tel == null) return;
        // Cleared before the request, so a double tap cannot send two requests.
        flag = false;
        addSubscription(ApiUtil.INSTANCE.getApiService(context)
                .getVerify(tel, "user_retrieve")
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<VertifyBean>(context) {
                    @Override
                    protected void _onNext(VertifyBean bean) {
                        MyToast.show(context, bean.getMsg());
                        if (bean.getCode() == 0) {
                            // Saved in preferences rather than a field, and read by forget() for
                            // the reset call.
                            myShare.putString(VERTIFY, bean.getData().getCheck_code());
                            // On success flag stays false; only the timer's onFinish releases the
                            // button.
                            timer.start();
                        } else {
                            flag = true;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        flag = true;
                    }
                }));
    }

    /**
     * Ticks every 1000 ms for 60000 ms. The label shows whole seconds left: at 59400 ms remaining,
     * 59400 / 1000 = 59 gives "重新获取59".
     */
    private final CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            vertifyView.setText("重新获取" + millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            // Re-enables the code request once the 60 seconds are over.
            flag = true;
            vertifyView.setText("重新获取");
        }
    };

    private void forget() {
        String tel = checkPhone();
        if (tel == null) return;
        // Read from preferences, so a code saved by an earlier request still counts. Without any
        // request the reset is refused.
        String checkCode = myShare.getString(VERTIFY);
        if (AppUtil.isEmpty(checkCode)) {
            MyToast.show(context, "请获取验证码！");
            return;
        }
        String verify = et_verify.getText().toString();
        if (verify.length() == 0) {
            MyToast.show(context, "请输入验证码！");
            return;
        }
        // The code must be exactly 6 characters; only the length is checked here.
        if (verify.length() != 6) {
            MyToast.show(context, "请输入正确的验证码！");
            return;
        }
        String pw = et_new_password.getText().toString();
        String pw2 = et_confirm.getText().toString();
        if (pw.length() < 6 || pw.length() > 16) {
            MyToast.show(context, "请输入6-16位密码！");
            return;
        }
        if (pw2.length() == 0) {
            MyToast.show(context, "请输入重复密码！");
            return;
        }
        if (!pw.equals(pw2)) {
            MyToast.show(context, "输入密码与重复密码不一致！");
            return;
        }
        // This service returns the raw reply text, which is parsed by hand below.
        addSubscription(ApiUtil.INSTANCE.getApiService_GetString(context)
                .forget(tel, pw, pw2, verify, checkCode)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String t) {
                        JSONObject json = AppUtil.getJson(t);
                        MyToast.show(context, json.optString("msg"));
                        // Back to the login form with the phone kept.
                        if (json.optInt("code") == 0) {
                            showForget(false);
                        }
                    }
                }));
    }

    @Override
    public void onLeftClick() {
        // In reset mode the header's back button returns to the login panel instead of leaving the
        // screen.
        if (ll_forget.getVisibility() == View.VISIBLE) {
            showForget(false);
        } else {
            super.onLeftClick();
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule for the system back key: the first press only leaves reset mode.
        if (ll_forget.getVisibility() == View.VISIBLE) {
            showForget(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //授权回调
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so onTick does not keep writing into the label after the screen is
        // gone.
        timer.cancel();
    }
}
