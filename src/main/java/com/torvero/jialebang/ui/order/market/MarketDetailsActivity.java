/*
 * Shows the details of one shop order and lets the user pay for it, cancel it, or phone the
 * contact number attached to it. initData reads the order id and a freight text from the launching
 * bundle, and loadData fetches the order. The parsed bean is kept in a field that the pay, cancel
 * and call actions later read, so those actions depend on a successful load. The response fills
 * the address, totals, status and order-number views and the goods list. The pay/cancel bar
 * appears only for state "1", and the header's right icon appears only when a work mobile is
 * present. Tapping that icon opens a dialog that places the call; when permission is not yet
 * granted, the call goes through the runtime permission result.
 */
package com.torvero.jialebang.ui.order.market;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.ListBaseAdapter;
import com.torvero.jialebang.adapter.SuperViewHolder;
import com.torvero.jialebang.bean.MarketDetailsBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.dialog.OrderConfirmDialog;
import com.torvero.jialebang.ui.dialog.SettingDialog;
import com.torvero.jialebang.ui.property.Second.PaymentActivity;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.ComUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.json.JSONObject;

public class MarketDetailsActivity extends BaseActivity {

    private LinearLayout act_head;
    private TextView goods_hint, address_name, address_phone, address_txt;
    private TextView goods_total_num, goods_total, goods_freight, goods_freight_1, goods_total_1, goods_status;
    private TextView order_num, add_date;
    LinearLayout ll_bottom;

    RecyclerView rv_goods;

    /**
     * Last successfully loaded order; it stays null until loadData receives code 0.
     */
    MarketDetailsBean bean;
    ListBaseAdapter<MarketDetailsBean.DataBeanX.DataBean> goodsAdapter;
    /**
     * Freight text passed in by the launcher; it is shown as given and not taken from the server
     * response.
     */
    String freight;

    @Override
    public int initLayoutId() {
        return R.layout.act_marketdetails;
    }

    @Override
    public void initView() {
        setTitle("订单详情");
        setHeaderLeft(R.mipmap.login_back);

        act_head = (LinearLayout) getView(R.id.act_head);
        goods_hint = (TextView) getView(R.id.goods_hint);
        address_name = (TextView) getView(R.id.address_name);
        address_phone = (TextView) getView(R.id.address_phone);
        address_txt = (TextView) getView(R.id.address_txt);
        goods_total_num = (TextView) getView(R.id.goods_total_num);
        goods_total = (TextView) getView(R.id.goods_total);
        goods_freight = (TextView) getView(R.id.goods_freight);
        goods_freight_1 = (TextView) getView(R.id.goods_freight_1);
        goods_total_1 = (TextView) getView(R.id.goods_total_1);
        goods_status = (TextView) getView(R.id.goods_status);
        order_num = (TextView) getView(R.id.order_num);
        add_date = (TextView) getView(R.id.add_date);
        ll_bottom = (LinearLayout) getView(R.id.ll_bottom);
        // Both buttons are routed to onViewClick.
        getViewAndClick(R.id.bt_cancel);
        getViewAndClick(R.id.bt_pay);

        rv_goods = (RecyclerView) getView(R.id.rv_goods);
        rv_goods.setLayoutManager(new LinearLayoutManager(context));
        // Inline adapter for the order's goods rows; each row shows the image, name, current
        // price, struck-through original price, intro and quantity.
        goodsAdapter = new ListBaseAdapter<MarketDetailsBean.DataBeanX.DataBean>(context) {
            @Override
            public int getLayoutId() {
                return R.layout.adapter_goodsdetails;
            }

            @Override
            public void onBindItemHolder(SuperViewHolder holder, int position) {
                final MarketDetailsBean.DataBeanX.DataBean item = getDataList().get(position);
                TextView goods_old_price = holder.getView(R.id.goods_old_price);
                // setFlags replaces all paint flags with strike-through alone, which is why
                // anti-aliasing is switched back on in the next line.
                goods_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                goods_old_price.getPaint().setAntiAlias(true);//抗锯齿
                ImageView img_item_img = holder.getView(R.id.goods_img);
                TextView goods_name = holder.getView(R.id.goods_name);
                TextView goods_price = holder.getView(R.id.txt_new_price);
                TextView goods_intro = holder.getView(R.id.goods_info);
                TextView goods_num = holder.getView(R.id.goods_num);

                // The item's image path is appended to a fixed host. The center crop is followed
                // by rounded corners of radius 15 with no margin, and dontAnimate skips the fade
                // from the placeholder.
                Glide.with(img_item_img.getContext())
                        .load("http://api.shop.example/" + item.getG_img())
                        .placeholder(R.mipmap.b40_image)
                        .dontAnimate()
                        .transform(new CenterCrop(), new RoundedCornersTransformation(15, 0))
                        .into(img_item_img);
                goods_name.setText(item.getG_name());
                goods_price.setText("￥" + item.getNew_price());
                goods_old_price.setText("￥" + item.getPrice());
                goods_intro.setText(item.getG_intro());
                goods_num.setText("×" + item.getNum());
            }
        };
        rv_goods.setAdapter(goodsAdapter);
    }

    @Override
    public void initData() {
        // Nothing is loaded when no order_id is present, which leaves the screen empty and bean
        // null.
        if (getBundle().getString("order_id") != null) {
            freight = getBundle().getString("freight");
            loadData(getBundle().getString("order_id"));
        }
    }

    private void loadData(String id) {
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                .order_details(userDeta.getToken(), userDeta.getUid(), id)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String data) {
                        MyLog.d(data);
                        JSONObject json = AppUtil.getJson(data);
                        int code = json.optInt("code", 1);
                        if (code == 0) {
                            // Parsed with fastjson into the field so that later clicks can read
                            // the order.
                            bean = JSON.parseObject(data, MarketDetailsBean.class);
                            // The right header icon is added only when a work mobile exists;
                            // onRightClick also checks for it before dialling.
                            if (AppUtil.isNoEmpty(bean.getData().getOrder().getWork_mobile())) {
                                setHeaderRight(R.mipmap.a5_icon1);
                            }
                            // A null or empty hint becomes an empty string, so the concatenation
                            // below never appends the text "null".
                            String hint = AppUtil.isEmpty(bean.getData().getOrder().getHint()) ? "" : bean.getData().getOrder().getHint();
                            // Only state "1" shows the bottom bar with cancel and pay; any other
                            // state hides it.
                            if (bean.getData().getOrder().getState().equals("1")) {
                                ll_bottom.setVisibility(View.VISIBLE);
                            } else {
                                ll_bottom.setVisibility(View.GONE);
                            }
                            goods_hint.setText(bean.getData().getOrder().getState_text() + hint);
                            address_name.setText("收货人：" + bean.getData().getOrder().getU_name());
                            address_phone.setText(bean.getData().getOrder().getU_tel());
                            address_txt.setText("收货地址：" + bean.getData().getOrder().getU_address());
                            goods_total_num.setText(bean.getData().getOrder().getTotal_num() + "");
                            // The final price string is parsed and printed with two decimals, so
                            // "12.5" becomes "¥12.50"; the same value appears again in
                            // goods_total_1.
                            goods_total.setText("¥" + String.format("%.2f", Float.parseFloat(bean.getData().getOrder().getO_final_price())));
                            goods_freight.setText("(含运费¥" + freight + ")");
                            goods_freight_1.setText(freight);
                            goods_total_1.setText("￥" + String.format("%.2f", Float.parseFloat(bean.getData().getOrder().getO_final_price())));
                            goods_status.setText(bean.getData().getOrder().getIs_pay());
                            order_num.setText("订单单号：" + bean.getData().getOrder().getO_num());
                            add_date.setText("下单时间：" + bean.getData().getOrder().getAdd_date());

                            // The goods list comes from the nested data array of the response.
                            goodsAdapter.setDataList(bean.getData().getData());
                        } else {
                            MyToast.show(context, json.optString("msg"));
                        }
                    }
                });
        RxApiManager.get().add("marketAll_details", disposable);
    }

    @Override
    protected void onDestroy() {
        // Cancels the details request and the cancel request if either is still running.
        super.onDestroy();
        RxApiManager.get().cancel("marketAll_details");
        RxApiManager.get().cancel("marketAll_cancel");
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.bt_cancel:
                OrderConfirmDialog dialog = new OrderConfirmDialog(context, "确定要取消该订单吗？");
                dialog.setListener(v1 -> {
                    loadCancel();
                    dialog.dismiss();
                });
                dialog.show();
                break;
            case R.id.bt_pay:
                // Payment needs the loaded order, so the tap is ignored until loadData has
                // succeeded.
                if (bean == null) return;
                Intent intent = new Intent(context, PaymentActivity.class);
                Bundle bundle = new Bundle();
                // PaymentActivity receives the final price, the order number and flags marking
                // this as a buy order paid from an existing order. All of them go inside the
                // bundle stored under TAG_BUNDLE.
                bundle.putString("total_price", bean.getData().getOrder().getO_final_price() + "");
                bundle.putString("page_type", "ORDERCONFIRMACTIVITY_TYPE");
                bundle.putString("order_num", bean.getData().getOrder().getO_num());
                bundle.putBoolean("orderGoToPayment", true);
                bundle.putString("order_type", "buy");//订单类型
                intent.putExtra("TAG_BUNDLE", bundle);
                startActivity(intent);
                break;
        }
    }

    /**
     * Cancels the loaded order by its order number. The server message is shown, and a success
     * code closes this screen.
     */
    public void loadCancel() {
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                .out_goods_order(userDeta.getToken(), userDeta.getUid(), bean.getData().getOrder().getO_num())
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String data) {
                        MyLog.d(data);
                        JSONObject json = AppUtil.getJson(data);
                        MyToast.show(context, json.optString("msg"));
                        if (json.optInt("code", 1) == 0) {
                            finish();
                        }
                    }
                });
        RxApiManager.get().add("marketAll_cancel", disposable);
    }

    @Override
    public void onRightClick(View v) {
        // Reads the phone from the loaded order; the icon that triggers this is added only after a
        // load with a non-empty work mobile.
        String phone = bean.getData().getOrder().getWork_mobile();
        if (AppUtil.isEmpty(phone)) return;
        SettingDialog dialog = new SettingDialog(context, phone);
        dialog.setListener(v1 -> {
            // The call starts here only when the helper returns true; otherwise it is placed from
            // onRequestPermissionsResult once the user answers the request.
            if (ComUtil.requesCallPhonePermission(this))
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
        });
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 2004: call-phone permission request
        if (requestCode == 2004) {
            // The grant is re-checked with checkSelfPermission rather than read from grantResults.
            // When it is granted, the number is read again from the loaded order and dialled.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                MyLog.d("获取电话权限成功");
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + bean.getData().getOrder().getWork_mobile())));
            } else {
                MyToast.show(context, "您没有拨打电话权限，请去权限管理中心开启");
            }
        }
    }
}
