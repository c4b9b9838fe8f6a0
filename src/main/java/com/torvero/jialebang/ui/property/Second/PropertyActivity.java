/*
 * Shows one property fee item for the user's home and lets them start paying for the next period.
 * initData reads the fee item from the bundle and the home address from app-held values, then
 * fills the header. It computes the amount as unit price times months, and also times room size
 * for a fixed room. loadData fetches the payment records for that item. The confirm button is
 * shown when there are none, when the request fails, or when the first record has already ended,
 * in which case the new period starts the day after it. onViewClick posts the period and address
 * to Payment_index and opens PaymentActivity with the returned order number and the displayed
 * total.
 */
package com.torvero.jialebang.ui.property.Second;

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
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.address.history.HistoryPayBean;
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

public class PropertyActivity extends BaseActivity {

    public static final String PROPERTYACTIVITY="PROPERTYACTIVITY";
    @Override
    public int initLayoutId() {
        return R.layout.act_property;
    }

    @Override
    public void initView() {
        getApp().getAct().add(this);
        setHeaderLeft(R.mipmap.login_back);
        setHeaderRightTxt(R.string.property_right);
        ll_bottom=getView(R.id.ll_bottom);
        tv_title=getView(R.id.tv_title);
        iv_icon=getView(R.id.iv_icon);
        tv_total=getView(R.id.tv_total);
        tv_time=getView(R.id.tv_time);
        tv_name=getView(R.id.tv_name);
        tv_charge=getView(R.id.tv_charge);
        tv_metre=getView(R.id.tv_metre);
        tv_floor_num=getView(R.id.tv_floor_num);
        tv_village_name=getView(R.id.tv_village_name);
        tv_confirm=getViewAndClick(R.id.tv_confirm);
        recyclerView = getView(R.id.lr_list);
        // Pull-to-refresh and load-more are off, so the list holds only the one batch fetched by
        // loadData.
        recyclerView.setFocusable(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter=new PropertyAdapter(context);
        recyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
    }
    LinearLayout ll_bottom;
    TextView tv_title;
    ImageView iv_icon;
    TextView tv_total;
    TextView tv_time;
    TextView tv_name;
    TextView tv_charge;
    TextView tv_metre;
    TextView tv_floor_num;
    TextView tv_village_name;
    TextView tv_confirm;
    private LRecyclerView recyclerView;
    private PropertyAdapter adapter;
    private LRecyclerViewAdapter recyclerViewAdapter = null;

    /**
     * bean is the fee item and addr is the selected home. periodStart stays null until the first
     * record turns out to have ended; while it is null, onViewClick starts the period now.
     */
    HistoryPayListBean bean;
    AddressManageBean addr;
    Date periodStart;
    @Override
    public void initData() {
        // Both values must be present, since their getters are used below without a null guard.
        bean= (HistoryPayListBean) getBundle().getSerializable("data");
        addr=(AddressManageBean) getApp().getValue("HOMEFRAGMENT_VILLAGEINFO");
        setTitle(bean.getPay_title());
        Glide.with(iv_icon.getContext())
                .load("http://api.service-host.example/" + bean.getIcon())
                .placeholder(R.mipmap.b40_image)
                .centerCrop()
                .into(iv_icon);
        tv_title.setText(bean.getPay_title());
        // Until records load, the shown period starts today; pay_status must be a numeric string.
        tv_time.setText(getDateString(null,Integer.parseInt(bean.getPay_status())));
        tv_name.setText(addr.getTrue_name());
        // With money 2.5, room size 100 and pay_status 2 (3 months), the total is 2.5 * 100 * 3 =
        // 750.00. A non-fixed room at 2.5 with the same status gives 2.5 * 3 = 7.50.
        if (bean.getIs_room().equals("1")){
            //固定房间：单价 x 平米 x 月数
            float total=Float.parseFloat(bean.getMoney()) * Float.parseFloat(bean.getRoom_size()) * getDateMonth(Integer.parseInt(bean.getPay_status()));
            tv_total.setText(String.format("%.2f",total));
            tv_charge.setText("¥"+bean.getMoney() + "/m\u00B2");
        }else {
            //不是固定房间：单价 x 月数
            float total=Float.parseFloat(bean.getMoney())* getDateMonth(Integer.parseInt(bean.getPay_status()));
            tv_total.setText(String.format("%.2f",total));
            tv_charge.setText("¥"+bean.getMoney() + "/月");
        }
        tv_metre.setText("平米数　：  "+bean.getRoom_size()+"m\u00B2");
        // Normalising a missing unit name to an empty string lets the check below simply skip it.
        if (AppUtil.isEmpty(addr.getUnit_name())){
            addr.setUnit_name("");
        }
        String floor_num="楼号　　：  "+addr.getHome_name();
        if (AppUtil.isNoEmpty(addr.getUnit_name())) {
            floor_num += addr.getUnit_name();
        }
        if (AppUtil.isNoEmpty(addr.getRoom_name())){

            floor_num += addr.getRoom_name()+"号房";
        }
        tv_floor_num.setText(floor_num);
        tv_village_name.setText("小区名称："+("  "+addr.getCity_name()+addr.getVillage_name()));

        // The list is created before loadData because its callback appends to it.
        list=new ArrayList<>();
        loadData(bean);
    }

    /**
     * tv_confirm is the only view this screen registers for clicks, so each click here is a pay
     * request built from the fee item and the home address.
     */
    @Override
    public void onViewClick(View v) {
        //账单支付
        Map<String, String> map=new HashMap<>();
        //用户id
        map.put("uid",userDeta.getUid());
        map.put("access_token",userDeta.getToken());
        //房间id
        map.put("room_id",addr.getRoom_id());
        //城市id
        map.put("city_id",addr.getCity_id());
        //小区id
        map.put("village_id",addr.getVillage_id());
        //户号
        map.put("hid",addr.getHid());
        //楼
        if (AppUtil.isNoEmpty(addr.getUnit_id())){
            // unit_id is sent only when the home has one.
            map.put("unit_id",addr.getUnit_id());
        }
        //开始时间
        Date startTime=periodStart!=null?periodStart:new Date();
        // The period starts the day after the last paid period when that is known, otherwise now.
        // The server takes seconds, so the last three digits of the millisecond string are
        // dropped: 13 digits become 10.
        String s = startTime.getTime()+"";
        map.put("start_time",s.substring(0,(s.length()-3)+0));
        //结束时间
        Calendar cal = new GregorianCalendar();
        String endTime;
        // Status 5 pays through year end, so the end is midnight on the 31st of month 12 of the
        // current year, however far that is from the start.
        if (bean.getPay_status().equals("5")){
            String full_time=cal.get(Calendar.YEAR)+"/12/31";
            Date fullTime=AppUtil.stringToDateTime(full_time,"yyyy/MM/dd");
            endTime=fullTime.getTime()+"";
        }else {
            // For other statuses the end is the start plus the paid months minus one day, matching
            // what getDateString shows.
            cal.setTime(startTime);
            // 往后推缴费月数
            cal.add(Calendar.MONTH, getDateMonth(Integer.parseInt(bean.getPay_status())));
            // 再往前减一天
            cal.add(Calendar.DATE, -1);
            Date datet = cal.getTime();
            endTime=datet.getTime()+"";
        }
        // The end is converted to seconds the same way as the start.
        map.put("end_time",endTime.substring(0,(endTime.length()-3)+0));
        map.put("VillagePays_id",bean.getId());
        map.put("o_addr_tel",addr.getPhone());
        map.put("o_addr_name",addr.getTrue_name());
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                .Payment_index(map)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String s) {
                        MyLog.d(s);
                        JSONObject obj = AppUtil.getJson(s);
                        if (obj.optInt("code") == 0) {
                            Bundle bundle=new Bundle();
                            // The total passed on is the text already on screen, so it keeps the
                            // two-decimal rounding. PaymentActivity receives order_type buy and
                            // the order number from data.o_num, and sends them to buy_pay.
                            bundle.putString("total_price",tv_total.getText().toString());
                            bundle.putString("page_type",CommunityAvaiableActivity.COMMUNITYAVAIABLEACTIVITY);
                            bundle.putString("order_type","buy");

                            bundle.putString("order_num",obj.optJSONObject("data").optString("o_num"));
                            startAct(PaymentActivity.class,bundle);

                        } else {
                            MyToast.show(context,obj.optString("msg"));
                        }
                    }
                });
        RxApiManager.get().add("Payment_index_property", disposable);
    }

    @Override
    public void onRightClick(View v) {
        // These keys and the title are read by the agreement web page that opens from the header's
        // right button.
        Bundle bundle=new Bundle();
        bundle.putString("SERVICE_AGREEMENT","1");
        bundle.putString("SERVICE_AGREEMENT_TOP","3");
        bundle.putString("title","服务说明");
        startAct(ServiceAgreement2WebActivity.class,bundle);
    }

    private List<HistoryPayBean> list;
    /**
     * Asks for this home's records of this fee item, identified by payid together with the room,
     * village, household and unit ids.
     */
    private void loadData(HistoryPayListBean bean) {
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                .Payment_records(
                        userDeta.getToken(),
                        userDeta.getUid(),
                        addr.getRoom_id(),
                        bean.getPayid(),
                        addr.getVillage_id(),
                        addr.getHid(),
                        addr.getUnit_id()
                )
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String s) {
                        MyLog.d(s);
                        JSONObject obj = AppUtil.getJson(s);
                        if (obj.optInt("code") == 0) {
                            // An empty data value or an empty object counts as no records, and the
                            // confirm button is shown so a first payment can be made.
                            if (AppUtil.isNoEmpty(obj.optString("data")) && !obj.optString("data").equals("{}")){
                                list.addAll(JSON.parseArray(obj.optString("data"),HistoryPayBean.class));
                                adapter.addAll(list);
                                if (list.size()>0){
                                    HistoryPayBean bean=list.get(0);
                                    // The current time in seconds is the first ten digits of the
                                    // millisecond clock; it is compared with the record's
                                    // end_time, which is also in seconds.
                                    String currentTime = String.valueOf(System.currentTimeMillis()).substring(0,10)+"";
                                    if (Long.parseLong(bean.getEnd_time()) < Long.parseLong(currentTime)){
                                        //可以续费
                                        ll_bottom.setVisibility(View.VISIBLE);
                                        tv_confirm.setVisibility(View.VISIBLE);
                                        // The next period starts one day (86400 s) after end_time,
                                        // and appending three zeros turns seconds back into
                                        // milliseconds. For example, an end_time of 1000 becomes
                                        // 87400, then 87400000 ms.
                                        Date date=new Date(Long.parseLong((Long.parseLong(bean.getEnd_time())+24*60*60)+"000"));
                                        periodStart=date;
                                        // PropertyActivity.this.bean is needed here because the
                                        // local bean shadows the field.
                                        tv_time.setText(getDateString(date,Integer.parseInt(PropertyActivity.this.bean.getPay_status())));

                                    }

                                }else {
                                    ll_bottom.setVisibility(View.VISIBLE);
                                    tv_confirm.setVisibility(View.VISIBLE);
                                }

                            }else {
                                ll_bottom.setVisibility(View.VISIBLE);
                                tv_confirm.setVisibility(View.VISIBLE);
                            }

                        } else {
                            // A failed request still shows the button. The no-data message is not
                            // toasted, since it only means there are no records.
                            ll_bottom.setVisibility(View.VISIBLE);
                            tv_confirm.setVisibility(View.VISIBLE);
                            if (!obj.optString("msg").equals("暂无数据")){
                                MyToast.show(context,obj.optString("msg"));
                            }
                        }
                    }
                });
        RxApiManager.get().add("Payment_records_property", disposable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getApp().removeThisAct(this);
        // Removes the two request tags registered by loadData and onViewClick.
        RxApiManager.get().remove("Payment_records_property");
        RxApiManager.get().remove("Payment_index_property");
    }

    /**
     * Builds "start~end" text in yyyy/MM/dd, starting today when date is null. Status 5 ends on
     * the 31st of month 12 of the current year. Every other status ends one day before the start
     * plus getDateMonth(status) months, so a quarterly period (status 2) starting on the 15th ends
     * on the 14th three months later. Status 6 is not among the listed codes, but it gets 12
     * months through getDateMonth.
     */
    public static String getDateString(Date date,int status){
//        1：月缴，2：季缴，3：年缴, 4:半年缴
        Date startTime;
        if (date == null){
            startTime=new Date();
        }else {
            startTime=date;
        }
        String show_date="";
        String startDate = AppUtil.getDateTime(startTime.getTime(),"yyyy/MM/dd")+"~";
        show_date=startDate;
        Calendar cal = new GregorianCalendar();
        if (status == 5){
            String endTime=cal.get(Calendar.YEAR)+"/12/31";
            show_date+=endTime;
        }else {
            cal.setTime(startTime);
            // 往后推缴费月数
            cal.add(Calendar.MONTH, getDateMonth(status));
            // 再往前减一天
            cal.add(Calendar.DATE, -1);

            Date datet = cal.getTime();
            String endTime=AppUtil.getDateTime(datet.getTime(),"yyyy/MM/dd");
            show_date+=endTime;
        }
        return show_date;
    }

    /**
     * Maps a pay_status code to a number of months: 1 to 1, 2 to 3, 3 and 6 to 12, 4 to 6, and 5
     * to the months left in the year counting the current one. Any other code gives 0, which makes
     * the computed total 0.
     */
    public static int getDateMonth(int status){
        int timeNum=0;
        switch (status){
            case 1:
                timeNum=1;
                break;
            case 2:
                timeNum=3;
                break;
            case 3:
            case 6:
                timeNum=12;
                break;
            case 4:
                timeNum=6;
                break;
            case 5:
                Date startTime=new Date();
                Calendar cal = new GregorianCalendar();
                cal.setTime(startTime);
                // Calendar.MONTH is zero-based, so in the tenth month (MONTH 9) this gives 13 - 10
                // = 3, covering that month and the two after it.
                timeNum=13-(cal.get(Calendar.MONTH)+1);
                break;
        }
        return timeNum;
    }
}
