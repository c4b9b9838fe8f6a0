/*
 * Lets the user pay a property fee for one fee item of one house. initData reads the house bean
 * from the launching bundle and the fee list from the app object, both under the key
 * "ONLINEAVAIABLEACTIVITY_TYPE", then picks the item at the bean's position and fills in the unit
 * price and a default date. The minus button, the plus button and the check box keep num, the date
 * text and the totals in step. The running total lives only as the text of txt_total, and the
 * buttons adjust it one month at a time. The pay button posts the order and, on code 0, opens
 * OrderPayActivity with the total and the order number. initData writes into views that initView
 * looks up, so initView has to run first.
 */
package com.torvero.jialebang.ui.property;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.AvaiableAccountBean;
import com.torvero.jialebang.bean.OnLineAvaiableBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.order.OrderPayActivity;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class CommunityAvaiableActivity extends BaseActivity{
    /**
     * Sent as the page_type extra to OrderPayActivity when an order succeeds.
     */
    public static String COMMUNITYAVAIABLEACTIVITY = "COMMUNITYAVAIABLEACTIVITY";

    private TextView village_name;
    private TextView village_location;
    private TextView village_room;
    private ImageView sub;
    private ImageView add;
    private TextView month;
    private CheckBox community_check;
    private TextView cost_price;
    private TextView go_pay;
    private TextView txt_total;
    private TimePickerView pvTime;
    private TextView community_deta;
    private TextView txt_price;
    private TextView txt_name;

    /**
     * Read from the month view's starting text at the end of initView, then changed only by the
     * minus and plus buttons; it is sent with the order as the month count.
     */
    private int num;//物业纳费月份
    /**
     * The chosen fee item, taken from the app-held list at avaiableBean.position; its cost_type
     * "1" prices per square metre per month and "2" per month, which decides how every total below
     * is computed.
     */
    private OnLineAvaiableBean.DataBeanX.DataBean onLineBean;//物业费项目
    private AvaiableAccountBean avaiableBean;
    /**
     * Area string from the server; the minus and plus buttons skip per-area pricing when it is
     * empty, "0" or "0.00".
     */
    private String area;//房屋面积
    @Override
    public void initView() {
        setTitle("物业缴费");
        setHeaderLeft(R.mipmap.login_back);
        village_name = (TextView) getView(R.id.village_name);
        village_location = (TextView) getView(R.id.village_location);
        village_room = (TextView) getView(R.id.village_room);
        sub = (ImageView) getView(R.id.communityavaiable_sub);
        // Re-reads the month text into num, and only when it is above 1 removes one month and
        // moves the date back by a month. Example for type "2" with price 100 and total ¥300.00 at
        // 3 months: the result is 2 months and ¥200.00. At 1 month nothing changes. An unchecked
        // box, or a type "1" item without a usable area, resets both totals to ¥0.00.
        sub.setOnClickListener(v -> {
            int month_text = Integer.valueOf(month.getText().toString());
            num = month_text;
            if(num>1){
                num = month_text - 1;
                String year_end = community_deta.getText().toString();//获取到组件的数据
                community_deta.setText(AppUtil.subMonth(year_end,-1,"yyyy/MM/dd"));
                if(num!=0&&community_check.isChecked()&&onLineBean.getCost_type().equals("2")) {//判断
                    // The current total is parsed back out of the shown text after stripping the ¥
                    // sign, so this text is the only record of the running sum.
                    Float dan_float = Float.valueOf(txt_total.getText().toString().replace("¥", ""));
                    Float db_float = Float.valueOf(onLineBean.getCost_price());
                    Float total = dan_float - db_float;
                    txt_price.setText("¥" + new DecimalFormat("#0.00").format(total));
                    txt_total.setText("¥" + new DecimalFormat("#0.00").format(total));
                }else if(num!=0&&community_check.isChecked()&&onLineBean.getCost_type().equals("1")&&AppUtil.isNoEmpty(area)&& !area.equals("0.00")&& !area.equals("0")){
                    Float db_float = Float.valueOf(onLineBean.getCost_price());
                    Float area_float = Float.valueOf(area);
                    Float total = Float.valueOf(txt_total.getText().toString().replace("¥","")) - db_float*area_float;
                    txt_price.setText("¥" + new DecimalFormat("#0.00").format(total));
                    txt_total.setText("¥" + new DecimalFormat("#0.00").format(total));
                }else{
                    txt_price.setText("¥0.00");
                    txt_total.setText("¥0.00");
                }
            }
            month.setText(num+"");

        });
        add = (ImageView) getView(R.id.communityavaiable_add);
        // Stops at 99 months. Unlike minus, it has no else branch, so with the box unchecked only
        // the month count and the date move and the totals stay as they are.
        add.setOnClickListener(v -> {
            if(num>=99){
                return;
            }else{
                int month_text = Integer.valueOf(month.getText().toString());
                num = month_text + 1;
                month.setText(num+"");
                String year_end = community_deta.getText().toString();//获取到组件的数据
                // Shifts the shown date forward one month, the same way initData derives the
                // default date from the expiry date.
                community_deta.setText(AppUtil.subMonth(year_end,1,"yyyy/MM/dd"));

                if(community_check.isChecked()&&onLineBean.getCost_type().equals("2")) {//判断
                    Float dan_float = Float.valueOf(txt_total.getText().toString().replace("¥", ""));
                    Float db_float = Float.valueOf(onLineBean.getCost_price());
                    Float total = dan_float + db_float;
                    txt_price.setText("¥" + new DecimalFormat("#0.00").format(total));
                    txt_total.setText("¥" + new DecimalFormat("#0.00").format(total));
                }else if(onLineBean.getCost_type().equals("1")&&community_check.isChecked()&&AppUtil.isNoEmpty(area)&& !area.equals("0.00")&& !area.equals("0")){
                    Float db_float = Float.valueOf(onLineBean.getCost_price());
                    Float area_float = Float.valueOf(area);
                    Float total = db_float*area_float + Float.valueOf(txt_total.getText().toString().replace("¥",""));
                    txt_price.setText("¥" + new DecimalFormat("#0.00").format(total));
                    txt_total.setText("¥" + new DecimalFormat("#0.00").format(total));
                }
            }
        });
        month = (TextView) getView(R.id.communityavaiable_month);
        community_check = (CheckBox) getView(R.id.community_check);
        // Checking the box rebuilds the total from scratch instead of adjusting it: unit price ×
        // num, times area for type "1" (area counts as 0 when empty). For example, type "2" with
        // price 120 and 3 months gives ¥360.00. Unchecking zeroes only txt_total and greys the pay
        // button, so txt_price keeps its last value.
        community_check.setOnClickListener(v -> {
            if(community_check.isChecked()){
                add.setImageResource(R.mipmap.community_add_check);
                go_pay.setBackgroundColor(Color.parseColor("#fa912b"));
                txt_total.setTextColor(Color.parseColor("#fa912b"));
                if(onLineBean.getCost_type().equals("1")){//根据cost_type来用不同单价*月数
                    Float db_float = Float.valueOf(onLineBean.getCost_price());
                    Float area_float = AppUtil.isNoEmpty(area) ? Float.valueOf(area) : 0f;
                    Float total = db_float*area_float*num;
                    txt_price.setText("¥" + new DecimalFormat("#0.00").format(total));
                    txt_total.setText("¥" + new DecimalFormat("#0.00").format(total));
                }else if(onLineBean.getCost_type().equals("2")){
                    Float total = Float.valueOf(onLineBean.getCost_price()) * num;
                    txt_price.setText("¥" + new DecimalFormat("#0.00").format(total));
                    txt_total.setText("¥" + new DecimalFormat("#0.00").format(total));
                }
            }else{
                add.setImageResource(R.mipmap.community_add);
                go_pay.setBackgroundColor(Color.parseColor("#CCCCCC"));
                txt_total.setText("¥0.00");
                txt_total.setTextColor(Color.parseColor("#666666"));
            }
        });
        cost_price = (TextView) getView(R.id.cost_price);
        go_pay = (TextView) getViewAndClick(R.id.go_pay);
        txt_total = (TextView) getView(R.id.txt_total);
        community_deta = (TextView) getViewAndClick(R.id.community_deta);
        getViewAndClick(R.id.community_deta1);//文字按钮开启
        txt_price = (TextView) getView(R.id.txt_price);
        txt_name = (TextView) getView(R.id.txt_name);
        // Must come after month is looked up. The click listeners above also use month, go_pay and
        // txt_total, but they only run after initView has finished.
        num = Integer.parseInt(month.getText().toString().trim());
    }

    @Override
    public void initData() {
        // Without this bundle extra, no item is loaded and onLineBean stays unset.
        if(getBundle()!=null&&getBundle().getSerializable("ONLINEAVAIABLEACTIVITY_TYPE")!=null){//得到被点击的item的内容并更新在页面上
            avaiableBean = (AvaiableAccountBean) getBundle().getSerializable("ONLINEAVAIABLEACTIVITY_TYPE");//得到被点击的item内容
            int position = avaiableBean.position;
            village_name.setText(avaiableBean.getVillage_name());
            village_location.setText(avaiableBean.getHouse()+avaiableBean.getElement());
            village_room.setText(avaiableBean.getNumber());
            OnLineAvaiableBean onLineavaiableBean = (OnLineAvaiableBean) getApp().getValue("ONLINEAVAIABLEACTIVITY_TYPE");
            // The position carried by the house bean indexes the fee list held in the app-level
            // bean.
            onLineBean = onLineavaiableBean.getData().getData().get(position);
            area = onLineavaiableBean.getData().getArea();
            txt_name.setText(onLineBean.getCost_name());//物业名字
            // expire_time is a numeric string parsed as a long; the default payment date is one
            // month past this expiry date.
            String data = AppUtil.getDateTime(Long.parseLong(onLineBean.getExpire_time()),"yyyy/MM/dd");
            String subMoth = AppUtil.subMonth(data,1,"yyyy/MM/dd");
            community_deta.setText(subMoth);//缴费时间默认为到期时间的下个月
            if(onLineBean.getCost_type().equals("1")) {//物业缴费类型 1元/㎡，2元/月
                cost_price.setText("¥" + onLineBean.getCost_price()+"/m²");
            }else{
                cost_price.setText("¥" + onLineBean.getCost_price()+"/月");
            }
        }
    }

    @Override
    public void onViewClick(View v) {
        switch(v.getId()){
            case R.id.go_pay:
                uploadingData();
                break;
            case R.id.community_deta:
            case R.id.community_deta1:
                // The picker is built on the first tap of either date view and reused afterwards.
                if(pvTime == null){
                    initTimePicker();
                }
                pvTime.show();
                break;
        }
    }
    //检验后提交订单并进入OrderPayActivity
    private void uploadingData() {
        //非空检验和CheckBox检验
        if (!community_check.isChecked()) {
            // An unchecked box blocks payment silently, with no toast.
            return;
        }
        if (num <= 0) {
            MyToast.show(context,"共缴月数不能为0");
            return;
        }
        // Sends the token, the uid, the house id, the fee item id, the shown date and num. The
        // request is registered under "community_payment" so that onDestroy can cancel it.
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context).community_payment(userDeta.getToken(),userDeta.getUid(),avaiableBean.getId(),onLineBean.getId(),community_deta.getText().toString(),String.valueOf(num))
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String jsonObject) {
                        MyLog.d(jsonObject);
                        JSONObject json = AppUtil.getJson(jsonObject);
                        // A missing code defaults to 1, so it counts as a failure and its msg is
                        // toasted.
                        if(json.optInt("code", 1) == 0) {
                            getApp().putValue("Avaiable_Cost_Name",onLineBean.getCost_name());
                            // 加入Activity列表
                            getApp().getAct().add(CommunityAvaiableActivity.this);
                            Bundle bundle = new Bundle();
                            // The total passed on is the shown text without its ¥ sign, so it
                            // matches whatever the buttons last computed.
                            bundle.putString("total_price", txt_total.getText().toString().replace("¥",""));
                            bundle.putString("page_type",COMMUNITYAVAIABLEACTIVITY);
                            bundle.putString("order_type","buy");
                            bundle.putString("order_num",json.optJSONObject("data").optString("o_num"));
                            startAct(OrderPayActivity.class,bundle);
                        }else{
                            MyToast.show(CommunityAvaiableActivity.this.context,json.optString("msg"));
                        }
                    }
                });
        RxApiManager.get().add("community_payment",disposable);
    }

    @Override
    public int initLayoutId() {
        return R.layout.act_communityavaiable;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        getApp().removeThisAct(this);
        // Cancels the payment request under the same key it was registered with in uploadingData.
        RxApiManager.get().cancel("community_payment");
    }

    /**
     * The picker opens on the current time, and its selectable range runs from now to the end
     * bound; Calendar months are zero-based.
     */
    private void initTimePicker() {
        Calendar calendar = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 11, 28);
        //时间选择器
        pvTime = new TimePickerView.Builder(this, (date, v) -> {//选中事件回调
            // A picked date overwrites the date text; the month buttons then shift it, and it is
            // sent with the order.
            community_deta.setText(getTime(date));//同时赋值给community_deta.
        }, (date, v) -> {//取消事件回调
        })
                .setTitleColor(Color.WHITE)
                .setTitleText("ok")
                .setTitleBgColor(Color.WHITE)
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setLabel("年","月","日","","","")
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setDate(calendar)
                .setRangDate(startDate,endDate)//时间区间
                .build();
    }
    private String getTime(Date date) {//可根据需要自行截取数据显示
        // Uses the same yyyy/MM/dd pattern that the month buttons pass to AppUtil.subMonth, so the
        // date text keeps a single format.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        return format.format(date);
    }
}
