/*
 * Splash screen that decides where the app opens and refreshes its own background image. initData
 * records the start time and compares the installed versionCode with the stored one to choose the
 * guide or the main screen. It also gates the launch request behind a privacy dialog until that
 * dialog is accepted. loadData stores a newer image URL and pre-downloads it for the next start,
 * while the current start shows the URL saved earlier. goToNext then holds the screen until two
 * seconds after the start time, and toGuideActivityOrMainActivity opens the next screen and
 * finishes.
 */
package com.torvero.jialebang.ui;

import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.LaunchActivityBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.common.MyApplication;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.lib.bluetooth.widget.DialogCallBack;
import com.torvero.jialebang.lib.bluetooth.widget.DialogTwoButton;
import com.torvero.jialebang.ui.web.ServiceAgreementWebActivity;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;

import io.reactivex.disposables.Disposable;

/**
 * 启动页
 */
public class LaunchActivity extends BaseActivity {

    /**
     * Preference keys for the splash image URL and for the server time value that marks which
     * image is stored.
     */
    private static final String LAUNCH_URL = "LAUNCH_URL";
    private static final String LAUNCH_VERSION = "LAUNCH_VERSION";
    private ImageView imageView;
    /**
     * Time initData began, the base for the two-second minimum.
     */
    private long curTime;
    private DialogTwoButton privacyDialog;
    /**
     * True only when the installed versionCode differs from the stored one, sending this start to
     * the guide.
     */
    private boolean enterGuide;
    /**
     * Kept so onDestroy can remove a pending delayed navigation.
     */
    private Handler delayHandler;


    @Override
    public void initView() {
        hideHeader();
        // Loads whatever URL the last successful request stored, with the bundled splash as
        // placeholder and on error; the fresh request only affects the next start.
        imageView = getView(R.id.back);
        // 网络图片
        Glide.with(imageView.getContext()).load(myShare.getString(LAUNCH_URL)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.bg_splash).error(R.mipmap.bg_splash).dontAnimate().centerCrop().into(imageView);
    }

    @Override
    public void initData() {
        // Taken before any dialog, so time spent reading the privacy terms counts toward the two
        // seconds.
        curTime = System.currentTimeMillis();

        getApp();
        int lastVersion = MyApplication.myShare.getInt("LAST_VERSION");
        PackageInfo appVersion = AppUtil.getAppVersion(context);
        enterGuide = false;
        if (appVersion != null) { // 版本判断是否需要引导页
            // The new versionCode is saved at once, so the guide appears on only one start per
            // version.
            if (appVersion.versionCode != lastVersion) {
                enterGuide = true;
                getApp();
                MyApplication.myShare.putInt("LAST_VERSION", appVersion.versionCode); // 保存最新版本号
            }
        }

        // The dialog's agree button sets this flag, so the dialog keeps showing until it has been
        // accepted once.
        boolean seePrivacy = myShare.getBoolean("see_privacy");
        if (!seePrivacy) {
            showPrivacyDialog();
        } else {
            loadData();
        }
    }

    private void loadData() {
        Disposable subscribe = ApiUtil.INSTANCE.getApiService(context).launch("3")
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<LaunchActivityBean>() {

                    // Errors still navigate, so a failed request does not hold the user on the
                    // splash.
                    @Override
                    public boolean _onError(String error) {
                        goToNext();
                        return super._onError(error);
                    }

                    @Override
                    protected void _onNext(LaunchActivityBean o) {
                        MyLog.d(new Gson().toJson(o));

                        String time = myShare.getString(LAUNCH_VERSION);
                        if (o.getCode() == 0) {
                            // A changed time value means a new image. Its URL and time are saved,
                            // and the file is fetched at 720 by 1280 into Glide's cache, ready for
                            // initView on the next start.
                            if (!o.getData().getTime().equals(time)) {
                                myShare.putString(LAUNCH_VERSION, o.getData().getTime());
                                myShare.putString(LAUNCH_URL, o.getData().getImg_path());

                                Glide.with(getApplicationContext())
                                        .load(o.getData().getImg_path())
                                        .downloadOnly(720, 1280);
                            }
                        }
                        // Reached for every response code, so only the stored image depends on
                        // success.
                        goToNext();
                    }

                });
        RxApiManager.get().add("launch", subscribe);
    }

    /**
     * Dismissing the dialog, cancelling the launch request and clearing queued callbacks stop any
     * of them acting on this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (privacyDialog != null) {
            privacyDialog.dismiss();
        }

        RxApiManager.get().cancel("launch");
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Example: if the response arrives 600 ms after curTime, navigation is posted 1400 ms later;
     * after 2000 ms or more it happens at once.
     */
    public void goToNext() { // 最少保持2秒的启动页
        long end = System.currentTimeMillis() - curTime;
        if (end >= 2000) {
            toGuideActivityOrMainActivity();
        } else {
            delayHandler = new Handler();
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toGuideActivityOrMainActivity();
                }
            }, 2000 - end);
        }
    }

    public void showPrivacyDialog() {
        privacyDialog = new DialogTwoButton(this, new DialogCallBack() {
            @Override
            public void commit() {
                super.commit();
                myShare.putBoolean("see_privacy", true);
                loadData(); // 加载接口数据
            }

            @Override
            public void cancel() {
                super.cancel();
                finish(); // 点击不同意退出应用
            }
        });
        privacyDialog.setTitle("服务条款");
        privacyDialog.setButtonText(getString(R.string.agree), getString(R.string.not_agree));
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        String content = getString(R.string.privacy_dialog_content);
        String links1 = getString(R.string.privacy_dialog_link1);
        String links2 = getString(R.string.privacy_dialog_link2);
        spanBuilder.append(content);
        // Each link substring is found by indexOf in the content and made clickable; the numbers 7
        // and 12 are sent unchanged to the agreement page as its type.
        spanBuilder.setSpan(new CustomClickSpan(7), content.indexOf(links1), content.indexOf(links1) + links1.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spanBuilder.setSpan(new CustomClickSpan(12), content.indexOf(links2), content.indexOf(links2) + links2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        TextView contentTv = privacyDialog.getContentTv();
        contentTv.setText(spanBuilder);
        // LinkMovementMethod is needed for the spans to receive clicks.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());

        // Not cancelable by back or outside touch, so the user must choose agree or decline.
        privacyDialog.setCanceledOnTouchOutside(false);
        privacyDialog.setCancelable(false);
        privacyDialog.show();
    }

    /**
     * finish removes the splash from the back stack.
     */
    public void toGuideActivityOrMainActivity() {
        if (enterGuide) { // 新版本进入引导页
            startAct(GuideActivity.class);
        } else {
            startAct(MainActivity.class);
        }
        finish();
    }

    @Override
    protected boolean isTranslucentStatus() {
        return true;
    }

    @Override
    public void onViewClick(View paramView) {
    }

    @Override
    public int initLayoutId() {
        return R.layout.act_launch;
    }

    /**
     * 点击要显示对应的颜色变化
     */
    class CustomClickSpan extends ClickableSpan {//继承ClickableSpan

        private int type;

        CustomClickSpan(int type) {
            this.type = type;
        }

        @Override
        public void updateDrawState(final TextPaint textPaint) {//改变颜色
            super.updateDrawState(textPaint);
            textPaint.setUnderlineText(false);//不显示下划线
            textPaint.setColor(Color.parseColor("#29BCD9"));//显示颜色
        }

        /**
         * type is passed as a string under SERVICE_AGREEMENT to ServiceAgreementWebActivity.
         */
        @Override
        public void onClick(View widget) {//点击打开对应的协议页面
            Bundle bundle = new Bundle();
            bundle.putString("SERVICE_AGREEMENT", String.valueOf(type));
            startAct(ServiceAgreementWebActivity.class, bundle);
        }
    }
}
