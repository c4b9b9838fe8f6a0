/*
 * Pays for an existing order: it shows the total passed in, fetches the wallet balance, lets the
 * user pick one of three payment checkboxes and calls buy_pay with the order number. For "aliPay"
 * and "wxPay" the response's payment data is handed to PayUtils, and its success callback ends in
 * paySucc. For "balance", a success status goes straight to paySucc. paySucc opens
 * MineOrderActivity and removes the tracked activities when the bundle carries page_type, and
 * otherwise just finishes; leaving through the header back button or the system back button shows
 * a dialog whose confirm also runs paySucc.
 */
package com.torvero.jialebang.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.UserInfoBean;
import com.torvero.jialebang.bean.WxPayBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.dialog.OrderPayBackDialog;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.PayUtils;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class OrderPayActivity extends BaseActivity {
    private TextView go_pay,txt_price, txt_balance;
    private CheckBox check_wallet, check_wechat, check_alipay;
    /**
     * order_type is the value sent to the server and is overwritten per payment method, so
     * saveOrderType keeps the bundle's value for restoring; both start as "".
     */
    private String order_num,order_type="",saveOrderType="",total;

    @Override
    public int initLayoutId() {
        return R.layout.act_orderpay;
    }

    @Override
    public void initView() {
        setTitle(R.string.order_pay_title);
        setHeaderLeft(R.mipmap.login_back);
        txt_price = (TextView)getView(R.id.txt_price);
        txt_balance = (TextView)getView(R.id.txt_balance);
        check_wallet = (CheckBox)getView(R.id.check_wallet);
        // The three listeners make the checkboxes act like a radio group: checking one unchecks
        // the other two, while unchecking leaves none selected, which goToPay rejects. The lambdas
        // read the fields at click time, after all three are assigned.
        check_wallet.setOnClickListener(view -> {
            if (check_wallet.isChecked()) {
                check_alipay.setChecked(false);
                check_wechat.setChecked(false);
            }
        });
        check_alipay = (CheckBox)getView(R.id.check_alipay);
        check_alipay.setOnClickListener(view -> {
            if (check_alipay.isChecked()) {
                check_wallet.setChecked(false);
                check_wechat.setChecked(false);
            }
        });
        check_wechat = (CheckBox)getViewAndClick(R.id.check_wechat);
        check_wechat.setOnClickListener(view -> {
            if (check_wechat.isChecked()) {
                check_wallet.setChecked(false);
                check_alipay.setChecked(false);
            }
        });
        getViewAndClick(R.id.go_pay);
    }

    @Override
    public void initData() {
        if (getBundle() != null) {
            order_num = getBundle().getString("order_num");
            total = getBundle().getString("total_price");
            MyLog.d("order_num = "+ order_num);
            // saveOrderType is set only when the bundle carries order_type; otherwise both stay
            // "".
            if (getBundle().getString("order_type") != null) {
                saveOrderType = order_type = getBundle().getString("order_type");
            } else {
                order_type = "";
            }
        }
        // total arrives as text and is shown as given with a "¥" prefix.
        txt_price.setText("¥"+total);
        loadData();
    }

    /**
     * Fetches user info only to show the wallet balance (user_coin), unformatted.
     */
    private void loadData() {
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                .user_info(userDeta.getToken(), userDeta.getUid())
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String s) {
                        MyLog.d(s);
                        JSONObject jsonObject = AppUtil.getJson(s);
                        int code = jsonObject.optInt("code", 1);
                        if (code==0){
                            UserInfoBean data = new Gson().fromJson(s, UserInfoBean.class);
                            txt_balance.setText("余额:¥"+data.getData().getUser_coin());
                        }else {
                            MyToast.show(context,jsonObject.optString("msg"));
                        }
                    }
                });
        RxApiManager.get().add("orderPay_userInfo", disposable);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels both request keys this screen registers.
        RxApiManager.get().cancel("orderPay_userInfo");
        RxApiManager.get().cancel("orderPay_buy_recharge");
        getApp().removeThisAct(this);
    }

    /**
     * With a page_type in the bundle, opens MineOrderActivity with the same page_type, then adds
     * this screen to the app's activity list and calls removeAct so it is closed with the others.
     * Without one it just finishes, returning to the caller along with any result set before.
     */
    public void paySucc() {
        if (getBundle() != null && getBundle().getString("page_type") != null) {
            Bundle bundle = new Bundle();
            bundle.putString("page_type", getBundle().getString("page_type"));
            startAct(MineOrderActivity.class, bundle);
            //清除之前所有的Activity
            getApp().getAct().add(this);
            getApp().removeAct();
        } else {
            finish();
        }
    }

    @Override
    public void onLeftClick() {
        // Only the "ServeOrder" order type gets tip text; every other type passes "" to the
        // dialog. Confirming the dialog runs paySucc, the same exit as a completed payment.
        String tips = "";
        if (getBundle() != null && getBundle().getString("order_type") != null && getBundle().getString("order_type").equals("ServeOrder")) {
            tips = "是否放弃本次支付！";
        }
        OrderPayBackDialog orderPayBackDialog = new OrderPayBackDialog(context, tips);
        orderPayBackDialog.setListener(listenerDialog -> {
                    paySucc();
                    orderPayBackDialog.dismiss();
                });
        orderPayBackDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Same dialog as onLeftClick; super is not called, so system back never closes the screen
        // directly.
        String tips = "";
        if (getBundle() != null && getBundle().getString("order_type") != null && getBundle().getString("order_type").equals("ServeOrder")) {
            tips = "是否放弃本次支付！";
        }
        OrderPayBackDialog orderPayBackDialog = new OrderPayBackDialog(context, tips);
        orderPayBackDialog.setListener(listenerDialog -> {
                    paySucc();
                    orderPayBackDialog.dismiss();
                });
        orderPayBackDialog.show();
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.go_pay://支付
                goToPay();
                break;
        }
    }

    private void goToPay() {
        // The checkboxes are checked in the order wallet, alipay, wechat, and a later one would
        // win, though the listeners keep at most one checked. Wallet always sends order_type
        // "car_wash"; the other two restore the bundle's value from saveOrderType.
        String payType = "";
        if (check_wallet.isChecked()) {
            order_type = "car_wash";
            payType = "balance";
        }
        if (check_alipay.isChecked()) {
            order_type = saveOrderType;
            payType = "aliPay";
        }
        if (check_wechat.isChecked()) {
            order_type = saveOrderType;
            payType = "wxPay";
        }
        if (AppUtil.isEmpty(payType)) {
            MyToast.show(context, "请选择付款方式！");
            return;
        }
        MyLog.d("http://api.shop.example/Api/Buy/pay.html?order_num="+order_num+"&payType="+payType+"&order_type="+order_type);
        // Copied into an effectively final local so the callback lambdas can read it.
        String finalPayType = payType;

        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                .buy_pay(userDeta.getToken(), userDeta.getUid(), order_num, payType, order_type)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String s) {
                        MyLog.d(s);
                        JSONObject jsonObject = AppUtil.getJson(s);
                        // This endpoint reports success through "status" == 1 rather than "code";
                        // a missing status defaults to 0 and counts as failure.
                        int status = jsonObject.optInt("status", 0);
                        if (status == 1){
                            PayUtils payUtils = new PayUtils(OrderPayActivity.this);
                            if (finalPayType.equals("aliPay")) {
                                // The app-side payment starts only when a non-empty sign is
                                // returned. On success, a "ServeOrder" order also sets RESULT_OK
                                // with "flag" = "true" for the caller before paySucc.
                                String sign = jsonObject.optJSONObject("data").optString("sign");
                                if (AppUtil.isNoEmpty(sign)) {
                                    payUtils.setAlipayBack(b -> {
                                        if (b) {
                                            if ("ServeOrder".equals(getBundle().getString("order_type"))) {
                                                setResult(RESULT_OK, new Intent().putExtra("flag", String.valueOf(true)));
                                            }
                                            paySucc();
                                        }
                                    });
                                    payUtils.toAlipay(sign);
                                }
                            } else if (finalPayType.equals("wxPay")) {
                                payUtils.setWxBack(b -> {
                                    if (b) {
                                        if ("ServeOrder".equals(getBundle().getString("order_type"))) {
                                            setResult(RESULT_OK, new Intent().putExtra("flag", String.valueOf(true)));
                                        }
                                        paySucc();
                                    }
                                });
                                // The whole response is parsed as WxPayBean, and its data is
                                // passed to the payment call.
                                payUtils.toWx(new Gson().fromJson(s, WxPayBean.class).getData());
                            } else {
                                // For "balance", status 1 already means paid, so it goes straight
                                // to paySucc.
                                paySucc();
                            }
                        }else {
                            jsonObject.optInt("status");
                            // The server msg is shown on failure; a msg starting with "支付成功"
                            // (payment succeeded) is still treated as success and runs paySucc.
                            MyToast.show(context,jsonObject.optString("msg"));
                            if (jsonObject.optString("msg").startsWith("支付成功")){
                                MyToast.show(context, "支付成功");
                                paySucc();
                            }
                        }
                    }
                });
        // The key matches the one cancelled in onDestroy.
        RxApiManager.get().add("orderPay_buy_recharge", disposable);
    }

}
