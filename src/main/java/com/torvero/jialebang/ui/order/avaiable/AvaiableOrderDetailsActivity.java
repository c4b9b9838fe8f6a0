/*
 * Shows the details of one payment order that arrives in the launching Intent as a serialized list
 * item. initView binds the text views. initData reads the "avaiable" extra and passes it to
 * initDatas, which fills blank fields on the bean with defaults before formatting location,
 * payment method, per-month price, period, total, payment state and order number. A separate
 * detail request makes the container view visible on success. It is registered under a fixed key
 * that onDestroy cancels.
 */
package com.torvero.jialebang.ui.order.avaiable;

import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.AvaiableAllBean;
import com.torvero.jialebang.bean.AvaiableDetailBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.StringUtils;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

public class AvaiableOrderDetailsActivity extends BaseActivity {

    private TextView place;
    TextView pay_type;
    private TextView address;
    private TextView avaiable_name;
    private TextView avaiable_money, daoqi_date;
    private TextView cun_num;
    private TextView money;
    private TextView payState;
    private TextView order_num;
    private TextView date;
    private View view;
    /**
     * The order shown on this screen; initDatas mutates it in place when it fills defaults.
     */
    AvaiableAllBean.DataBeanX.DataBean bean;

    @Override
    public int initLayoutId() {
        return R.layout.act_avaiableorderdetails;
    }

    @Override
    public void initView() {
        setTitle("物业缴费");
        setHeaderLeft(R.mipmap.login_back);
        view = getView(R.id.avaiable_view);
        place = (TextView) getView(R.id.avaiable_palce);

        address = (TextView) getView(R.id.avaiable_address);
        avaiable_name = (TextView) getView(R.id.avaiable_money_name);
        avaiable_money = (TextView) getView(R.id.avaiable_money);
        daoqi_date = (TextView) getView(R.id.avaiable_daoqi_date);

        cun_num = (TextView) getView(R.id.avaiable_jiao_num);
        money = (TextView) getView(R.id.avaiable_total_money);
        payState = (TextView) getView(R.id.avaiable_pay_state);
        order_num = (TextView) getView(R.id.avaiable_order_num);
        date = (TextView) getView(R.id.avaiable_order_date);
        pay_type = (TextView) getView(R.id.pay_type);
    }

    @Override
    public void initData() {
        // The Intent must carry this extra, because initDatas dereferences bean straight away.
        bean = (AvaiableAllBean.DataBeanX.DataBean) this.getIntent().getSerializableExtra("avaiable");
        initDatas(bean);
   }
    private void initDatas(AvaiableAllBean.DataBeanX.DataBean bean) {
        // Empty fields are replaced with "" on the bean itself, so the formatted text never
        // contains "null".
        if (AppUtil.isEmpty(bean.getCity_name())) {
            bean.setCity_name("");
        }
        place.setText(String.format("%s%s", bean.getCity_name(), AppUtil.isEmpty(bean.getVillage_name()) ? "" : bean.getVillage_name()));

        if (AppUtil.isEmpty(bean.getUnit_name())) {
            bean.setUnit_name("");
        }
        // Codes 1, 2, 3 and 9 map to their own labels, and any other non-null code shows the cash
        // label. A null code leaves the field blank.
        String o_pay_type="";
        if(bean.getO_pay_type()!=null) {
            if (bean.getO_pay_type().equals("1")) {
                o_pay_type = "支付宝";
            } else if (bean.getO_pay_type().equals("2")) {
                o_pay_type = "微信";
            } else if (bean.getO_pay_type().equals("3")) {
                o_pay_type = "微信公众号";
            } else if (bean.getO_pay_type().equals("9")) {
                o_pay_type = "电子钱包";
            } else {
                o_pay_type = "现金";
            }
        }
        pay_type.setText(o_pay_type);
        if (AppUtil.isEmpty(bean.getHome_name())) {
            bean.setHome_name("");
        }
        if (AppUtil.isEmpty(bean.getUnit_name())) {
            bean.setUnit_name("");
        }
        if (AppUtil.isEmpty(bean.getRoom_name())) {
            bean.setRoom_name("");
        }

        // The address is the building, unit and room names joined with no separator.
        address.setText(String.format("%s%s%s", bean.getHome_name(), bean.getUnit_name(), bean.getRoom_name()));

        avaiable_name.setText(bean.getPay_title() + "：");

        // An empty or "0" month becomes "1", so the division below never divides by zero and the
        // period shows at least one.
        if (AppUtil.isEmpty(bean.getMonth()) || bean.getMonth().equals("0")) {
            bean.setMonth("1");
        }
        // The per-month price is the final price divided by the months, to two decimals. For
        // example, "300" over "3" shows ¥100.00. A non-numeric price or month string throws
        // NumberFormatException.
        avaiable_money.setText("¥" + String.format("%.2f", Double.parseDouble(bean.getO_final_price()) / Double.parseDouble(bean.getMonth())));

        daoqi_date.setText(AppUtil.getDateTime(bean.getEnd_time(),"yyyy/MM/dd"));

        cun_num.setText(bean.getMonth());
        // The total shows o_price, while the per-month figure above is derived from o_final_price.
        money.setText(String.format("%s%s", "¥", bean.getO_price()));

        // Only "0" counts as unpaid; any other value, including null, shows the success label.
        if ("0".equals(bean.getO_is_pay())) {
            payState.setText(StringUtils.INSTANCE.getString(R.string.un_pay));
        } else {
            payState.setText("成功");
        }

        order_num.setText(String.format("%s%s","交易单号：", bean.getO_num()));
        date.setText(String.format("%s%s","下单时间：", AppUtil.getDateTime(bean.getO_add_time())));

    }

    /**
     * On code 0 the response only makes the container view visible; any other code shows the
     * server message as a toast.
     */
    private void getAvaiableData( String orderId) {
        Disposable getAvaiableData = ApiUtil.INSTANCE.getApiService(context)
                .payment_order_detail(userDeta.getToken(),userDeta.getUid(),orderId)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<AvaiableDetailBean>(context) {
                    @Override
                    protected void _onNext(AvaiableDetailBean bean) {
                        MyLog.d(new Gson().toJson(bean));
                        if(bean.getCode()==0) {
                            view.setVisibility(View.VISIBLE);
                        }else {
                            MyToast.show(AvaiableOrderDetailsActivity.this.context,bean.getMsg());
                        }
                    }
                });
        // The key is fixed, so a second call replaces or shares the same entry that onDestroy
        // cancels.
        RxApiManager.get().add("get_repairs",getAvaiableData);
    }
    @Override
    public void onViewClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxApiManager.get().cancel("get_repairs");
    }
}
