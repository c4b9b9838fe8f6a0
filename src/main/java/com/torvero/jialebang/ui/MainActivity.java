/*
 * Runs the app's main screen: a bottom NavGroup whose tab tags pick one of five fragments, which
 * are shown in one container through hide/show transactions. On each resume and on every
 * EventUpdateUser bus event it reads the stored USERDATA login and either requests user info to
 * fill the message and cart badges, or hides both badges and posts a zero EventMsgCount. Tabs 1 to
 * 4 and the fire alarm button send a user without stored login data to LoginActivity and check the
 * first tab again. Setup in initData also asks the server for a coupon offer and for an upgrade,
 * and the resulting dialogs are dismissed when the activity is destroyed.
 */
package com.torvero.jialebang.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.CommonResponse;
import com.torvero.jialebang.bean.CouponBean;
import com.torvero.jialebang.bean.UpgradeBean;
import com.torvero.jialebang.bean.UserInfoBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.common.BaseFragment;
import com.torvero.jialebang.common.MyApplication;
import com.torvero.jialebang.data.event.EventMsgCount;
import com.torvero.jialebang.data.event.EventUpdateUser;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.retrofit.RxBus;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.coupon.CouponActivity;
import com.torvero.jialebang.ui.dialog.CouponDialog;
import com.torvero.jialebang.ui.fragment.FireAlarmFragment;
import com.torvero.jialebang.ui.fragment.FourthlyFragment;
import com.torvero.jialebang.ui.fragment.HomeFragment;
import com.torvero.jialebang.ui.fragment.NeighborhoodFragment;
import com.torvero.jialebang.ui.fragment.SecondFragment;
import com.torvero.jialebang.ui.login.LoginActivity;
import com.torvero.jialebang.ui.other.KeFuActivity;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;
import com.torvero.jialebang.view.NavGroup;
import com.torvero.jialebang.view.NavView;
import com.torvero.jialebang.view.UpgradeDialog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

public class MainActivity extends BaseActivity implements NavGroup.OnCheckedChangeListener {

    public NavGroup groupFooter;
    public TextView shopping_dot_num, mine_dot_num;//两个dot
    public FrameLayout shopping_dot, mine_dot;


    /**
     * Index in this list equals the numeric tag of a NavView, so tags must stay within 0 to 4 or
     * fragments.get throws.
     */
    private List<BaseFragment> fragments;
    /**
     * True only during the two seconds after a first back press on the home tab; a second press in
     * that window exits.
     */
    private boolean isExit;
    private ImageView iv_alarm;
    /**
     * Index of the fragment now shown; its default of 0 matches the fragment that initData places
     * first.
     */
    private int pager;

    /**
     * Any message resets the exit flag; exit() sends one with a 2000 ms delay.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.initSDK();
        groupFooter = (NavGroup) getView(R.id.main_groupFooter);
        groupFooter.setOnCheckedChangeListener(this);
        iv_alarm = (ImageView) getViewAndClick(R.id.iv_fire_alarm);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Application-wide values act as one-shot requests to open a tab, so each is removed after
        // reading and applies to a single resume only.
        if (getApp().getValue("goToShopping") != null) {
            if ((Boolean) getApp().getValue("goToShopping")) {
                groupFooter.check(R.id.main_nav2);
            }
            getApp().removeValue("goToShopping");
        }
        if (getApp().getValue("page_type") != null) {
            if (((String) getApp().getValue("page_type")).equals("MINEORDERACTIVITY_TYPE")) {
                groupFooter.check(R.id.main_nav3);
            }
            getApp().removeValue("page_type");
        }
        // Runs on every resume, so the badges are refreshed each time the user comes back to this
        // screen.
        load();
    }

    private void load() {
        if (AppUtil.isNoEmpty(myShare.getString("USERDATA"))) {
            // The user may have logged in since this screen was made (tab gate, logout).
            userDeta = new Gson().fromJson(myShare.getString("USERDATA"), com.torvero.jialebang.bean.LoginBean.DataBean.class);
            loadData();
        } else {
            // Without login data no request is made; both badges are hidden and listeners get a
            // count of zero.
            mine_dot.setVisibility(View.GONE);
            mine_dot_num.setVisibility(View.GONE);
            shopping_dot.setVisibility(View.GONE);
            shopping_dot_num.setVisibility(View.GONE);
            RxBus.getDefault().post(new EventMsgCount(0));
        }
    }


    @Override
    public void initView() {
        mine_dot = (FrameLayout) getView(R.id.mine_dot);
        shopping_dot = (FrameLayout) getView(R.id.shopping_dot);
        shopping_dot_num = (TextView) getView(R.id.shopping_dot_num);
        mine_dot_num = (TextView) getView(R.id.mine_dot_num);
    }

    @Override
    public void initData() {
        // Built only once, so a later call reuses the same fragment instances instead of creating
        // duplicates.
        if (fragments == null) {
            fragments = new ArrayList<>();
            fragments.add(new HomeFragment());
            fragments.add(new SecondFragment());
            fragments.add(new FireAlarmFragment());
            fragments.add(new NeighborhoodFragment());
            fragments.add(new FourthlyFragment());
        }
        //添加第一个fragment
        getSupportFragmentManager().beginTransaction().replace(R.id.main_flyContainer, fragments.get(0)).commit();
        initRx();
        showCoupon();
        checkUpgrade();
    }

    private void checkUpgrade() {
        addSubscription(
                ApiUtil.INSTANCE.getApiService().upgrade("android")
                        .compose(RxHelper.INSTANCE.handleResult())
                        .subscribeWith(new RxSubscriber<CommonResponse<UpgradeBean>>() {
                            @Override
                            protected void _onNext(CommonResponse<UpgradeBean> response) {
                                if (response.getCode() == 0) {
                                    // The server version must be strictly newer than the built-in
                                    // string; an equal version shows nothing.
                                    if (compareVersion(response.getData().getVersion(), "3.0.1") > 0) {
                                        // Any earlier upgrade dialog is dismissed before the field
                                        // is replaced, so no shown dialog loses its only
                                        // reference.
                                        if (upgradeDialog != null) {
                                            upgradeDialog.dismiss();
                                        }
                                        upgradeDialog = new UpgradeDialog(MainActivity.this, response.getData());
                                        upgradeDialog.show();
                                    }
                                }
                            }
                        })
        );
    }

    /**
     * Compares dot-separated parts left to right, treating a missing part as "0"; returns positive
     * when a is newer, negative when older, zero when equal, so "3.0" equals "3.0.0".
     */
    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "0";
            String q = i < y.length ? y[i] : "0";
            // Two numeric parts of different length compare by length, so "10" beats "9" (2 minus
            // 1 gives 1); same-length or non-numeric parts compare as strings, so "3.1" against
            // "3.0.1" gives "1" over "0", a positive result.
            int c = (p.matches("\\d+") && q.matches("\\d+") && p.length() != q.length()) ? p.length() - q.length() : p.compareTo(q);
            if (c != 0) return c;
        }
        return 0;
    }

    private void initRx() {
        addSubscription(RxBus.getDefault().toObservable(EventUpdateUser.class).subscribe(eventUpdateUser -> {
            load();
        }));
    }

    private void showCoupon() {
        // A stored value of 1 is written only after a coupon is claimed successfully, so once
        // claimed the offer request is skipped for good.
        if (myShare.getInt("have_coupon") == 1) {
            return;
        }

        addSubscription(
                ApiUtil.INSTANCE.getApiService().showCoupon()
                        .compose(RxHelper.INSTANCE.handleResult())
                        .subscribeWith(new RxSubscriber<CommonResponse<CouponBean>>() {
                            @Override
                            protected void _onNext(CommonResponse<CouponBean> commonResponse) {
                                if (commonResponse.getCode() == 0) {
                                    showCouponDialog();
                                }
                            }
                        })
        );
    }

    private void getCoupon() {
        // userDeta is filled by load() only when USERDATA exists, so this check keeps the request
        // from running without it.
        if (AppUtil.isEmpty(myShare.getString("USERDATA"))) {
            startAct(LoginActivity.class);
            return;
        }

        addSubscription(
                ApiUtil.INSTANCE.getApiService().getCoupon(userDeta.getUid(), userDeta.getToken())
                        .compose(RxHelper.INSTANCE.handleResult())
                        .subscribeWith(new RxSubscriber<CommonResponse<CouponBean>>() {
                            @Override
                            protected void _onNext(CommonResponse<CouponBean> commonResponse) {
                                if (commonResponse.getCode() == 0) {
                                    // Marks the coupon as claimed so showCoupon stops offering it
                                    // on later starts.
                                    myShare.putInt("have_coupon", 1);
                                    MyToast.show(MainActivity.this, "领取优惠券成功！");
                                    startAct(CouponActivity.class);
                                } else {
                                    MyToast.show(MainActivity.this, commonResponse.getMsg());
                                }
                            }
                        })
        );
    }

    private CouponDialog couponDialog;

    private void showCouponDialog() {
        // The dialog is built once and reused; its confirm callback runs getCoupon.
        if (couponDialog == null) {
            couponDialog = new CouponDialog(context, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    getCoupon();
                    return null;
                }
            });
        }
        couponDialog.show();
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()){
            case R.id.iv_fire_alarm://火灾报警
                if (AppUtil.isEmpty(myShare.getString("USERDATA"))) {
                    startAct(LoginActivity.class);
                    groupFooter.check(R.id.main_nav0);
                    return;
                }
                groupFooter.check(-1);
                // Index 2 is FireAlarmFragment, the same page reached from a nav tab tagged 2.
                changePager(2);
                break;
            case R.id.kefu://客服
                startAct(KeFuActivity.class);
                break;
        }
    }

    @Override
    public void onCheckedChanged(NavGroup navGroup, NavView navView, int checkedId) {
        if (navView.getTag() != null) {
            // Tags are parsed as integers, so a non-numeric tag throws NumberFormatException here.
            int pager = Integer.parseInt(navView.getTag().toString());
            // Every tab except the first (tag 0) needs stored login data.
            if (pager == 3 || pager == 4 || pager == 1 || pager == 2) {
                if (AppUtil.isEmpty(myShare.getString("USERDATA"))) {
                    startAct(LoginActivity.class);
                    groupFooter.check(R.id.main_nav0);
                    return;
                }
            }
            changePager(pager);
        }
    }

    private void changePager(int pager) {
        // Selecting the current page again does nothing, so switchFragment never hides and shows
        // the same fragment.
        if (pager == this.pager)
            return;

        Fragment from = fragments.get(this.pager);
        Fragment to = fragments.get(pager);
        // The index is updated before switching so that later calls take this fragment as the one
        // to hide.
        this.pager = pager;
        switchFragment(from, to);
    }
    /**
     * 界面切换，淡出淡入的动画效果
     */
    public void switchFragment(Fragment from, Fragment to) {
        if(from == null || to == null){
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        // A fragment is added to the container only on its first visit; after that it is only
        // shown again, keeping its state.
        if(!to.isAdded()){//先判断是否被add过
            ft.hide(from).add(R.id.main_flyContainer,to).commit();//隐藏当前的fragment，add下一个到Activity中
        }else{
            ft.hide(from).show(to).commit();//隐藏当前的fragment，显示下一个
            // onStartData is called only when an already-added fragment is shown again, not on its
            // first add; a fragment that is not a BaseFragment only produces a log line.
            try {
                ((BaseFragment)to).onStartData();
            }catch (Exception e){
                MyLog.e("Fragment not extends BaseFragment!");
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back on any tab other than home returns to the first tab; only on home does it start the
        // exit sequence.
        if (pager == 0) {
            exit();
        } else {
            groupFooter.setCheckedChildByPosition(0);
        }
    }

    public void exit() {
        if (isExit == false) {
            isExit = true;
            MyToast.show(context, "再按一次退出程序");
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            // Reached only by a second back press within 2000 ms of the first.
            getApp().clear();
        }
    }

    public void loadData() {
        // The user info request is kept under the key "main_userInfo" in RxApiManager, not through
        // addSubscription, so onDestroy cancels it by that key.
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context).user_info(userDeta.getToken(), userDeta.getUid()).compose(RxHelper.INSTANCE.handleResult()).subscribeWith(new RxSubscriber<String>() {
            @Override
            public boolean _onError(String error) {
                // On a failed request both badges are hidden and a zero count is posted, the same
                // as when no user is logged in.
                shopping_dot.setVisibility(View.GONE);
                shopping_dot_num.setVisibility(View.GONE);
                mine_dot.setVisibility(View.GONE);
                mine_dot_num.setVisibility(View.GONE);
                RxBus.getDefault().post(new EventMsgCount(0));
                return super._onError(error);
            }

            @Override
            protected void _onNext(String s) {
                MyLog.d(s);
                JSONObject json = AppUtil.getJson(s);
                // A missing code defaults to 1, so a reply without one is treated as a failure and
                // its msg is shown.
                if (json.optInt("code", 1) == 0) {
                    Gson gson = new Gson();
                    UserInfoBean userInfo = gson.fromJson(s, UserInfoBean.class);
                    // A non-zero message count shows the badge and posts that count on RxBus so
                    // other listeners stay in step.
                    if (AppUtil.isNoEmpty(userInfo.getData().getMessage_num() + "") && userInfo.getData().getMessage_num() != 0) {
                        RxBus.getDefault().post(new EventMsgCount(userInfo.getData().getMessage_num()));
                        mine_dot.setVisibility(View.VISIBLE);
                        mine_dot_num.setVisibility(View.VISIBLE);
                        // 设置mypage 消息数量
                        if (userInfo.getData().getMessage_num() > 99){
                            mine_dot_num.setText("99+");
                        }else {
                            mine_dot_num.setText("" + userInfo.getData().getMessage_num());
                        }
                    } else {
                        mine_dot.setVisibility(View.GONE);
                        mine_dot_num.setVisibility(View.GONE);
                        RxBus.getDefault().post(new EventMsgCount(0));
                    }
                    // The cart badge follows the same rule as the message badge: shown only for a
                    // positive count and capped at "99+".
                    if (userInfo.getData().getCart_num() > 0) {
                        shopping_dot_num.setVisibility(View.VISIBLE);
                        shopping_dot.setVisibility(View.VISIBLE);
                        if (userInfo.getData().getCart_num() > 99){
                            shopping_dot_num.setText("99+");
                        }else {
                            shopping_dot_num.setText("" + userInfo.getData().getCart_num());
                        }
                    } else {
                        shopping_dot.setVisibility(View.GONE);
                        shopping_dot_num.setVisibility(View.GONE);
                    }

                } else {
                    MyToast.show(context, json.optString("msg"));
                }

            }
        });
        RxApiManager.get().add("main_userInfo", disposable);
    }

    @Override
    protected void onDestroy() {
        MyLog.e(getClass(), "主页挂掉");
        super.onDestroy();
        // The user info request is cancelled by its key before all other requests in RxApiManager
        // are cancelled.
        RxApiManager.get().cancel("main_userInfo");
        RxApiManager.get().cancelAll();
        if (couponDialog != null) {
            couponDialog.dismiss();
        }
        if (upgradeDialog != null) {
            upgradeDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to the UMeng share API and to any upgrade dialog, which may be
        // waiting on an activity result.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
        if (upgradeDialog != null) {
            upgradeDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public int initLayoutId() {
        return R.layout.act_main;
    }


    @Override
    protected boolean ownTitleBar() {
        return true;
    }

    /**
     * Holds the latest upgrade dialog so it can be replaced, receive activity results and be
     * dismissed in onDestroy.
     */
    private UpgradeDialog upgradeDialog;
}
