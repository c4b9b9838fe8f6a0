/*
 * Runs a top-up screen whose mode comes from the launching bundle: a "type" of "car" selects mode
 * 2, any other value mode 1, and a missing key leaves 0. initData fires three independent requests
 * (balance, promotion text, card list), and each fills its views when its own reply arrives. Two
 * paths lead to payment. Tapping a card asks the server for an order on that card, and the button
 * sends a typed amount; both then open RechargeDialog, whose chosen method goes to
 * loadRechargePay, which hands the signed order to PayUtils. Every subscription is stored in
 * RxApiManager under a string key that onDestroy cancels.
 */
package com.torvero.jialebang.ui.mine;

import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.RechargeAdapter;
import com.torvero.jialebang.bean.AddressManageBean;
import com.torvero.jialebang.bean.RechargeActivitiesBean;
import com.torvero.jialebang.bean.RechargeBean;
import com.torvero.jialebang.bean.RechargeCardBean;
import com.torvero.jialebang.bean.UserInfoBean;
import com.torvero.jialebang.bean.WxPayBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.dialog.RechargeDialog;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.PayUtils;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MinePayActivity extends BaseActivity {

    /**
     * Five promotion labels; initView hides all of them and only loadData ever shows one,
     * activities_5.
     */
    private TextView txt_balance,activities_1,activities_2,activities_3,
            activities_4,activities_5;
    private EditText edit_price;
    private LRecyclerView recyclerView;
    private RechargeAdapter adapter;
    /**
     * Replaced wholesale by the parsed server array in loadRechargeList; the empty list from
     * initData holds nothing until then.
     */
    private List<RechargeCardBean> list;
    private LRecyclerViewAdapter recyclerViewAdapter = null;
    /**
     * Recharge mode sent as a string with the card list, card order and amount order requests: 2
     * for "car", 1 otherwise, 0 if the bundle carries no "type".
     */
    private int type;

    @Override public int initLayoutId() {
        return R.layout.act_minepay;
    }

    @Override public void initView() {
        setTitle("充值");
        setHeaderLeft(R.mipmap.login_back);
        setHeaderRightTxt(R.string.mine_pay_right);
        // 设置 TextView 的文字大小为 15sp
        ((TextView) getHeaderRight()).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_15));


        activities_1=getView(R.id.activities_1);
        activities_2=getView(R.id.activities_2);
        activities_3=getView(R.id.activities_3);
        activities_4=getView(R.id.activities_4);
        activities_5=getView(R.id.activities_5);
        edit_price=getView(R.id.edit_price);

        txt_balance = getView(R.id.txt_balance);
        getViewAndClick(R.id.recharge_btn);

        // Labels start hidden so nothing shows until loadData's reply picks which text to display.
        activities_5.setVisibility(View.GONE);
        activities_2.setVisibility(View.GONE);
        activities_3.setVisibility(View.GONE);
        activities_4.setVisibility(View.GONE);
        activities_1.setVisibility(View.GONE);
        recyclerView = getView(R.id.lr_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new RechargeAdapter(context);
        recyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(recyclerViewAdapter);
        // Cards arrive in one response, so pull-to-refresh and paging are switched off.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);

        // Tapping a card starts the card order flow with that card's id instead of a typed amount.
        adapter.setOnItemListener((position, bean) -> {
            loadRechargeCard(bean.getId());
        });

    }

    @Override public void initData() {
        list = new ArrayList<>();
        // type must be set before the loads below, since loadRechargeList sends it and loadData's
        // reply reads it to pick the text.
        if (getBundle() != null && getBundle().containsKey("type")) {
            if (getBundle().getString("type").equals("car")) {
                type = 2;
            } else {
                type = 1;
            }
        }
        loadUserInfo();
        loadData();
        loadRechargeList();
    }

    private void loadRechargeList() {
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context).RechargeCard_index(userDeta.getToken(), userDeta.getUid(),type+"").compose(RxHelper.INSTANCE.handleResult()).subscribeWith(new RxSubscriber<String>(context) {
            @Override protected void _onNext(String s) {
                MyLog.d(s);
                JSONObject json = AppUtil.getJson(s);
                // Only code 0 fills the list; any other code leaves the adapter as it was and
                // shows no message.
                if (json.optInt("code")==0) {
                    list=JSON.parseArray(json.optString("data"),RechargeCardBean.class);
                    adapter.setDataList(list);
                }
            }
        });
        RxApiManager.get().add("recharge_loadRechargeList", disposable);
    }

    private void loadData() {
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context).activities(userDeta.getToken(), userDeta.getUid()).compose(RxHelper.INSTANCE.handleResult()).subscribeWith(new RxSubscriber<String>(context) {
            @Override protected void _onNext(String s) {
                MyLog.d(s);
                JSONObject json = AppUtil.getJson(s);
                if (json.optInt("code")==0) {
                    // Gson parses the whole body again into the bean; the org.json object above
                    // only served to read the code.
                    RechargeActivitiesBean bean = new Gson().fromJson(s,RechargeActivitiesBean.class);

                    activities_5.setVisibility(View.VISIBLE);
                    // Car mode shows the content field, every other mode content1.
                    if(type==2){
                        activities_5.setText(bean.getData().getContent());
                    }else {
                        activities_5.setText(bean.getData().getContent1());
                    }

                    activities_2.setVisibility(View.GONE);
                    activities_3.setVisibility(View.GONE);
                    activities_4.setVisibility(View.GONE);
                    activities_1.setVisibility(View.GONE);
                }else{
                    MyToast.show(context,json.optString("msg"));
                }
            }
        });
        RxApiManager.get().add("recharge_activities", disposable);
    }

    private void loadUserInfo() {
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context).user_info(userDeta.getToken(), userDeta.getUid()).compose(RxHelper.INSTANCE.handleResult()).subscribeWith(new RxSubscriber<String>(context) {
            @Override protected void _onNext(String s) {
                MyLog.d(s);
                JSONObject json = AppUtil.getJson(s);
                // A reply without a code defaults to 1 and so counts as a failure.
                if (json.optInt("code", 1) == 0) {
                    UserInfoBean bean = new Gson().fromJson(s, UserInfoBean.class);
                    // The balance field follows the bundle directly rather than type: "car" shows
                    // user_coin, any other value user_coins, and with no "type" key the label is
                    // left unset.
                    if (getBundle() != null && getBundle().containsKey("type")) {
                        if (getBundle().getString("type").equals("car")) {
                            txt_balance.setText("当前账户余额" + bean.getData().getUser_coin() + "(元)");
                        } else {
                            txt_balance.setText("当前账户余额" + bean.getData().getUser_coins() + "(元)");
                        }
                    }


                } else {
                    MyToast.show(context, json.optString("msg"));
                }
            }
        });
        RxApiManager.get().add("recharge_userInfo", disposable);
    }

    private void loadRechargeCard(String id) {
        // Village info is read from the app-wide value store under this key; its village_id goes
        // with the card order.
        AddressManageBean villageInfo = (AddressManageBean)getApp().getValue("HOMEFRAGMENT_VILLAGEINFO");
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context).RechargeCard_card(userDeta.getToken(), userDeta.getUid(),id,type+"",villageInfo.getVillage_id()).compose(RxHelper.INSTANCE.handleResult()).subscribeWith(new RxSubscriber<String>(context) {
            @Override protected void _onNext(String s) {
                MyLog.d(s);
                JSONObject json = AppUtil.getJson(s);
                if (json.optInt("code")==0) {

                    RechargeDialog dialog = new RechargeDialog(context);
                    // The dialog's tag carries the chosen pay method as a string; it is paired
                    // with ore_order_num from this reply for loadRechargePay.
                    dialog.setListener(dialog1 -> {
                        String str = (String) dialog1.getTag();
                        loadRechargePay(json.optJSONObject("data").optString("ore_order_num"),str);
                    });
                    dialog.show();

                }
            }
        });
        // Registered under the same key as loadRecharge, so onDestroy cancels both order flows
        // through this one key.
        RxApiManager.get().add("recharge_btn", disposable);
    }

    /**
     * Cancels each of the five keys this screen's requests register.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        RxApiManager.get().cancel("recharge_activities");
        RxApiManager.get().cancel("recharge_btn");
        RxApiManager.get().cancel("recharge_pay");
        RxApiManager.get().cancel("recharge_userInfo");
        RxApiManager.get().cancel("recharge_loadRechargeList");
    }

    @Override public void onViewClick(View v) {
        if (v.getId() == R.id.recharge_btn) {
            loadRecharge();
        }

    }

    private void loadRecharge() {
        String price = edit_price.getText().toString();
        // An empty amount stops here with a toast; no other check is made on the text, and the
        // server gets it as typed.
        if (AppUtil.isEmpty(price)) {
            MyToast.show(context, "充值金额不能为空！");
            return;
        }
        AddressManageBean villageInfo = (AddressManageBean)getApp().getValue("HOMEFRAGMENT_VILLAGEINFO");
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context).recharge(userDeta.getToken(), userDeta.getUid(), price,type+"",villageInfo.getVillage_id()).compose(RxHelper.INSTANCE.handleResult()).subscribeWith(new RxSubscriber<String>(context) {
            @Override protected void _onNext(String s) {
                MyLog.d(s);
                JSONObject json = AppUtil.getJson(s);
                // On success the order number o_num from RechargeBean feeds the same dialog and
                // pay path as the card flow.
                if (json.optInt("code")==0) {
                    RechargeBean bean = new Gson().fromJson(s, RechargeBean.class);

                    RechargeDialog dialog = new RechargeDialog(context);
                    dialog.setListener(dialog1 -> {
                        String str = (String) dialog1.getTag();
                        loadRechargePay(bean.getData().getO_num(),str);
                    });
                    dialog.show();

                }
            }
        });
        RxApiManager.get().add("recharge_btn", disposable);
    }

    private void loadRechargePay(String o_num, String buy_type) {
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context).buy_pay(userDeta.getToken(), userDeta.getUid(),o_num,buy_type,"recharge").compose(RxHelper.INSTANCE.handleResult()).subscribeWith(new RxSubscriber<String>(context) {
            @Override protected void _onNext(String s) {
                MyLog.d(s);
                JSONObject json = AppUtil.getJson(s);
                // This endpoint signals success with status 1, unlike the code 0 the other replies
                // use.
                if (json.optInt("status")==1) {
                    PayUtils payUtils = new PayUtils(MinePayActivity.this);
                    // Only "aliPay" and "wxPay" are acted on; any other method tag leaves the
                    // reply unused.
                    if (buy_type.equals("aliPay")) {
                        String sign = json.optJSONObject("data").optString("sign");
                        // A blank sign skips the payment without any message.
                        if (AppUtil.isNoEmpty(sign)) {
                            payUtils.setAlipayBack(bool ->{
                                if(bool){
                                    // A successful payment sets both refresh flags in the app-wide
                                    // store, then closes this screen.
                                    getApp().putValue("refresh",true);
                                    getApp().putValue("refresh_four",true);
                                    finish();
                                }
                            });
                            payUtils.toAlipay(sign);
                        }
                    }
                    else if (buy_type.equals("wxPay")) {//微信

                        // The WeChat branch parses the full typed bean, since PayUtils.toWx takes
                        // its data object rather than a single sign string.
                        WxPayBean bean = new Gson().fromJson(s,WxPayBean.class);
                        payUtils.setWxBack(bool ->{
                            if(bool){
                                getApp().putValue("refresh",true);
                                getApp().putValue("refresh_four",true);
                                finish();
                            }
                        });
                        payUtils.toWx(bean.getData());
                    }
                }else{
                    MyToast.show(context,json.optString("msg"));
                }
            }
        });
        RxApiManager.get().add("recharge_pay", disposable);
    }

    @Override public void onRightClick(View right) {
        // Forwards the same bundle so the details screen receives the same "type".
        startAct(DetailsActivity.class, getBundle());
    }

    /**
     * 点空白处隐藏键盘
     * @param ev 事件
     * @return 是否拦截事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a finger lift can hide the keyboard; the event is still passed on normally
        // afterwards.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }


    /**
     * 判断是否应该隐藏键盘
     * @param v 当前获得焦点的view
     * @param event MotionEvent事件
     * @return true 隐藏键盘 , false 不隐藏键盘
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Null or non-EditText focus gives false, so the keyboard is only hidden when a text field
        // holds focus.
        if (v != null && (v instanceof EditText)) {
            //点击EditText的事件，忽略它。
            int[] l = {0, 0};
            // Window coordinates are compared with the event's X and Y, which the activity
            // receives relative to its window.
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();

            // Bounds are strict: with an EditText at (40, 300) sized 600 by 120, a lift at (700,
            // 350) lies outside 40..640 and returns true, and one exactly on the edge x = 40 also
            // counts as outside.
            return !(event.getX() > left && event.getX() < right && event.getY() > top
                    && event.getY() < bottom);
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

}
