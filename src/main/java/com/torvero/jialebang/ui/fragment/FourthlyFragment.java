/*
 * Shows the user's profile page: avatar, nickname, car-wash and shopping balances, and a message
 * badge, all filled from the user_info request. The page also sends taps on its many entries to
 * the matching activities. loadData runs from initData and onStartData. It also runs in onResume
 * when the app-level flag "refresh_four" or "refresh" is true. Its subscription is kept under the
 * fixed key "loadData_mineinfo" and cancelled in onDestroyView, before the views it fills go away.
 */
package com.torvero.jialebang.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.welnevan.hg.util.ToastUtils;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.AddressManageBean;
import com.torvero.jialebang.common.BaseFragment;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.address.AddressManageActivity;
import com.torvero.jialebang.ui.aftersale.MineAfterSale2Activity;
import com.torvero.jialebang.ui.coupon.CouponActivity;
import com.torvero.jialebang.ui.mine.FeedbackActivity;
import com.torvero.jialebang.ui.mine.MessageListActivity;
import com.torvero.jialebang.ui.mine.MineInformationActivity;
import com.torvero.jialebang.ui.mine.MinePayActivity;
import com.torvero.jialebang.ui.mine.MyColorfulListActivity;
import com.torvero.jialebang.ui.mine.MyWonderListActivity;
import com.torvero.jialebang.ui.mine.ServiceChargeActivity;
import com.torvero.jialebang.ui.mine.SettingActivity;
import com.torvero.jialebang.ui.mine.car.MineCarActivity;
import com.torvero.jialebang.ui.order.MineOrderActivity;
import com.torvero.jialebang.ui.order.WashCarOrderActivity;
import com.torvero.jialebang.ui.other.KeFuActivity;
import com.torvero.jialebang.ui.property.CommunityAvaiableActivity;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第四个界面
 */

public class FourthlyFragment extends BaseFragment {

    /**
     * View fields filled by loadData from the user_info response.
     */
    private ImageView avatar, bg_view;
    private TextView txt_nickname;
    private TextView car_money;
    TextView shopping_money;
    /**
     * Message icon whose text badge shows the unread count.
     */
    BGABadgeImageView biv_icon;


    @Override
    public int initLayoutId() {
        return R.layout.frg_fourthly;
    }

    /**
     * Asks BaseFragment to draw this page under a translucent status bar.
     */
    @Override
    protected boolean isTranslucentStatus() {
        return true;
    }

    @Override
    public void initView() {
        hideHeader();
        avatar = getView(R.id.mine_iv);
        txt_nickname = getView(R.id.txt_nickname);
        bg_view = getView(R.id.setting_bg);
        car_money = getView(R.id.car_money);
        shopping_money = getView(R.id.shopping_money);
        biv_icon = getView(R.id.biv_icon);

        // Each id registered here has a matching case in onViewClick; a new entry needs both a
        // registration and a case.
        getViewAndClick(R.id.car_pay);
        getViewAndClick(R.id.shopping_pay);
        getViewAndClick(R.id.tv_qq);
        getViewAndClick(R.id.tv_service);
        getViewAndClick(R.id.tv_car);
        getViewAndClick(R.id.tv_maintain);
        getViewAndClick(R.id.tv_property);
        getViewAndClick(R.id.tv_shopping);
        getViewAndClick(R.id.setting);
        getViewAndClick(R.id.message);
        getViewAndClick(R.id.mine_order);
        getViewAndClick(R.id.mine_aftersales);
        getViewAndClick(R.id.mine_feedback);
        getViewAndClick(R.id.mine_car);
        getViewAndClick(R.id.mine_address);
        getViewAndClick(R.id.mine_iv);
        getViewAndClick(R.id.mine_tv);
        getViewAndClick(R.id.mine_coupon);
        getViewAndClick(R.id.mine_score);
        getViewAndClick(R.id.mine_colorful);
        getViewAndClick(R.id.mine_video);
    }

    @Override
    public void initData() {
        loadData();
    }

    @Override
    public void onStartData() {
        super.onStartData();
        loadData();
    }

    @Override
    public void onViewClick(View v) {
        AddressManageBean addressManageBean = (AddressManageBean) getApp().getValue("HOMEFRAGMENT_VILLAGEINFO");
        switch (v.getId()) {
            case R.id.car_pay: //洗车充值
                Bundle bundle = new Bundle();
                bundle.putString("type","car");
                startAct(MinePayActivity.class,bundle);
                break;
            case R.id.message: //消息
                startAct(MessageListActivity.class);
                break;
            case R.id.setting: //设置
                // Started through the host activity with request code 1012, so the result reaches
                // the activity's onActivityResult, not this fragment's.
                getActivity().startActivityForResult(new Intent(context, SettingActivity.class), 1012);
                break;
            case R.id.shopping_pay: //买东西充值
                Bundle bundle1 = new Bundle();
                bundle1.putString("type","shopping");
                startAct(MinePayActivity.class,bundle1);
                break;
            case R.id.tv_qq: //QQ
                startAct(KeFuActivity.class);
                break;
            case R.id.tv_service: //客服中心
                startAct(ServiceChargeActivity.class);
                break;
            case R.id.tv_car: //洗车
                Bundle bundle_car = new Bundle();
                // The four order shortcuts all open MineOrderActivity and differ only in
                // page_type. Two take the value from constants of other activities and two use
                // literal strings, so the receiving side must match both forms.
                bundle_car.putString("page_type", WashCarOrderActivity.WASHCARORDERTYPE);
                startAct(MineOrderActivity.class, bundle_car);
                break;
            case R.id.tv_maintain: //保养
                Bundle bundle_maintain = new Bundle();
                bundle_maintain.putString("page_type", "MAINTAINACTIVITY_TYPE");
                startAct(MineOrderActivity.class, bundle_maintain);
                break;
            case R.id.tv_property: //物业报修
                Bundle bundle_property = new Bundle();
                bundle_property.putString("page_type", CommunityAvaiableActivity.COMMUNITYAVAIABLEACTIVITY);
                startAct(MineOrderActivity.class, bundle_property);
                break;
            case R.id.tv_shopping: //购买物品
                Bundle bundle_shopping = new Bundle();
                bundle_shopping.putString("page_type", "ORDERCONFIRMACTIVITY_TYPE");
                startAct(MineOrderActivity.class, bundle_shopping);
                break;
            case R.id.mine_order: //我的订单
                // Without page_type, MineOrderActivity opens with its own default.
                startAct(MineOrderActivity.class);
                break;
            case R.id.mine_aftersales: //售后服务
                startAct(MineAfterSale2Activity.class);
                break;
            case R.id.mine_feedback: //意见反馈
                startAct(FeedbackActivity.class);
                break;
            case R.id.mine_car: //我的车辆
                startAct(MineCarActivity.class);
                break;
            case R.id.mine_address: //收获地址
                startAct(AddressManageActivity.class);
                break;
            // Both the avatar and the nickname open the profile editor.
            case R.id.mine_iv: //头像
            case R.id.mine_tv: //昵称
                startAct(MineInformationActivity.class);
                break;
            case R.id.mine_coupon: //优惠券
                startAct(CouponActivity.class);
                break;
            case R.id.mine_score: //积分
                // Points are not available; the tap only shows a toast.
                ToastUtils.INSTANCE.toast("暂未开通");
                break;
            case R.id.mine_colorful: //缤纷生活
                startAct(MyColorfulListActivity.class);
                break;
            case R.id.mine_video: //精彩视频
                startAct(MyWonderListActivity.class);
                break;
        }
    }

    //首页信息
    private void loadData() {
        // Expects userDeta to be non-null, because its token and uid are read before the request
        // is sent.
        Disposable subscription = ApiUtil.INSTANCE.getApiService_GetString(context)
                .user_info(userDeta.getToken(), userDeta.getUid())
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>() {
                    @Override
                    protected void _onNext(String s) {
                        MyLog.d(s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // A missing code becomes -1 and is handled like any failure, by
                            // toasting msg.
                            int code = jsonObject.optInt("code", -1);
                            if (code == 0) {
                                // Fills the page from data. The avatar is the image host plus
                                // user_avatar, circle-cropped, with the default head image as both
                                // placeholder and error image. The nickname is set only when
                                // non-empty, so the layout's text stays otherwise. user_coin and
                                // user_coins go to the car and shopping balances. message_num
                                // shows a badge only when it is non-empty and parses to a non-zero
                                // int: "3" shows 3, while "0", a missing value or non-numeric text
                                // (optInt falls back to 0) hide it.
                                JSONObject user_info = jsonObject.getJSONObject("data");
                                //头像
                                Glide.with(avatar.getContext())
                                        .load("http://api.app.example/" + user_info.optString("user_avatar"))
                                        .transform(new CircleCrop())
                                        .placeholder(R.mipmap.d_touxiang)
                                        .error(R.mipmap.d_touxiang)
                                        .into(avatar);
                                //昵称
                                if (AppUtil.isNoEmpty(user_info.optString("user_nickname")))
                                    txt_nickname.setText(user_info.optString("user_nickname"));
                                //洗车余额
                                car_money.setText(user_info.optString("user_coin"));
                                //购物余额
                                shopping_money.setText(user_info.optString("user_coins"));
                                //消息
                                if (AppUtil.isNoEmpty(user_info.optString("message_num")) && user_info.optInt("message_num", 0) != 0)
                                    biv_icon.showTextBadge(user_info.optString("message_num"));
                                else {
                                    // Hiding also clears any badge left over from an earlier load.
                                    biv_icon.hiddenBadge();
                                }

                            } else {
                                MyToast.show(context, jsonObject.optString("msg"));
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only logged, and the views keep their previous
                            // values.
                            e.printStackTrace();
                        }
                    }
                });
        // Every call registers under the same fixed key, which onDestroyView cancels.
        RxApiManager.get().add("loadData_mineinfo", subscription);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelled here because the response callback writes into views that are released with
        // the fragment's view.
        RxApiManager.get().cancel("loadData_mineinfo");
    }

    @Override
    public void onResume() {
        super.onResume();
        // A missing flag counts as false.
        boolean app_refresh_four = getApp().getValue("refresh_four") != null ? (boolean) getApp().getValue("refresh_four") : false;
        boolean app_refresh = getApp().getValue("refresh") != null ? (boolean) getApp().getValue("refresh") : false;
        if (app_refresh_four || app_refresh) {
            // Only "refresh_four" is reset; "refresh" stays as it is, so while it remains true
            // every resume reloads the page.
            getApp().putValue("refresh_four", false);
            loadData();
        }
    }
}
