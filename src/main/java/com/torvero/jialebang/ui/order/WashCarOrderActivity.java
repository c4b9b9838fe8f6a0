/*
 * Runs a car-wash booking screen. It loads the user's first car, then fetches the service items
 * for the village and car type. It then asks the server for a price multiplier for the booked
 * time, and setCar rescales the listed prices and the total. The multiplier, booking time and
 * unscaled server response sit in shared fields, so a later time or car choice recomputes the
 * prices from them. Picking a car, a location, a time or photos feeds the same fields. goToPay
 * checks them, encodes the photos off the UI thread, posts the order and opens payment.
 */
package com.torvero.jialebang.ui.order;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.TimePickerView;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.WashCarOrderOtherAdapter;
import com.torvero.jialebang.adapter.WashCarOrderPictureAdapter;
import com.torvero.jialebang.adapter.WashCarOrderTypeAdapter;
import com.torvero.jialebang.bean.AddressManageBean;
import com.torvero.jialebang.bean.MineCarBean;
import com.torvero.jialebang.bean.MineCarCodeBean;
import com.torvero.jialebang.bean.WashCarOrderBean;
import com.torvero.jialebang.bean.WashCarOrderPictureBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.dialog.PhotographDialog;
import com.torvero.jialebang.ui.dialog.WashCarOrderDialog;
import com.torvero.jialebang.ui.image.ImageActivity;
import com.torvero.jialebang.ui.image.ImageInfo;
import com.torvero.jialebang.ui.map.SelectLocationActivity;
import com.torvero.jialebang.ui.mine.car.MineCarActivity;
import com.torvero.jialebang.ui.news.NewsListActivity;
import com.torvero.jialebang.ui.property.Second.PaymentActivity;
import com.torvero.jialebang.ui.web.ServiceAgreement2WebActivity;
import com.torvero.jialebang.ui.web.WebActivity;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.CameraUtil;
import com.torvero.jialebang.utils.baseutils.ComUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WashCarOrderActivity extends BaseActivity {

    /**
     * Serves as bundle key and value for the car picker, as the result extra key for the returned
     * car, and as page_type for payment.
     */
    public static String WASHCARORDERTYPE = "WASHCARORDERTYPE";

    private WashCarOrderDialog dialog;

    private LRecyclerView recyclerView_type;        //服务项目
    private LRecyclerView recyclerView_other;       //保养美容
    private ArrayList<WashCarOrderBean.DataBean.XicheBean> typeList;
    private ArrayList<WashCarOrderBean.DataBean.MeirongBean> otherList;
    private WashCarOrderTypeAdapter typeAdapter;
    private WashCarOrderOtherAdapter otherAdapter;
    private LRecyclerViewAdapter recyclerViewAdapter_type = null;
    private LRecyclerViewAdapter recyclerViewAdapter_other = null;

    private LRecyclerView recyclerView_picture;     //图片
    private ArrayList<WashCarOrderPictureBean> pictureList;
    private WashCarOrderPictureAdapter pictureAdapter;
    private LRecyclerViewAdapter recyclerViewAdapter_picture = null;

    /**
     * Price factor for the booked time. It stays 1.0 until a multiplier request succeeds in
     * loadDate, and setCar multiplies every listed price by it.
     */
    private float multiple = 1.0f;// 预订日期上浮

    private LinearLayout car_select;
    private TextView txt_location;
    /**
     * Set only in onResume from a "name,lat,lng" value; goToPay refuses to submit while either is
     * empty and sends them joined as "lat,lng".
     */
    private String lat, lng;// 经纬度
    /**
     * Its text is both the shown total and the price sent with the order and passed to payment, so
     * setCar must keep it current.
     */
    public TextView total_price;//总价
    /**
     * Checked state becomes the urgent flag, "1" or "0", in the order request.
     */
    private CheckBox is_disturb;
    private TextView txt_car_name;
    private TextView washcar_predict_hh;// 预计hh

    // 日期选择
    private TimePickerView pvTime;
    private TextView check_time_hh; //预约时间 时分
    private TextView check_time_yy; //预约时间 年月日
    /**
     * Unscaled server response for the current car. setCar works on a copy, so prices are always
     * rescaled from these original values rather than compounding.
     */
    private WashCarOrderBean washCarBean;
    /**
     * Last time accepted by the multiplier request; loadDataWashCar reuses it when a new car
     * reloads the services.
     */
    private Date washCarDate;
    /**
     * Booking time as "yyyy/MM/dd HH:mm"; loadDate splits it on the single space to fill the date
     * and time views.
     */
    private String makeTime; //预约时间

    private String carLocation;

    /**
     * CharSequence captured in beforeTextChanged and read in afterTextChanged for the
     * 200-character limit.
     */
    private CharSequence temp;              //监听前的文本
    private int editStart;                  // 光标开始位置
    private int editEnd;                    // 光标结束位置
    private EditText washcarorder_edit;

    @Override
    public int initLayoutId() {
        return R.layout.act_washcarorder;
    }

    /**
     * Binds views and clicks, and wires the text limit, the two service lists and the picture
     * grid. It must run before initData, which fills these adapters.
     */
    @Override
    public void initView() {
        setTitle(R.string.wash_car_order_title);
        setHeaderLeft(R.mipmap.login_back);
        setHeaderRightTxt(R.string.maintain_right);
        getViewAndClick(R.id.fl_car_service);
        getViewAndClick(R.id.fl_car_nursing);
        getViewAndClick(R.id.washcarorder_time);
        getViewAndClick(R.id.car_location);
        washcarorder_edit = getView(R.id.washcarorder_edit);
        car_select = getViewAndClick(R.id.car_select);
        getViewAndClick(R.id.go_pay);

        txt_location = getView(R.id.txt_location);
        total_price = getView(R.id.total_price);
        is_disturb = getView(R.id.is_disturb);
        txt_car_name = getView(R.id.txt_car_name);
        washcar_predict_hh = getView(R.id.washcar_predict_hh);// 预计

        // 预约时间
        check_time_hh = getView(R.id.check_time_hh);
        check_time_yy = getView(R.id.check_time_yy);
        // 输入框的监听
        washcarorder_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // 超过200字时删掉刚输入的字符
            @Override
            public void afterTextChanged(Editable s) {
                // The cursor position decides which character is removed when the memo passes 200
                // characters.
                editStart = washcarorder_edit.getSelectionStart();
                editEnd = washcarorder_edit.getSelectionEnd();
                if (temp.length() > 200) {
                    MyToast.show(context, "你输入的字数已经超过了限制！");
                    // Deletes the character just before the cursor and puts the cursor back there.
                    // For example, with the cursor at 201 the range 200 to 201 is removed and the
                    // selection is set to 200.
                    s.delete(editStart - 1, editEnd);
                    int tem = editStart - 1;
                    washcarorder_edit.setText(s);
                    washcarorder_edit.setSelection(tem);
                    return;
                }
            }
        });

        // 服务项目 type
        recyclerView_type = getView(R.id.l_recycler_view_type);
        typeAdapter = new WashCarOrderTypeAdapter(this);
        recyclerViewAdapter_type = new LRecyclerViewAdapter(typeAdapter);
        recyclerView_type.setAdapter(recyclerViewAdapter_type);
        recyclerView_type.setLayoutManager(new LinearLayoutManager(context));
        recyclerView_type.setPullRefreshEnabled(false);
        recyclerView_type.setLoadMoreEnabled(false);
        // Tapping a service item opens a web page showing that item's content text.
        typeAdapter.setOnItemListener(integer -> {
            String text = typeAdapter.getDataList().get(integer).getContent();
            serviceOrNursing(text);
        });

        // 保养美容 other
        recyclerView_other = getView(R.id.l_recycler_view_other);
        otherAdapter = new WashCarOrderOtherAdapter(this);
        recyclerViewAdapter_other = new LRecyclerViewAdapter(otherAdapter);
        recyclerView_other.setAdapter(recyclerViewAdapter_other);
        recyclerView_other.setLayoutManager(new LinearLayoutManager(context));
        recyclerView_other.setPullRefreshEnabled(false);
        recyclerView_other.setLoadMoreEnabled(false);
        otherAdapter.setOnItemListener(integer -> {
            String text = otherAdapter.getDataList().get(integer).getContent();
            serviceOrNursing(text);
        });

        // 图片 picture
        recyclerView_picture = getView(R.id.picture_recyclerview);
        recyclerView_picture.setLayoutManager(new GridLayoutManager(context, 4));
        // 初始化adapter
        pictureAdapter = new WashCarOrderPictureAdapter(this);
        pictureAdapter.setOnCheckListener(new WashCarOrderPictureAdapter.onCheckListener() {

            // 点击图片
            @Override
            public void onChck(int postion) {
                final WashCarOrderPictureBean pictureBean = pictureAdapter.getDataList().get(postion);
                // 添加图片
                if (pictureAdapter.getDataList().size() - 1 == postion && AppUtil.isEmpty(pictureBean.url)) {
                    if (pictureAdapter.getDataList().size() >= 5 && !AppUtil.isEmpty(pictureBean.url)) {
                        MyToast.show(context, "最多上传5张图片！");
                        return;
                    } else {
                        // The CameraUtil is kept in camera so permission results and activity
                        // results can later be forwarded to it.
                        camera = new CameraUtil(WashCarOrderActivity.this, WashCarOrderActivity.this);
                        PhotographDialog dlg = new PhotographDialog(WashCarOrderActivity.this, camera);
                        dlg.show();
                    }
                } else {
                    // Only slots with a url go to the viewer. The placeholder can only be last, so
                    // the tapped position equals the image's index in pathList.
                    ArrayList<ImageInfo> pathList = new ArrayList<>();
                    for (int i = 0; i < pictureAdapter.getDataList().size(); i++) {
                        if (AppUtil.isNoEmpty(pictureAdapter.getDataList().get(i).url)) {
                            final ImageInfo imageInfo = new ImageInfo();
                            imageInfo.setPath(pictureAdapter.getDataList().get(i).url);
                            pathList.add(imageInfo);
                        }
                    }

                    // 查看大图
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("TAG_DATA", pathList);                    //传个List 集合过去
                    bundle.putInt("TAG_INDEX", postion);                                   //你选中的 item (位置?)
                    bundle.putString("TAG_TITLE", postion + 1 + "/" + pathList.size());
                    startAct(ImageActivity.class, bundle);
                }
            }
            // 删除图片
            @Override
            public void onDel(int postion) {
                // The last slot is read before removal. If it held a photo, the grid was full and
                // had no placeholder, so one is appended. For example, deleting one of five photos
                // leaves four photos plus a placeholder.
                WashCarOrderPictureBean askBuyBean = pictureAdapter.getDataList().get(pictureAdapter.getDataList().size() - 1);
                pictureAdapter.getDataList().remove(postion);
                if (AppUtil.isNoEmpty(askBuyBean.url)) {
                    pictureAdapter.getDataList().add(new WashCarOrderPictureBean(""));
                }
                pictureAdapter.notifyDataSetChanged();
            }
        });
        recyclerViewAdapter_picture = new LRecyclerViewAdapter(pictureAdapter);
        recyclerView_picture.setAdapter(recyclerViewAdapter_picture);
        recyclerView_picture.setPullRefreshEnabled(false);
        recyclerView_picture.setLoadMoreEnabled(false);

        typeAdapter.setMultiple(multiple);
        otherAdapter.setMultiple(multiple);
    }


    /*
     * 恢复状态
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /*
     * 保存状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        pictureAdapter.getDataList().size();
    }

    /**
     * Seeds the adapters, adds the single placeholder slot to the picture grid, and defaults the
     * booking and predicted times. It then starts the chain that loads the default car.
     */
    @Override
    public void initData() {
        typeList = new ArrayList<>();
        typeAdapter.addAll(typeList);
        otherList = new ArrayList<>();
        otherAdapter.addAll(otherList);
        otherList = new ArrayList<>();
        otherAdapter.addAll(otherList);

        pictureList = new ArrayList<>();
        // The grid always starts with exactly one empty entry, which acts as the add button.
        pictureList.add(new WashCarOrderPictureBean(""));
        pictureAdapter.addAll(pictureList);

        // 默认一小时后可完成（预计）
        long nowTime = System.currentTimeMillis();
        Date date = new Date(nowTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.HOUR, 1);//把日期往后增加一小时
        washcar_predict_hh.setText("预计" + AppUtil.getDateTime(calendar.getTimeInMillis(), "HH:mm") + "完成服务");

        // 预约时间
        check_time_yy.setText(AppUtil.getDateTime(System.currentTimeMillis(), "yyyy-MM-dd"));
        check_time_hh.setText("  " + AppUtil.getDateTime(System.currentTimeMillis(), "HH:mm"));
        washCarDate = date;

        // 添加到 makeTime
        makeTime = getTime(Calendar.getInstance().getTime()); //("yyyy/MM/dd HH:mm")

        // 获取村落id
        AddressManageBean bean = (AddressManageBean) getApp().getValue("HOMEFRAGMENT_VILLAGEINFO");
        txt_location.setTag(bean.getVillage_id());
        // Starts the request chain: the default car, then the services for that car type, then the
        // multiplier and prices.
        initLoadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SelectLocationActivity's result arrives through the app value store rather than an
        // activity result. The value must split into exactly three parts, name, latitude and
        // longitude, such as "A,1.5,2.5", or it is ignored.
        carLocation = (String) getApp().getValue("CARLOCATION_ADDRESS");
        if (AppUtil.isNoEmpty(carLocation)) {
            String[] locations = carLocation.split(",");
            if (locations.length == 3) {
                txt_location.setText(locations[0]);
                lat = locations[1];
                lng = locations[2];
            }
            // The value is removed after reading, so each picked location is applied once, even
            // though onResume runs again later.
            getApp().removeValue("CARLOCATION_ADDRESS");
        }
    }

    // 加载接口-初始化数据
    private void loadDataWashCar(String id, String car_type_id) {   // id 村落 id, car_type_id 车型 id
        // Without both a village id and a car type id, no request is made and the lists stay as
        // they are.
        if (AppUtil.isEmpty(id)) {
            return;
        }
        if (AppUtil.isEmpty(car_type_id)) {
            return;
        }
        Disposable disposable = ApiUtil.INSTANCE.getApiService(context)
                .washCarOrderquery(userDeta.getToken(), id, car_type_id)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<WashCarOrderBean>() {
                    @Override
                    protected void _onNext(WashCarOrderBean dataBean) {
                        MyLog.d(new Gson().toJson(dataBean));
                        // Clearing both adapters before the result check empties the lists even on
                        // an error code. It also makes setCar's size comparison fail on a new car,
                        // so old check states are not carried over.
                        typeAdapter.clear();
                        otherAdapter.clear();
                        if (dataBean.getCode() == 0) {
                            // Every check flag is reset to false, so only default items start
                            // selected once setCar runs.
                            washCarBean = dataBean;
                            for (WashCarOrderBean.DataBean.XicheBean x : dataBean.getData().getXiche()) {
                                x.check = false;
                            }
                            for (WashCarOrderBean.DataBean.MeirongBean x : dataBean.getData().getMeirong()) {
                                x.check = false;
                            }
                            // Prices are not shown here; they appear only after the multiplier for
                            // the current booking time returns and setCar runs.
                            loadDate(washCarDate, "car"); //请求接口，计算 多少金额
                        } else {
                            MyToast.show(context, dataBean.getMsg());
                        }
                    }
                });
        // Each disposable is registered under a key that onDestroy cancels by the same name.
        RxApiManager.get().add("loadDataWashCar", disposable);
    }

    // 取消网络申请
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxApiManager.get().cancel("loadDataWashCar");
        RxApiManager.get().cancel("washCargoToPay");
        RxApiManager.get().cancel("loadVillageId");
        RxApiManager.get().cancel("Washcar_multiple");
        RxApiManager.get().cancel("MineCarActivity_libiao");
        getApp().removeThisAct(this);
    }

    //进入二级WEB页
    private void serviceOrNursing(String title) {
        Bundle bundle = new Bundle();
        bundle.putString("content", title);
        bundle.putString("title", "业务介绍");
        startAct(WebActivity.class, bundle);
    }

    //服务说明
    @Override
    public void onRightClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("SERVICE_AGREEMENT_TOP", "2");
        bundle.putString("SERVICE_AGREEMENT", "1");
        bundle.putString("title", "服务说明");
        startAct(ServiceAgreement2WebActivity.class, bundle);
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.fl_car_service:   //服务项目
                Bundle bundle1 = new Bundle();
                bundle1.putString("title", "汽车服务");
                // The two article lists differ only by title and banner_show_type, "4" or "5".
                bundle1.putString("banner_show_type", "4");
                startAct(NewsListActivity.class, bundle1);
                break;
            case R.id.fl_car_nursing:   //保养及护理
                Bundle bundle2 = new Bundle();
                bundle2.putString("title", "保养及护理");
                bundle2.putString("banner_show_type", "5");
                startAct(NewsListActivity.class, bundle2);
                break;
            case R.id.washcarorder_time://预约时间
                initTimePicker();
                pvTime.show();
                break;
            case R.id.car_location:     //定位-村落
                startAct(SelectLocationActivity.class);
                break;
            case R.id.car_select:       //选择车辆
                Intent intent = new Intent(WashCarOrderActivity.this, MineCarActivity.class);
                Bundle bundleCar = new Bundle();
                bundleCar.putString(WASHCARORDERTYPE, WASHCARORDERTYPE);
                intent.putExtra("TAG_BUNDLE", bundleCar);
                startActivityForResult(intent, 10001);
                break;
            case R.id.go_pay:    //去支付    订单编号 && 订单金额 && 支付方式
                goToPay();
                break;
        }
    }

    // 去支付
    private void goToPay() {
        // Checks run in order: car, then village id and location name, then coordinates. The first
        // failure shows a toast and stops.
        if (AppUtil.isEmpty(txt_car_name.getText().toString()) || txt_car_name.getTag() == null || AppUtil.isEmpty(txt_car_name.getTag().toString().trim())) {
            MyToast.show(context, "请选择车辆！");
            return;
        }
        if (AppUtil.isEmpty(txt_location.getText().toString()) || txt_location.getTag() == null || AppUtil.isEmpty(txt_location.getTag().toString().trim())) {
            MyToast.show(context, "请确认车辆定位！");
            return;
        }
        if (AppUtil.isEmpty(lat) || AppUtil.isEmpty(lng)) {
            MyToast.show(context, "请确认车辆定位！");
            return;
        }

        final String urgent = is_disturb.isChecked() ? "1" : "0"; //是否加急
        // 主营项目
        JSONArray json = new JSONArray();
        // Integer.valueOf needs numeric item ids; a non-numeric id throws here.
        for (WashCarOrderBean.DataBean.XicheBean x : typeAdapter.getDataList()) {
            if (x.check) {
                json.put(Integer.valueOf(x.getId()));
            }
        }
        MyLog.d("json = " + json.toString());

        final JSONObject jsonOther = new JSONObject();
        JSONArray array_otherId = new JSONArray();
        JSONArray array_brand = new JSONArray();
        // Each checked beauty item adds its id both to the main id array and to other_id, with a
        // parallel brand_key of "0". For example, checked wash id 3 and beauty id 7 give [3,7] and
        // {"other_id":["7"],"brand_key":["0"]}.
        for (WashCarOrderBean.DataBean.MeirongBean m : otherAdapter.getDataList()) {
            if (m.check) {
                json.put(Integer.valueOf(m.getId()));
                array_otherId.put(m.getId());
                array_brand.put("0");
            }
        }
        try {
            jsonOther.put("other_id", array_otherId);
            jsonOther.put("brand_key", array_brand);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyLog.d("json = " + jsonOther.toString());

        // An empty JSONArray prints as "[]", so this means nothing at all is selected.
        if (array_otherId.toString().equals("[]") && array_brand.toString().equals("[]") && json.toString().equals("[]")) {
            MyToast.show(context, "请选择洗车业务！");
            return;
        }
        if (AppUtil.isEmpty(makeTime)) {
            MyToast.show(context, "请选择预约时间！");
            return;
        }
        final String memo = washcarorder_edit.getText().toString();
        // The price sent is whatever total setCar last wrote, not a fresh calculation.
        final String price = total_price.getText().toString();
        buildProgressDialog(true);
        // Base64 encoding of the photo files runs off the UI thread. The request itself is built
        // back on the UI thread, which reads the views.
        new Thread(() -> {
            JSONArray array = new JSONArray();
            for (int i = 0; i < pictureAdapter.getDataList().size(); i++) {
                try {
                    if (AppUtil.isNoEmpty(pictureAdapter.getDataList().get(i).url)) {
                        String base64 = ComUtil.encodeBase64File(new File(pictureAdapter.getDataList().get(i).url));
                        array.put(base64);
                    }
                } catch (Exception e) {
                    // A file that fails to encode is skipped, so the order still goes out with the
                    // remaining photos.
                    e.printStackTrace();
                }
            }

            // 最后转成 Json字符串
            String picture = "";
            // With no photos the picture field is sent as "", otherwise as a JSON array string of
            // base64 values.
            if (array.length() > 0) {
                picture = array.toString();
            }
            final String finalPicture = picture;
            runOnUiThread(() -> {
                Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                        .carWashOrder(userDeta.getToken(), userDeta.getUid(), txt_location.getTag().toString(), txt_car_name.getTag().toString(), txt_location.getText().toString(), urgent,
                                json.toString(), jsonOther.toString(), makeTime, memo, finalPicture, price, lat + "," + lng, "2")
                        .compose(RxHelper.INSTANCE.handleResult())
                        .subscribeWith(new RxSubscriber<String>() {
                            @Override
                            protected void _onNext(String o) {
                                MyLog.d(o);
                                JSONObject jsonObject = AppUtil.getJson(o);
                                if (jsonObject.optInt("code") == 0) {
                                    // On success this activity is added to the app's activity
                                    // collection before payment opens, and the server's order_num
                                    // is passed on.
                                    getApp().getAct().add(WashCarOrderActivity.this);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("total_price", price);
                                    bundle.putString("page_type", WASHCARORDERTYPE);
                                    bundle.putString("order_type", "buy");
                                    bundle.putString("order_num", jsonObject.optJSONObject("data").optString("order_num"));
                                    startAct(PaymentActivity.class, bundle);
                                } else {
                                    MyToast.show(context, jsonObject.optString("msg"));
                                }
                            }
                        });
                RxApiManager.get().add("washCargoToPay", disposable);
            });
        }).start();
    }

    // 拍照
    @Override
    public void onCameraTakeSuccess(final String path) {
        setPhoto(path);
    }

    // 本地图片
    @Override
    public void onCameraPickSuccess(final String path) {
        setPhoto(path);
    }

    // 展示图片
    public void setPhoto(final String path) {
        // An empty path, or one containing the "no jurisdiction" marker, is ignored.
        if (AppUtil.isEmpty(path) || path.contains("no jurisdiction")) {
            return;
        }
        try {
            MyLog.d(path);
            pictureList.clear();
            // The grid is rebuilt from a copy whose last entry, the placeholder, is dropped before
            // the new photo is added.
            pictureList.addAll(pictureAdapter.getDataList());
            pictureList.remove(pictureList.size() - 1);
            pictureAdapter.clear();
            buildProgressDialog(true);
            new Thread() {
                @Override
                public void run() {
                    try {
                        // Compression at 50 runs on a worker thread. If it throws, the new photo
                        // is not added and only the placeholder is restored.
                        ComUtil.startCompress(path, 50);
                        pictureList.add(new WashCarOrderPictureBean(path));
                        runOnUiThread(() -> {
                            cancelProgressDialog();
                            // The placeholder returns only while there are fewer than five
                            // entries. For example, two photos plus the new one make three, then
                            // the placeholder makes four slots; a fifth photo leaves no add slot.
                            if (pictureList.size() < 5) {
                                pictureList.add(new WashCarOrderPictureBean(""));
                            }
                            pictureAdapter.addAll(pictureList);
                        });
                    } catch (Exception e) {
                        runOnUiThread(() -> {
                            cancelProgressDialog();
                            pictureList.add(new WashCarOrderPictureBean(""));
                            pictureAdapter.addAll(pictureList);
                            MyToast.show(context, "文件类型错误");
                            e.printStackTrace();
                        });
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
            cancelProgressDialog();
        }
    }

    /**
     * 时间选择
     */
    private void initTimePicker() {
        // Calendar的月份是从0-11的，setRangDate控制起始终止时间
        Calendar selectedDate = Calendar.getInstance();
        // The picker range runs from now to December 28, 2100, because the month index 11 is
        // December. The picker is rebuilt on every click.
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 11, 28);
        pvTime = new TimePickerView.Builder(this, (date, v) -> {//选中事件回调
            // A time earlier than now is rejected with a toast. Any other time goes to the
            // multiplier request, which alone updates the booking fields.
            if (date.getTime() < System.currentTimeMillis()) {
                MyToast.show(context, "选择的时间必须大于当前时间");
            } else {
                loadDate(date, "time"); //请求接口，更改倍数和预计时间
            }
        }, (date, v) -> {//采用默认的取消事件回调
        })
                .setTitleColor(-1)//标题文字颜色
                .setTitleText("ok")
                .setTitleBgColor(-1)
                .setType(TimePickerView.Type.YEAR_MONTH_DAY_HOUR_MIN)//显示年月日时分
                .setLabel("年", "月", "日", "时", "分", "")
                .setDividerColor(Color.DKGRAY)//设置分割线的颜色
                .setContentSize(20)//滚轮文字大小
                .setDate(selectedDate)//默认选中当前时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .build();
    }

    /**
     * 计算实时金额
     */
    private void loadDate(Date date, String type) {
        // The first ten digits of a 13-digit millisecond value give whole seconds. For example,
        // 1234567890123 becomes "1234567890".
        String url_params = String.valueOf(date.getTime()).substring(0, 10);
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                .car_multiple(userDeta.getToken(), userDeta.getUid(), url_params)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>() {
                    @Override
                    protected void _onNext(String str) {
                        MyLog.d(str);
                        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(str);
                        if (jsonObject.getIntValue("code") == 0) {
                            // Date, multiplier and booking time change only on code 0, so a
                            // rejected request leaves the previous booking intact.
                            washCarDate = date;
                            multiple = jsonObject.getJSONObject("data").getFloatValue("multiple");
                            // 设置预约时间
                            makeTime = getTime(date); //("yyyy/MM/dd HH:mm")

                            // 添加到预约时间
                            String[] strArryDate = makeTime.split(" ");
                            check_time_hh.setText("  " + strArryDate[1]);
                            check_time_yy.setText(strArryDate[0]);

                            // 计算  预计hh  //strArryDate[1] = 10:56
                            String[] hour_minute = strArryDate[1].split(":");
                            int hour = Integer.valueOf(hour_minute[0]); // 当前hh
                            // The prediction adds one hour and keeps the minutes. For example,
                            // 23:40 gives "00:40" and 08:15 gives "09:15", zero-padded below ten.
                            int temp_hour = hour + 1;// 当前hh 后推一个小时
                            if (temp_hour >= 24) {
                                washcar_predict_hh.setText("预计" + "00:" + hour_minute[1] + "完成服务");
                            } else if(temp_hour < 10){
                                washcar_predict_hh.setText("预计" + "0" + temp_hour + ":" + hour_minute[1] + "完成服务");
                            } else {
                                washcar_predict_hh.setText("预计" + temp_hour + ":" + hour_minute[1] + "完成服务");
                            }
                            // Before any service list has loaded, only the times are updated;
                            // prices wait until loadDataWashCar calls back with "car".
                            if (washCarBean == null || washCarBean.getData() == null || washCarBean.getData().getXiche() == null || washCarBean.getData().getXiche().size() == 0) {
                                return;
                            }
                            if (type.equals("time")) {
                                setCar();
                            } else if (type.equals("car")) {
                                setCar();
                            }
                        } else {
                            MyToast.show(context, "设置预计时间失败");
                            MyLog.d(jsonObject.getString("msg"));
                        }
                    }
                });
        RxApiManager.get().add("Washcar_multiple", disposable);
    }

    // 设置金额
    private void setCar() {
        // Serializing with Gson and parsing with fastjson makes a separate copy, so the scaling
        // below never changes washCarBean.
        WashCarOrderBean json = com.alibaba.fastjson.JSON.parseObject(new Gson().toJson(washCarBean), WashCarOrderBean.class);
        float money = 0;
        total_price.setText("0.00");
        typeList.clear();
        for (int i = 0; i < json.getData().getXiche().size(); i++) {
            WashCarOrderBean.DataBean.XicheBean o = json.getData().getXiche().get(i);
            // The new price is scaled and rounded to a whole number by DecimalFormat("0"), which
            // rounds half to even. For example, 19 with a multiple of 1.5 is 28.5 and shows as
            // "28". The total then adds that rounded value.
            float v = Float.parseFloat(o.getBusines_new_price()) * multiple;
            o.setBusines_new_price(new DecimalFormat("0").format(v));
            o.setBusines_price(String.format("%.2f", Float.parseFloat(o.getBusines_price()) * multiple));
            // Check states are carried over by index only when the adapter already holds the same
            // number of items, as after a time change.
            if (typeAdapter.getDataList().size() == json.getData().getXiche().size()) {
                o.check = typeAdapter.getDataList().get(i).check;
                if (o.check) {
                    // Default items are skipped here because the block below always checks them
                    // and adds their price, which avoids counting them twice.
                    if (!o.getBusines_def().equals("1")) {
                        money += Float.parseFloat(o.getBusines_new_price());
                    }
                }
            }
            if (o.getBusines_def().equals("1")) {
                o.check = true;
                money += Float.valueOf(o.getBusines_new_price());
            }
            typeList.add(o);
        }
        typeAdapter.setDataList(typeList);

        otherList.clear();
        for (int i = 0; i < json.getData().getMeirong().size(); i++) {
            WashCarOrderBean.DataBean.MeirongBean o = json.getData().getMeirong().get(i);
            float v = Float.parseFloat(o.getBusines_new_price()) * multiple;
            o.setBusines_new_price(new DecimalFormat("0").format(v));
            o.setBusines_price(String.format("%.2f", Float.parseFloat(o.getBusines_price()) * multiple));
            // Beauty items follow the same rescaling and check carry-over, but with no default
            // items forced on.
            if (otherAdapter.getDataList().size() == json.getData().getMeirong().size()) {
                o.check = otherAdapter.getDataList().get(i).check;
                if (o.check) {
                    money += Float.parseFloat(o.getBusines_new_price());
                }
            }
            otherList.add(o);
        }
        otherAdapter.setDataList(otherList);

        // Locale.US keeps a dot as the decimal separator in the total that goToPay later sends as
        // the price.
        total_price.setText(String.format(Locale.US, "%.2f", money));
    }

    // 默认选中车辆
    private void initLoadData() {
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                .users_car(userDeta.getToken(), userDeta.getUid(), "")
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>() {
                    @Override
                    protected void _onNext(String str) {
                        MyLog.d(str);
                        // On code 0 the first car in the list becomes the default selection. A
                        // message starting with "没有数据" is not shown, so a user with no cars sees
                        // no error.
                        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(str);
                        if (jsonObject.getIntValue("code") == 0) {
                            MineCarCodeBean mcBean = JSON.parseObject(str, MineCarCodeBean.class);
                            List<MineCarBean> car_list = new ArrayList<>();
                            car_list.addAll(mcBean.getData());
                            if (car_list.size() != 0) {
                                MineCarBean car = car_list.get(0);
                                txt_car_name.setText(car.getType_name() + car.getTypes_name());
                                // The car id is kept as the tag and is what goToPay sends, while
                                // the text is only the display name.
                                txt_car_name.setTag(car.getId());
                                // 确认车型和业务
                                loadDataWashCar((String) txt_location.getTag(), car.getCar_type_id());//村落id，车型id
                            }
                        } else if (!jsonObject.getString("msg").startsWith("没有数据")){
                            MyToast.show(context, jsonObject.getString("msg"));
                        }
                    }
                });
        RxApiManager.get().add("MineCarActivity_libiao", disposable);
    }

    /**
     * 时间制度化
     *
     * @param date 时间
     * @return 时间
     */
    private String getTime(Date date) {
        // The format has one space between date and time, which loadDate relies on when splitting
        // makeTime.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        return format.format(date);
    }

    // 调用照相机返回图片文件
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Each case re-reads the current permission state rather than grantResults before
        // continuing the dialog action on the saved camera helper.
        switch (requestCode) {
            // 2001 continues to the camera when the camera permission is granted.
            case 2001:
                //有调起相机权限
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    MyLog.d("获取相机或文件读写权限成功");
                    if (camera != null) {
                        camera.onDlgCameraClick();
                    }
                } else {
                    MyToast.show(context, "您没有摄像头或文件读写权限，请去权限管理中心开启");
                }
                break;

            // Case 2002 continues to picking a local photo once storage write permission is
            // granted.
            case 2002:
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    MyLog.d("获取文件写权限成功");
                    if (camera != null) {
                        camera.onDlgPhotoClick();
                    }
                } else {
                    MyToast.show(context, "您没有文件存储权限，请去权限管理中心开启");
                }
                break;
        }
    }

    // 车辆选择的返回 码
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the camera helper first, if one exists, then the car-picker result
        // is handled.
        if (camera != null) {
            camera.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == RESULT_OK && requestCode == 10001) {
            MineCarBean carBean = (MineCarBean) data.getSerializableExtra(WASHCARORDERTYPE);
            txt_car_name.setText(carBean.getType_name() + carBean.getTypes_name());
            txt_car_name.setTag(carBean.getId());
            // A newly picked car reloads the service list for its type, which clears earlier
            // selections and reprices at the current booking time.
            loadDataWashCar((String) txt_location.getTag(), carBean.getCar_type_id());//村落id，车型id
        }
    }


}
