/*
 * Shows a parking-fee payment screen for one charge item received in the launch bundle and for the
 * home address stored in the app. initView binds the views and the car picker. initData fills in
 * the title, the computed price and the date range, then calls loadData, which sends two requests:
 * one for past payment records, which may show the pay bar and move the period start, and one for
 * the user's cars, which fills in the plate. Tapping confirm builds a payment order from the
 * chosen car, the address and a start and end time in epoch seconds, and on success opens
 * PaymentActivity. Car choices come back through onActivityResult under request code 10001, and
 * onDestroy removes all three requests by key.
 */
package com.torvero.jialebang.ui.property.Second;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.AddressManageBean;
import com.torvero.jialebang.bean.HistoryPayListBean;
import com.torvero.jialebang.bean.MineCarBean;
import com.torvero.jialebang.bean.MineCarCodeBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.address.history.HistoryPayBean;
import com.torvero.jialebang.ui.dialog.OrderConfirmDialog;
import com.torvero.jialebang.ui.mine.car.MineCarActivity;
import com.torvero.jialebang.ui.order.WashCarOrderActivity;
import com.torvero.jialebang.ui.property.CommunityAvaiableActivity;
import com.torvero.jialebang.ui.property.Second.adapter.PropertyAdapter;
import com.torvero.jialebang.ui.web.ServiceAgreement2WebActivity;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/*
*   停车缴费
* */
public class ParkingActivity extends BaseActivity {

    private LRecyclerViewAdapter recyclerViewAdapter = null;
    private LRecyclerView recyclerView;
    private PropertyAdapter adapter;
    /**
     * Holds every parsed payment record; the adapter gets its contents, and element 0 decides
     * whether a new period can be paid.
     */
    private List<HistoryPayBean> list;
    /**
     * Current home address read from the app store; it supplies the room, village, unit and
     * contact fields for both requests and for the order.
     */
    AddressManageBean addr;
    /**
     * Charge item from the launch bundle; its pay_status selects the period length and its is_room
     * flag selects the price formula.
     */
    HistoryPayListBean bean;
    /**
     * Start of the next unpaid period, set by loadData when the latest record has ended; when it
     * is null, onViewClick starts the period at the current time.
     */
    Date periodStart;
    ImageView iv_icon;
    TextView tv_name , tv_time , tv_price , tv_title , tv_car_number , tv_charge , tv_confirm ;
    LinearLayout ll_bottom;
    @Override
    public int initLayoutId() {
        return R.layout.act_parking;
    }

    @Override
    public void initView() {
        // Registers this screen in the app's activity list; onDestroy removes it again.
        getApp().getAct().add(this);
        setTitle("停车缴费");
        setHeaderLeft(R.mipmap.login_back);
        setHeaderRightTxt(R.string.property_right);
        ll_bottom = (LinearLayout) getView(R.id.ll_bottom);
        tv_name = (TextView) getView(R.id.tv_name);
        tv_time = (TextView) getView(R.id.tv_time);
        tv_price = (TextView) getView(R.id.tv_price);
        iv_icon = (ImageView) getView(R.id.iv_icon);
        tv_title = (TextView) getView(R.id.tv_title);
        tv_car_number = (TextView) getView(R.id.tv_car_number);
        tv_charge = (TextView) getView(R.id.tv_cm);
        // tv_confirm is the view bound for clicks here, so onViewClick handles the confirm tap.
        tv_confirm = (TextView) getViewAndClick(R.id.tv_confirm);
        recyclerView = (LRecyclerView) getView(R.id.lr_list);
        //不让列表获得焦点
        recyclerView.setFocusable(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new PropertyAdapter(context);
        recyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(recyclerViewAdapter);
        //设值不支持下拉刷新
        recyclerView.setPullRefreshEnabled(false);
        //设值不支持加载更多
        recyclerView.setLoadMoreEnabled(false);

        // Opens the car picker with the wash-order type marker; the chosen car comes back through
        // onActivityResult under the same request code 10001.
        getView(R.id.ll_car).setOnClickListener(view -> {
            Intent intent = new Intent(this, MineCarActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString(WashCarOrderActivity.WASHCARORDERTYPE,WashCarOrderActivity.WASHCARORDERTYPE);
            intent.putExtra("TAG_BUNDLE", bundle);
            startActivityForResult(intent,10001);
        });
    }

    @Override
    public void initData() {
        // The bundle must hold a HistoryPayListBean under "data" and the app must hold the village
        // info, because both are used straight away below.
        bean = (HistoryPayListBean) getBundle().getSerializable("data");
        addr = (AddressManageBean) getApp().getValue("HOMEFRAGMENT_VILLAGEINFO");
        setTitle(bean.getPay_title());

        Glide.with(iv_icon.getContext())
                .load("http://api.service.example/" + bean.getIcon())
                .placeholder(R.mipmap.b40_image)
                .centerCrop()
                .into(iv_icon);
        tv_title.setText(bean.getPay_title());
        // Passing null asks PropertyActivity.getDateString for a range based on the pay status
        // alone; loadData may later replace this text with one that starts at periodStart.
        tv_time.setText(PropertyActivity.getDateString(null, Integer.parseInt(bean.getPay_status()) ));
        tv_name.setText(addr.getTrue_name());
        // Per-area items multiply unit price by room size and months, so money 2.5, room_size 80
        // and a month count of 12 give 2400, shown as "2400.00"; other items use money times
        // months.
        if (bean.getIs_room().equals("1")) {
            float price = Float.parseFloat(bean.getMoney()) * Float.parseFloat(bean.getRoom_size()) * PropertyActivity.getDateMonth(Integer.parseInt(bean.getPay_status()));
            tv_price.setText(String.format("%.2f", price));
            tv_charge.setText("¥"+bean.getMoney()+"/m²");
        } else {
            float price = Float.parseFloat(bean.getMoney()) * PropertyActivity.getDateMonth(Integer.parseInt(bean.getPay_status()));
            tv_price.setText(String.format("%.2f", price));
            tv_charge.setText("¥"+bean.getMoney()+"/月");
        }

        // Sets a missing unit name to an empty string.
        if(AppUtil.isEmpty(addr.getUnit_name())){
            addr.setUnit_name("");
        }
        list = new ArrayList<>();
        // The list must exist before loadData runs, because its callback appends to it.
        loadData(bean);
    }

    @Override
    public void onViewClick(View view) {
        Map<String, String> query = new HashMap<>();
        // A plate must be chosen first, either the default car loaded in loadData or a car from
        // the picker.
        if(AppUtil.isEmpty(tv_car_number.getText().toString())){
            MyToast.show(context,"请选择车辆");
            return;
        }
        query.put("car_num",tv_car_number.getText().toString());
        query.put("uid", userDeta.getUid() );
        query.put("access_token", userDeta.getToken() );
        query.put("room_id",addr.getRoom_id());
        query.put("city_id",addr.getCity_id());
        query.put("village_id",addr.getVillage_id());
        query.put("hid",addr.getHid());
        if(AppUtil.isNoEmpty(addr.getUnit_id())){
            query.put("unit_id",addr.getUnit_id());
        }
        // Without a known expired period, the order starts now.
        Date date = periodStart != null ? periodStart : new Date();
        String str = date.getTime() + "";
        // Drops the last three digits to turn milliseconds into seconds, so "1700000000123"
        // becomes "1700000000".
        query.put("start_time",str.substring(0,str.length()-3));

        Calendar calendar=new GregorianCalendar();
        // Pay status "5" ends the period on December 31 of the current year; any other status ends
        // it one day before the start plus that status's month count.
        if(bean.getPay_status().equals("5")){
            String to = AppUtil.stringToDateTime(calendar.get(Calendar.YEAR)+"/12/31", "yyyy/MM/dd").getTime()+"";
            query.put("end_time",to.substring(0,str.length()-3));
        }else{
            // With a start of 15 January and a month count of 3, this moves to 15 April and then
            // back one day to 14 April.
            calendar.setTime(date);
            calendar.add(Calendar.MONTH,PropertyActivity.getDateMonth(Integer.parseInt(bean.getPay_status())));//月数
            calendar.add(Calendar.DAY_OF_MONTH,-1);//天数
            String end = calendar.getTime().getTime()+"";
            query.put("end_time",end.substring(0,str.length()-3));
        }
        query.put("VillagePays_id",bean.getId());//物业收费id
        query.put("o_addr_tel",addr.getPhone());
        query.put("o_addr_name",addr.getTrue_name());
        // The response is handled in _onNext; a code of 0 carries the new order number in
        // data.o_num.
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context).Payment_index(query)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String s) {
                        MyLog.d(s);
                        JSONObject object = AppUtil.getJson(s);
                        if (object.optInt("code") == 0){
                            Bundle bundle = new Bundle();
                            // Passes the price shown on screen, computed in initData, as the total
                            // for PaymentActivity.
                            bundle.putString("total_price",tv_price.getText().toString());
                            bundle.putString("page_type",CommunityAvaiableActivity.COMMUNITYAVAIABLEACTIVITY);
                            bundle.putString("order_type","buy");
                            bundle.putString("order_num",object.optJSONObject("data").optString("o_num"));
                            startAct(PaymentActivity.class,bundle);
                        }else{
                            MyToast.show(context,object.optString("msg"));
                        }
                    }
                });
        // The key lets onDestroy remove this request.
        RxApiManager.get().add("Payment_index_property2", disposable );
    }

    @Override
    public void onRightClick(View view) {
        // Opens the service description page, with both agreement flags passed as string values.
        Bundle bundle  = new Bundle();
        bundle.putString("SERVICE_AGREEMENT", "1");
        bundle.putString("SERVICE_AGREEMENT_TOP", "3");
        bundle.putString("title", "服务说明");
        startAct(ServiceAgreement2WebActivity.class, bundle);
    }
    /**
     * Starts two independent requests whose callbacks may finish in either order: payment records,
     * which control the pay bar and the period start, and the user's cars, which fill in the
     * plate.
     */
    private void loadData(HistoryPayListBean b) {
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context).Payment_records(userDeta.getToken(), userDeta.getUid(), addr.getRoom_id(), b.getPayid(), addr.getVillage_id(), addr.getHid(), addr.getUnit_id())
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String s) {
                        MyLog.d(s);
                        JSONObject mJsonObject = AppUtil.getJson(s);
                        int code = mJsonObject.optInt("code");
                        if (code == 0) {
                            // A data value that is empty or "{}" counts as having no records, so
                            // the pay bar is shown.
                            if (AppUtil.isNoEmpty(mJsonObject.optString("data"))&&!mJsonObject.optString("data").equals("{}")) {
                                list.addAll(JSON.parseArray(mJsonObject.optString("data"), HistoryPayBean.class));
                                adapter.addAll(list);
                                if (list.size() > 0 ) {
                                    // Only the first record is checked; if its end_time in seconds
                                    // has passed, a new period may be paid, otherwise the bar is
                                    // not made visible here.
                                    HistoryPayBean hb = list.get(0);
                                    // The first ten digits of the millisecond clock give the
                                    // current time in seconds.
                                    String now = String.valueOf(System.currentTimeMillis()).substring(0,10);
                                    if (Long.parseLong(hb.getEnd_time())<Long.parseLong(now)) {
                                        ll_bottom.setVisibility(View.VISIBLE);
                                        tv_confirm.setVisibility(View.VISIBLE);
                                        // Adds one day in seconds, then appends "000" to get
                                        // milliseconds, so end_time 1700000000 becomes 1700086400
                                        // and then 1700086400000.
                                        Date date = new Date(Long.parseLong(Long.parseLong(hb.getEnd_time()) + 3600 * 24 + "" + "000"));
                                        periodStart = date;
                                        tv_time.setText(PropertyActivity.getDateString(date,Integer.parseInt(bean.getPay_status())));
                                    }
                                }else{
                                    ll_bottom.setVisibility(View.VISIBLE);
                                    tv_confirm.setVisibility(View.VISIBLE);
                                }
                            }else{
                                ll_bottom.setVisibility(View.VISIBLE);
                                tv_confirm.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Any error code shows the pay bar; the "暂无数据" message means there are
                            // no records and is not shown as a toast.
                            ll_bottom.setVisibility(View.VISIBLE);
                            tv_confirm.setVisibility(View.VISIBLE);
                            if(!mJsonObject.optString("msg").equals("暂无数据")){
                                MyToast.show(context,mJsonObject.optString("msg"));
                            }
                        }
                    }
                });
        RxApiManager.get().add("Payment_records_property2", disposable);

        //车辆接口
        Disposable disposable1 = ApiUtil.INSTANCE.getApiService_GetString(context).users_car(userDeta.getToken(), userDeta.getUid(),addr.getRoom_id())
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String s) {
                        MyLog.d(s);
                        com.alibaba.fastjson.JSONObject json = JSON.parseObject(s);
                        if (json.getIntValue("code") == 0) {
                            MineCarCodeBean mineCarBean = JSON.parseObject(s, MineCarCodeBean.class);
                            List<MineCarBean> list = new ArrayList<>();
                            list.addAll(mineCarBean.getData());
                            // Picks the first car whose is_default is "1" and falls back to the
                            // first car in the list.
                            if(list.size()>0){
                                MineCarBean bean = null;
                                for(MineCarBean b:list){
                                    if(b.getIs_default().equals("1")){
                                        bean = b;
                                        break;
                                    }
                                }
                                if(bean == null){
                                    bean = list.get(0);
                                }
                                tv_car_number.setText(bean.getCar_num());
                                // The car id is kept as the view's tag, while the order request
                                // sends only the plate text.
                                tv_car_number.setTag(bean.getId());
                            }else{//没数据
                                // With no cars, the dialog offers to open the car picker under
                                // request code 10001.
                                OrderConfirmDialog dialog = new OrderConfirmDialog(context,"暂无车辆信息，是否立即添加","是","否");
                                dialog.setListener(d -> {
                                    Intent intent = new Intent(ParkingActivity.this, MineCarActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString(WashCarOrderActivity.WASHCARORDERTYPE,WashCarOrderActivity.WASHCARORDERTYPE);
                                    intent.putExtra("TAG_BUNDLE", bundle);
                                    ParkingActivity.this.startActivityForResult(intent,10001);
                                });
                                dialog.show();
                            }
                        }else if ("没有数据".equals(json.getString("msg"))) {
                            OrderConfirmDialog dialog = new OrderConfirmDialog(context,"暂无车辆信息，是否立即添加","是","否");
                            dialog.setListener(d -> {
                                Intent intent = new Intent(ParkingActivity.this, MineCarActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString(WashCarOrderActivity.WASHCARORDERTYPE,WashCarOrderActivity.WASHCARORDERTYPE);
                                intent.putExtra("TAG_BUNDLE", bundle);
                                ParkingActivity.this.startActivityForResult(intent,10001);
                                dialog.dismiss();
                            });
                            dialog.show();
                        }else {
                            MyToast.show(context, json.getString("msg"));
                        }

                    }
                });
        // Each key here must match a removal in onDestroy.
        RxApiManager.get().add("Payment_records_car", disposable1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getApp().removeThisAct(this);
        // Removes the entries stored under the three keys used in loadData and onViewClick.
        RxApiManager.get().remove("Payment_records_car");
        RxApiManager.get().remove("Payment_index_property2");
        RxApiManager.get().remove("Payment_records_property2");
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the inherited camera helper when one is set.
        if (camera!=null) camera.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 10001) {
            // The picker returns the chosen MineCarBean as a serializable extra under the
            // wash-order type key; it replaces the plate and tag set by loadData.
            MineCarBean mineCarBean = (MineCarBean) data.getSerializableExtra(WashCarOrderActivity.WASHCARORDERTYPE);
            tv_car_number.setText(mineCarBean.getCar_num());
            tv_car_number.setTag(mineCarBean.getId());
        }
    }
}
