/*
 * Shows an order before it is placed and then submits it, in one of two modes taken from the
 * launching bundle: a cart checkout when "cart_ids" is non-empty, or else a direct purchase when
 * "gid" and "num" are non-empty and "spec_id" is present. initData loads the goods rows, freight,
 * total and item count for that mode and, separately, the user's address list to pick a delivery
 * address. The chosen address id is kept as the tag of txt_address and its text in that same view;
 * uploadingOrder reads both back, so an address must have been loaded or picked through
 * AddressManageActivity before paying works. A successful submit posts a ShoppingEvent and opens
 * PaymentActivity with the order number and the displayed total, and each request is registered
 * under a key that onDestroy cancels.
 */
package com.torvero.jialebang.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.OrderConfirmAdapter;
import com.torvero.jialebang.bean.AddressManageBean;
import com.torvero.jialebang.bean.AddressManageCodeBean;
import com.torvero.jialebang.bean.OrderConfirmBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.retrofit.RxBus;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.address.AddressManageActivity;
import com.torvero.jialebang.ui.property.Second.PaymentActivity;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;

public class OrderConfirmActivity extends BaseActivity{
    /**
     * Serves as the mode value sent to AddressManageActivity and PaymentActivity ("page_type"),
     * and as the extra key under which the picked address comes back in onActivityResult.
     */
    public static final String ORDERCONFIRMACTIVITY_TYPE = "ORDERCONFIRMACTIVITY_TYPE";
    private TextView txt_price, txt_price2, txt_price3, txt_freight, txt_freight2;
    private TextView txt_name, txt_phone, txt_address;
    private LRecyclerView recyclerView;
    private OrderConfirmAdapter orderConfirmAdapter;
    private LRecyclerViewAdapter recyclerViewAdapter = null;
    /**
     * Starts empty in initData; later rows come from the server responses, which clear and refill
     * the adapter directly rather than going through this list.
     */
    private ArrayList<OrderConfirmBean.DataBean.ListBean> list;
    /**
     * Copied from the launching bundle in initData; which of them are set decides between cart and
     * direct purchase, both when loading the order and when submitting it.
     */
    private String cart_ids,goods_gid,goods_num,spec_id;
    private TextView txt_num;

    @Override
    public int initLayoutId() {
        return R.layout.act_orderconfirm;
    }

    @Override
    public void initView() {
        setTitle(R.string.order_confirm_title);
        setHeaderLeft(R.mipmap.login_back);
        getViewAndClick(R.id.go_pay);
        getViewAndClick(R.id.orderconfirm_addressedit);
        txt_price = (TextView)getView(R.id.txt_price);
        txt_price2 = (TextView)getView(R.id.txt_price2);
        txt_price3 = (TextView)getView(R.id.txt_price3);
        txt_freight = (TextView)getView(R.id.txt_freight);
        txt_freight2 = (TextView)getView(R.id.txt_freight2);
        txt_name = (TextView)getView(R.id.txt_name);
        txt_phone = (TextView)getView(R.id.txt_phone);
        txt_address = (TextView)getView(R.id.txt_address);
        txt_num = (TextView)getView(R.id.txt_num);
        recyclerView = (LRecyclerView)getView(R.id.l_recycler_view);
        orderConfirmAdapter = new OrderConfirmAdapter(context);
        recyclerViewAdapter = new LRecyclerViewAdapter(orderConfirmAdapter);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The whole order arrives in one response, so pull-to-refresh and load-more are turned
        // off.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
    }

    @Override
    public void initData() {
        list = new ArrayList<>();
        orderConfirmAdapter.addAll(list);
        cart_ids = getBundle().getString("cart_ids");
        goods_gid = getBundle().getString("gid");
        goods_num = getBundle().getString("num");
        spec_id = getBundle().getString("spec_id");
        // Cart mode wins: when cart_ids is non-empty the direct-purchase fields are ignored.
        // spec_id only has to be non-null, so an empty spec id still selects direct purchase. If
        // neither mode matches, no order data is requested, but the address still is.
        if (AppUtil.isNoEmpty(cart_ids)){
            //购物车数据
            loadOrderData(cart_ids);
        }else if (AppUtil.isNoEmpty(goods_gid) && AppUtil.isNoEmpty(goods_num) && spec_id!=null){
            //直接购买数据
            loadOrderData2();
        }
        // Runs regardless of mode and alongside the order request; the two responses update
        // separate views, so they may arrive in either order.
        loadUserAddress();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()){
            case R.id.go_pay://付款
                uploadingOrder();
                break;
            case R.id.orderconfirm_addressedit://编辑地址
                // Request code 10001 is the value onActivityResult checks; the bundle entry tells
                // the address screen which caller it is serving.
                Bundle bundle = new Bundle();
                bundle.putString("ADDRESSMANAGEACTIVITY_TYPE", ORDERCONFIRMACTIVITY_TYPE);
                Intent intent = new Intent(this, AddressManageActivity.class);
                intent.putExtra("TAG_BUNDLE", bundle);
                startActivityForResult(intent, 10001);
                break;
        }
    }

    //购物车
    public void loadOrderData(String cart_ids){
        // Cart variant: sends the cart ids together with a fixed "2" argument to the confirm
        // endpoint.
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                .confirm_goods_orders(userDeta.getToken(), userDeta.getUid(), cart_ids, "2")
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String s) {
                        MyLog.d(s);
                        JSONObject jsonObject = AppUtil.getJson(s);
                        // A missing or non-numeric code defaults to 1, so such a response is
                        // treated as a failure and its msg is shown instead.
                        int code = jsonObject.optInt("code", 1);
                        if (code==0){
                            OrderConfirmBean data = new Gson().fromJson(s, OrderConfirmBean.class);
                            // Clearing before addAll replaces the rows, so a repeated load does
                            // not duplicate them.
                            orderConfirmAdapter.clear();
                            orderConfirmAdapter.addAll(data.getData().getList());
                            txt_freight.setText("¥"+data.getData().getFreight());
                            txt_freight2.setText("¥"+data.getData().getFreight());
                            // "#0.00" keeps at least one integer digit and exactly two decimals,
                            // e.g. 12.5 becomes "12.50" and 0.3 becomes "0.30". txt_price holds
                            // the bare number without "¥" because its text is later passed on as
                            // "total_price". Freight is shown as returned, without this
                            // formatting.
                            txt_price.setText(new DecimalFormat("#0.00").format(data.getData().getTotal()));
                            txt_price2.setText("¥"+new DecimalFormat("#0.00").format(data.getData().getTotal()));
                            txt_price3.setText("¥"+new DecimalFormat("#0.00").format(data.getData().getTotal()));
                            txt_num.setText(""+data.getData().getNums());
                        }else {
                            MyToast.show(context,jsonObject.optString("msg"));
                        }
                    }
                });
        // The key matches the one cancelled in onDestroy.
        RxApiManager.get().add("confirm_goods_orders_loadOrderData", disposable);
    }
    //直接购买
    public void loadOrderData2(){
        // Direct-purchase variant of loadOrderData: sends gid, num and spec_id to a different
        // endpoint and fills the same views from a response of the same shape.
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                .affirm_promptly_buy(userDeta.getToken(), userDeta.getUid(), goods_gid, goods_num, spec_id)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String s) {
                        MyLog.d(s);
                        JSONObject jsonObject = AppUtil.getJson(s);
                        int code = jsonObject.optInt("code", 1);
                        if (code==0){
                            OrderConfirmBean data = new Gson().fromJson(s, OrderConfirmBean.class);
                            orderConfirmAdapter.clear();
                            orderConfirmAdapter.addAll(data.getData().getList());
                            txt_freight.setText("¥"+data.getData().getFreight());
                            txt_freight2.setText("¥"+data.getData().getFreight());
                            txt_price.setText(new DecimalFormat("#0.00").format(data.getData().getTotal()));
                            txt_price2.setText("¥"+new DecimalFormat("#0.00").format(data.getData().getTotal()));
                            txt_price3.setText("¥"+new DecimalFormat("#0.00").format(data.getData().getTotal()));
                            txt_num.setText(""+data.getData().getNums());
                        }else {
                            MyToast.show(context,jsonObject.optString("msg"));
                        }
                    }
                });
        // A separate key from the cart load, so each can be cancelled on its own.
        RxApiManager.get().add("confirm_goods_orders_loadOrderData2", disposable);
    }

    /**
     * Picks the delivery address from the user's list: the first entry marked default, otherwise
     * the first entry, otherwise a prompt to add one. The chosen entry's id goes into
     * txt_address's tag, which uploadingOrder needs.
     */
    private void loadUserAddress() {
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                .user_address(userDeta.getToken(), userDeta.getUid())
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String s) {
                        MyLog.d(s);
                        JSONObject jsonObject = AppUtil.getJson(s);
                        int code = jsonObject.optInt("code", 1);
                        if (code==0){
                            AddressManageCodeBean data = new Gson().fromJson(s, AddressManageCodeBean.class);
                            AddressManageBean addressManageBean = null;
                            for (AddressManageBean dataBean : data.getData()) {
                                // is_default is compared as text, so only the exact string "true"
                                // marks the default entry.
                                if (dataBean.getIs_default().equals("true")) {
                                    addressManageBean = dataBean;
                                    break;
                                }
                            }
                            if (addressManageBean != null) {
                                txt_name.setText("收货人：" + addressManageBean.getName());
                                txt_phone.setText(addressManageBean.getPhone());
                                txt_address.setText("收货地址："+addressManageBean.getAddress());
                                txt_address.setTag(addressManageBean.getId());
                            } else if (data.getData() == null || data.getData().size() == 0 || data.getData().get(0) == null) {
                                MyToast.show(context, "请设置收货地址！");
                            } else if (data.getData() != null && data.getData().get(0) != null) {
                                addressManageBean = data.getData().get(0);
                                txt_name.setText("收货人：" + addressManageBean.getName());
                                txt_phone.setText(addressManageBean.getPhone());
                                if (AppUtil.isEmpty(addressManageBean.getUnit_name())) addressManageBean.setUnit_name("");
                                txt_address.setText("收货地址："+ addressManageBean.getAddress());
                                txt_address.setTag(addressManageBean.getId());
                            }
                        }else {
                            // The "没有数据" (no data) failure is turned into a prompt to set a
                            // default address; any other failure shows the server message as is.
                            if ("没有数据".equals(jsonObject.optString("msg"))) {
                                MyToast.show(context, "请设置默认收货地址！");
                            }else {
                                MyToast.show(context,jsonObject.optString("msg"));
                            }
                        }
                    }
                });
        RxApiManager.get().add("orderConfirm_userAddress", disposable);
    }

    /**
     * Validates the address held in the views, then submits in the same mode initData chose.
     */
    public void uploadingOrder(){
        // The tag is set only by loadUserAddress or onActivityResult.
        String id = (String) txt_address.getTag();
        String address = txt_address.getText().toString();
        if (AppUtil.isEmpty(id) || AppUtil.isEmpty(address)) {
            MyToast.show(context, "收货地址不能为空，请设置收货地址！");
            return;
        } else if (address.startsWith("收货地址：")) {
            // strip the "收货地址：" label in front of the address
            address = address.substring(5,address.length());
        }

        // Same precedence as initData; when neither mode matches, nothing is submitted.
        if (AppUtil.isNoEmpty(cart_ids)){
            loadCreateGoodsOrders(id,address);
        }else if (AppUtil.isNoEmpty(goods_gid) && AppUtil.isNoEmpty(goods_num) && spec_id!=null){
            loadPromptlyBuy(id, address);
        }

    }

    /**
     * Places a direct-purchase order with the address id and text plus a fixed string argument.
     * The server msg is toasted whatever the code.
     */
    private void loadPromptlyBuy(String aid, String address) {
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                .promptly_buy(userDeta.getToken(), userDeta.getUid(), goods_gid, goods_num, aid, address, "小区物业", spec_id)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String s) {
                        MyLog.d(s);
                        JSONObject jsonObject = AppUtil.getJson(s);
                        MyToast.show(context, jsonObject.optString("msg"));
                        int code = jsonObject.optInt("code", 1);
                        if (code == 0) {
                            // On success this screen is added to the app-held activity list
                            // instead of being finished, so it stays behind the payment screen.
                            RxBus.getDefault().post(new ShoppingEvent());
                            getApp().getAct().add(OrderConfirmActivity.this);
                            Bundle bundle = new Bundle();
                            // total_price is txt_price's bare "#0.00" text, e.g. "12.50";
                            // order_num is read from the response's data object.
                            bundle.putString("total_price", txt_price.getText().toString());
                            bundle.putString("page_type", ORDERCONFIRMACTIVITY_TYPE);
                            bundle.putString("order_type", "buy");
                            bundle.putString("order_num", jsonObject.optJSONObject("data").optString("order_num"));
                            startAct(PaymentActivity.class, bundle);
                        }
                    }
                });
        // Both submit paths register under the same key "orderConfirm_order", and onDestroy
        // cancels it.
        RxApiManager.get().add("orderConfirm_order", disposable);
    }

    private void loadCreateGoodsOrders(String aid,String address) {
        // Cart variant of loadPromptlyBuy: sends cart_ids in place of gid, num and spec_id, and
        // handles the response the same way.
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                .create_goods_orders(userDeta.getToken(), userDeta.getUid(), aid, address, cart_ids, "小区物业")
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String s) {
                        MyLog.d(s);
                        JSONObject jsonObject = AppUtil.getJson(s);
                        MyToast.show(context, jsonObject.optString("msg"));
                        int code = jsonObject.optInt("code", 1);
                        if (code == 0) {
                            RxBus.getDefault().post(new ShoppingEvent());
                            getApp().getAct().add(OrderConfirmActivity.this);
                            Bundle bundle = new Bundle();
                            bundle.putString("total_price", txt_price.getText().toString());
                            bundle.putString("page_type", ORDERCONFIRMACTIVITY_TYPE);
                            bundle.putString("order_type", "buy");
                            bundle.putString("order_num", jsonObject.optJSONObject("data").optString("order_num"));
                            startAct(PaymentActivity.class, bundle);
                        }
                    }
                });
        RxApiManager.get().add("orderConfirm_order", disposable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this screen from the app's activity tracking, then cancels the request
        // registered under each of the four keys this screen uses.
        getApp().removeThisAct(this);
        RxApiManager.get().cancel("orderConfirm_userAddress");
        RxApiManager.get().cancel("confirm_goods_orders_loadOrderData");
        RxApiManager.get().cancel("confirm_goods_orders_loadOrderData2");
        RxApiManager.get().cancel("orderConfirm_order");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 10001 is handled; any other result, such as backing out of
        // the address screen, keeps the current address.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == 10001) {
                    // The picked address comes back as a Serializable extra under the
                    // ORDERCONFIRMACTIVITY_TYPE key. Name and address are shown without the labels
                    // loadUserAddress adds, and commas are removed, e.g. "A,B" becomes "AB";
                    // uploadingOrder sends this unlabelled text unchanged.
                    AddressManageBean addressManageBean = (AddressManageBean) data.getSerializableExtra(ORDERCONFIRMACTIVITY_TYPE);
                    txt_name.setText(addressManageBean.getName());
                    txt_phone.setText(addressManageBean.getPhone());
                    txt_address.setText(addressManageBean.getAddress().replace(",",""));
                    txt_address.setTag(addressManageBean.getId());
                }
                break;
        }
    }

}
