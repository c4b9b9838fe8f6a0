/*
 * Lets the user pay an existing order by wallet balance, WeChat Pay or Alipay. The order number,
 * amount, page type and order type all come from the launching bundle. initView uses page_type to
 * pick the wallet label and to decide whether the balance row appears, and loadData fetches the
 * user's info to show the matching balance. Tapping pay sends the chosen method to buy_pay, and a
 * third-party method hands the returned data to PayUtils, whose callback reports the outcome. A
 * success, a confirmed abandon and a failure message that starts with the paid text all end in
 * goNext, which either finishes or opens the order list.
 */
package com.torvero.jialebang.ui.property.Second;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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
import com.torvero.jialebang.ui.dialog.EvaluateSubmitDialog;
import com.torvero.jialebang.ui.dialog.OrderPayBackDialog;
import com.torvero.jialebang.ui.order.MineOrderActivity;
import com.torvero.jialebang.ui.order.WashCarOrderActivity;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.PayUtils;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class PaymentActivity extends BaseActivity {


    /**
     * Back does not call super, so the activity stays open until the user confirms in the dialog.
     * Confirming skips the success dialog, because paySucc(false) goes straight to goNext. The
     * title stays empty unless order_type is ServeOrder.
     */
    @Override
    public void onBackPressed() {
        String title="";
        if (getBundle() != null){
            if (getBundle().getString("order_type") != null){
                if (getBundle().getString("order_type").equals("ServeOrder")){
                    title="是否放弃本次支付！";
                }
            }
        }

        OrderPayBackDialog dialog=new OrderPayBackDialog(context,title);
        dialog.setListener(dialog1 -> {
            paySucc(false);
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Shows the same abandon prompt as the back key, so the header's left button and the hardware
     * back leave by one path.
     */
    @Override
    public void onLeftClick() {
        String title="";
        if (getBundle() != null){
            if (getBundle().getString("order_type") != null){
                if (getBundle().getString("order_type").equals("ServeOrder")){
                    title="是否放弃本次支付！";
                }
            }
        }

        OrderPayBackDialog dialog=new OrderPayBackDialog(context,title);
        dialog.setListener(dialog1 -> {
            paySucc(false);
            dialog.dismiss();
        });
        dialog.show();
    }

    @Override
    public int initLayoutId() {
        return R.layout.act_payment;
    }

    @Override
    public void initView() {
        setTitle("支付订单");
        setHeaderLeft(R.mipmap.login_back);
        getApp().getAct().add(this);
        tv_pay=getViewAndClick(R.id.tv_pay);
        ll_1=getViewAndClick(R.id.ll_1);
        ll_2=getViewAndClick(R.id.ll_2);
        ll_3=getViewAndClick(R.id.ll_3);
        tv_balance=getView(R.id.tv_balance);
        tv_name=getView(R.id.tv_name);
        rb_1=getViewAndClick(R.id.rb_1);
        rb_2=getViewAndClick(R.id.rb_2);
        rb_3=getViewAndClick(R.id.rb_3);
        // All three buttons share one listener that funnels into check, so at most one of them
        // stays checked.
        rb_1.setOnCheckedChangeListener(onCheckedChangeListener);
        rb_2.setOnCheckedChangeListener(onCheckedChangeListener);
        rb_3.setOnCheckedChangeListener(onCheckedChangeListener);
        // page_type is read without a null guard, so callers must always put it in the bundle. On
        // the car-wash page the balance row shows only when no coupon is used. On the shop confirm
        // page it always shows. Any other page hides it, leaving only the third-party methods.
        if (getBundle().getString("page_type").equals(WashCarOrderActivity.WASHCARORDERTYPE)){
            tv_name.setText("洗车钱包");

            if (getBundle().getBoolean("use_coupon")){
                ll_1.setVisibility(View.GONE);
            }else {
                ll_1.setVisibility(View.VISIBLE);
            }
        }else if (getBundle().getString("page_type").equals("ORDERCONFIRMACTIVITY_TYPE")){
            tv_name.setText("购物钱包");
            ll_1.setVisibility(View.VISIBLE);
        }else {
            ll_1.setVisibility(View.GONE);
        }

    }
    /**
     * order_type is what gets sent to the server and may be rewritten per payment method.
     * saveOrderType keeps the caller's value, so a later switch back to WeChat or Alipay restores
     * it.
     */
    private String order_num;
    private String total;
    private String order_type="";
    private String saveOrderType="";
    @Override
    public void initData() {
        if (getBundle() != null){
            order_num=getBundle().getString("order_num");
            total=getBundle().getString("total_price");
            MyLog.d("order_num = "+order_num);
            if (getBundle().getString("order_type") != null){
                order_type=getBundle().getString("order_type");
                saveOrderType=order_type;
            }else {
                order_type="";
            }

        }
        // The balance request runs even when the bundle is null, since it only needs the logged-in
        // user's token and uid.
        loadData();
    }
    TextView tv_pay;
    LinearLayout ll_1;
    LinearLayout ll_2;
    LinearLayout ll_3;
    TextView tv_balance;
    TextView tv_name;
    RadioButton rb_1;
    RadioButton rb_2;
    RadioButton rb_3;

    /**
     * Shows the wallet that matches page_type: the shop page reads user_coins, the car-wash page
     * reads user_coin, and other pages leave tv_balance untouched. Success here is code 0, and a
     * missing code counts as failure.
     */
    private void loadData() {
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                .user_info(
                        userDeta.getToken(),
                        userDeta.getUid()
                )
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String s) {
                        MyLog.d(s);
                        JSONObject obj = AppUtil.getJson(s);
                        if (obj.optInt("code",1) == 0) {
                            UserInfoBean infoBean=new Gson().fromJson(s,UserInfoBean.class);
                            if (getBundle().getString("page_type").equals("ORDERCONFIRMACTIVITY_TYPE")){
                                tv_balance.setText("余额:¥"+infoBean.getData().getUser_coins());
                            }else if (getBundle().getString("page_type").equals(WashCarOrderActivity.WASHCARORDERTYPE)){
                                tv_balance.setText("余额:¥"+infoBean.getData().getUser_coin());
                            }

                        } else {
                            MyToast.show(context,obj.optString("msg"));
                        }
                    }
                });
        // The request is tagged so onDestroy can cancel it if the screen closes mid-request.
        RxApiManager.get().add("orderPay_userInfo", disposable);
    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == R.id.tv_pay){
            String payType="";

            // Balance is only payable from the shop or car-wash page, and it replaces order_type
            // with shop or car_wash. From any other page payType is cleared, so the toast below
            // fires as if nothing were chosen.
            if (rb_1.isChecked()){
                payType="balance";
                if (getBundle().getString("page_type").equals("ORDERCONFIRMACTIVITY_TYPE")){
                    order_type="shop";
                }else if (getBundle().getString("page_type").equals(WashCarOrderActivity.WASHCARORDERTYPE)){
                    order_type="car_wash";
                }else {
                    payType="";
                }
            }else if (rb_2.isChecked()){
                // Third-party methods send the caller's original order type, undoing any rewrite
                // left by an earlier balance attempt.
                payType="wxPay";
                order_type=saveOrderType;
            }else if (rb_3.isChecked()){
                payType="aliPay";
                order_type=saveOrderType;
            }
            if (AppUtil.isEmpty(payType)){
                MyToast.show(context,"请选择付款方式！");
                return;
            }

            MyLog.d("http://api.service-host.example/Api/Buy/pay.html?order_num="+order_num
                    +"&payType="+payType+"&order_type="+order_type);
            // Copied into an effectively final local so the callback below can read it.
            String finalPayType = payType;
            Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                    .buy_pay(
                            userDeta.getToken(),
                            userDeta.getUid(),
                            order_num,
                            payType,
                            order_type
                    )
                    .compose(RxHelper.INSTANCE.handleResult())
                    .subscribeWith(new RxSubscriber<String>(context) {
                        @Override
                        protected void _onNext(String s) {
                            MyLog.d(s);
                            JSONObject obj = AppUtil.getJson(s);
                            // This endpoint signals success with status 1, unlike the user-info
                            // call, which uses code 0.
                            if (obj.optInt("status",0) == 1) {
                                PayUtils payUtils=new PayUtils(PaymentActivity.this);
                                if (finalPayType.equals("aliPay")){

                                    // For Alipay the signed order string comes under data.sign. If
                                    // it is empty, nothing is launched and the user stays on this
                                    // screen.
                                    Object data = obj.optJSONObject("data");
                                    String sign = ((JSONObject) data).optString("sign");

                                    if (AppUtil.isNoEmpty(sign)){

                                        payUtils.setAlipayBack(payres -> {
                                            if (payres){
                                                // A ServeOrder caller gets RESULT_OK (-1) with flag
                                                // "true", so it can tell the payment went through.
                                                if ("ServeOrder".equals(getBundle().getString("order_type"))){
                                                    setResult(-1, new Intent().putExtra("flag","true"));
                                                }
                                                paySucc(true);
                                            }
                                        });
                                        payUtils.toAlipay(sign);
                                    }
                                }else if (finalPayType.equals("wxPay")){
                                    // The callback is set before toWx so the reported outcome can
                                    // reach it. A false result leaves the user here to try again.
                                    payUtils.setWxBack(payres -> {
                                        if (payres){
                                            if ("ServeOrder".equals(getBundle().getString("order_type"))){
                                                setResult(-1, new Intent().putExtra("flag","true"));
                                            }
                                            paySucc(true);
                                        }
                                    });
                                    // The whole response is parsed as WxPayBean, and only its data
                                    // part is handed to PayUtils.
                                    WxPayBean wxPayBean=new Gson().fromJson(s,WxPayBean.class);
                                    payUtils.toWx(wxPayBean.getData());
                                }else {
                                    // A balance payment needs no third-party step, so status 1
                                    // alone leads straight to the success dialog.
                                    paySucc(true);
                                }
                            } else {
                                int status = obj.optInt("status");
                                MyToast.show(context,obj.optString("msg"));
                                // A non-success status whose message starts with the
                                // payment-succeeded text is still treated as paid. In that case
                                // the raw message toast is followed by a success toast and the
                                // success dialog.
                                if (obj.optString("msg").startsWith("支付成功")){
                                    MyToast.show(context,"支付成功");
                                    paySucc(true);
                                }
                            }
                        }
                    });
            RxApiManager.get().add("orderPay_buy_recharge", disposable);
        }
    }
    /*获取check*/
    public void check(int id){
        // Clears all three buttons, then checks the one whose id was passed; an unknown id leaves
        // none checked. Unchecking fires the listener with false, which it ignores, so only a
        // button becoming checked calls back into this method.
        rb_1.setChecked(false);
        rb_2.setChecked(false);
        rb_3.setChecked(false);
        if (id == R.id.rb_1){
            rb_1.setChecked(true);
        }else if (id == R.id.rb_2){
            rb_2.setChecked(true);
        }else if (id == R.id.rb_3){
            rb_3.setChecked(true);
        }
    }

    RadioButton.OnCheckedChangeListener onCheckedChangeListener = new RadioButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean b) {
            if(b){
                check(button.getId());
            }
        }
    };
    /**
     * 支付成功后
     */
    public void paySucc(boolean succ){
        // On success the user must dismiss a confirmation dialog before leaving; otherwise the
        // screen leaves at once.
        if (succ){
            EvaluateSubmitDialog dialog=new EvaluateSubmitDialog(context,"您已经支付成功！","知道啦");
            dialog.setListener(dialog1 -> goNext());
            dialog.show();
        }else {
            goNext();
        }
    }

    /**
     * When the caller set orderGoToPayment, this just finishes back to that caller. Otherwise it
     * opens MineOrderActivity with the same page_type and calls the app's removeAct after adding
     * this screen to the app's activity list, as initView also did. Only the first test guards
     * against a null bundle, so the else branch needs one too.
     */
    private void goNext(){
        if (getBundle()!=null && getBundle().getBoolean("orderGoToPayment",false)){

            finish();
        }else {
            Bundle bundle=new Bundle();
            bundle.putString("page_type", getBundle().getString("page_type"));
            startAct(MineOrderActivity.class,bundle);
            getApp().getAct().add(this);
            getApp().removeAct();
        }
    }

    /**
     * Cancels both tagged requests so their callbacks do not run against a destroyed screen, then
     * drops this activity from the app's list.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxApiManager.get().cancel("orderPay_userInfo");
        RxApiManager.get().cancel("orderPay_buy_recharge");
        getApp().removeThisAct(this);
    }
}
