/*
 * Lets the user pick a city from a grouped list sent by the server, or take the city the device
 * reports from Baidu location. The list has a header whose text shows the located city. That
 * header only becomes clickable after the list loads, because a tap on it searches the loaded
 * groups for that name. Picking a city, from the list or the header, does one of three things by
 * the caller's type: it returns the item, it saves the city as app-wide values and opens
 * CityActivity, or it just opens CityActivity. A letter index scrolls to the group whose prefix
 * matches. When the target sits below the screen, this scroll runs in two stages.
 */
package com.torvero.jialebang.ui.area;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.view.CommonHeader;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.LoginBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.area.adapter.AreaCityAdapter;
import com.torvero.jialebang.ui.area.adapter.AreaCityDetailsAdapter;
import com.torvero.jialebang.ui.area.bean.Product;
import com.torvero.jialebang.ui.area.bean.ProductBean;
import com.torvero.jialebang.ui.area.bean.ProductList;
import com.torvero.jialebang.ui.area.bean.Visitable;
import com.torvero.jialebang.utils.baseutils.ComUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;
import com.torvero.jialebang.view.LetterPop;
import com.torvero.jialebang.view.MyLetterView;

import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AreaActivity extends BaseActivity implements MyLetterView.OnTouchingLetterChangedListener
        , AreaCityDetailsAdapter.ItemClickListener, BDLocationListener {
    private LRecyclerView mRecyclerView = null;
    private AreaCityAdapter areaAdapter = null;
    private MyLetterView letterView;
    private LinearLayoutManager mLinearLayoutManager;
    private TextView mGpsTv;
    /**
     * Set when the target lies below the last visible row. The scroll listener then repeats the
     * move once scrolling stops.
     */
    private boolean move = false;
    /**
     * Adapter position of the target the letter index is moving to, header rows included.
     */
    private int mIndex = 0;
    /**
     * Decides what picking a city does. It is read in initData, from the intent extras and then
     * the bundle.
     */
    private String type = "";
    /**
     * Becomes true only after the area list loads with code 0. The handler reads it so that a
     * location arriving later does not make the header clickable before there is data to match.
     */
    private Boolean isEnable = false;
    /**
     * title  get intent data
     */
    public static final String AREAACTIVITY_TYPE = "AREAACTIVITY_TYPE";
    private List<ProductList> mProductListList;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * pop title
     */
    private LetterPop letterPop;
    private LocationClient mLocationClient;
    /**
     * The location is posted to this handler, so mGpsTv is updated on the thread that built the
     * activity rather than on the one that delivered the location.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            /**
             * 显示定位返回的城市
             */
            BDLocation location = (BDLocation) msg.obj;
            // The header text becomes the city name. onViewClick later compares this exact text
            // with the names in the list.
            mGpsTv.setText(location.getCity());
            if (isEnable) {
                mGpsTv.setEnabled(true);
            } else {
                mGpsTv.setEnabled(false);
            }
        }
    };
    /**
     * FINALS
     */
    public static final String ADDRESSEDITACTIVITY_ROOM = "ADDRESSEDITACTIVITY_ROOM";
    public static final String ADDRESSEDITACTIVITY_VILLAGE = "ADDRESSEDITACTIVITY_VILLAGE";
    public static final String ADDRESSEDITACTIVITY_CITY = "ADDRESSEDITACTIVITY_CITY";
    public static final String ADDRESSEDITACTIVITY_ROOM_HOUSE_NUMBER = "ADDRESSEDITACTIVITY_ROOM_HOUSE_NUMBER";
    public static final String ADDRESSEDITACTIVITY_CITY_ID = "ADDRESSEDITACTIVITY_CITY_ID";
    public static final String ADDRESSEDITACTIVITY_VILLAGE_ID = "ADDRESSEDITACTIVITY_VILLAGE_ID";
    public static final String ADDRESSEDITACTIVITY_ROOM_ID = "ADDRESSEDITACTIVITY_ROOM_ID";
    public static final String ADDRESSEDITACTIVITY_ELEMENT = "ADDRESSEDITACTIVITY_ELEMENT";

    @Override
    public void initView() {
        setTitle(getResources().getString(R.string.citychange));

        setHeaderLeft(R.mipmap.area_close);
        // The close icon gets 13dp of padding on each of its four sides.
        getHeaderLeft().setPadding(                getResources().getDimensionPixelSize(R.dimen.dp_13),                getResources().getDimensionPixelSize(R.dimen.dp_13),                getResources().getDimensionPixelSize(R.dimen.dp_13),                getResources().getDimensionPixelSize(R.dimen.dp_13));
        mRecyclerView = (LRecyclerView) findViewById(R.id.l_recycler_view);
        // recyclerview
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mVisitables = new ArrayList<>();
        areaAdapter = new AreaCityAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(areaAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        mRecyclerView.addOnScrollListener(new LRecyclerViewListener());
        // letter
        letterView = (MyLetterView) this.findViewById(R.id.area_letterView);
        letterView.setOnTouchingLetterChangedListener(this);
        // The whole list comes in one request, so neither pull-refresh nor paging is used.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadMoreEnabled(false);

        //header
        CommonHeader mCommonHeader = new CommonHeader(context, R.layout.act_area_head);
        //getViewAndClick()  会进入onViewClick() 方式中，根据不同的 id 来进行不同的处理
        getViewAndClick(mCommonHeader, R.id.title);
        // The same header view was given click handling just above, so taps on it reach
        // onViewClick with R.id.title.
        mGpsTv = getView(mCommonHeader, R.id.title);
        // 定位
        mGpsTv.setText(getResources().getString(R.string.locationing));
        mGpsTv.setEnabled(false);
        mLocationClient = new LocationClient(this);
        // 注册监听函数 BDLocationListener
        mLocationClient.registerLocationListener(this);

        // Location only starts here when the permission helper returns true. Otherwise it starts
        // in onRequestPermissionsResult, when request code 2003 is granted.
        if (ComUtil.requesLocatioPermission(this)) {
            InitLocation();
            mLocationClient.start();
        }
        // This header sits in front of the data rows. That is why scrollLetter sends "定位" to
        // position 1 and group i to position i + 2.
        mLRecyclerViewAdapter.addHeaderView(mCommonHeader);
    }

    // onStop 停止定位
    @Override
    protected void onStop() {
        // Location updates stop when the activity is no longer visible.
        mLocationClient.stop();
        super.onStop();
    }

    // 初始化定位参数
    private void InitLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式，默认高精度LocationMode.Hight_Accuracy：高精度；LocationMode. Battery_Saving：低功耗；LocationMode. Device_Sensors：仅使用设备；
        option.setCoorType("bd09ll");//可选，设置返回经纬度坐标类型，默认gcj02gcj02：国测局坐标；bd09ll：百度经纬度坐标；bd09：百度墨卡托坐标；海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        // Address lookup must be on for the returned location to include a city name.
        option.setIsNeedAddress(true);
        option.setOpenGps(true);//可选，设置是否使用gps，默认false使用高精度和仅用设备两种定位模式的，参数必须设置为true
        mLocationClient.setLocOption(option);

    }

    @Override
    public void initData() {
        // If the base class left the user data empty, it is restored from the login JSON saved
        // under "LOGIN_USERDATA"; the request needs its token and uid.
        if (userDeta == null) {
            userDeta = new Gson().fromJson(myShare.getString("LOGIN_USERDATA"), LoginBean.DataBean.class);
        }
        if (getIntent().getExtras() != null) {
            type = getIntent().getExtras().getString(AreaActivity.AREAACTIVITY_TYPE, "");
        }
        // When both hold a type, the bundle's value wins because it is read second.
        if (getBundle() != null) {
            type = getBundle().getString(AreaActivity.AREAACTIVITY_TYPE, "");
        }
        loadData();
    }

    /*************
     * Net
     */
    private void loadData() {
        Disposable disposable = ApiUtil.INSTANCE.getApiService(context)
                .addressare(userDeta.getToken(), userDeta.getUid())
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<ProductBean>() {
                    @Override
                    public boolean _onError(String message) {
                        // After a failed load, the header stays disabled, so a tap cannot search
                        // an empty list.
                        mGpsTv.setEnabled(false);
                        isEnable = false;
                        return super._onError(message);
                    }

                    @Override
                    protected void _onNext(ProductBean bean) {
                        MyLog.d(new Gson().toJson(bean));
                        if (bean.getCode() == 0) {
                            isEnable = true;
                            mGpsTv.setEnabled(true);
                            // The rows added here are cast to ProductList in onViewClick and
                            // scrollLetter, and each one's data holds the cities of that group.
                            areaAdapter.addAll(bean.getData());
                        } else {
                            MyToast.show(context, bean.getMsg());
                        }
                    }
                });
        RxApiManager.get().add("quyu", disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxApiManager.get().cancel("quyu");
        getApp().removeThisAct(this);
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.title: {
                // Searches every group for a city whose name equals the header text. break leaves
                // only the inner loop, so scanning goes on through the groups that follow.
                for (int i = 0; i < areaAdapter.getDataList().size(); i++) {
                    for (int j = 0; j < ((ProductList) areaAdapter.getDataList().get(i)).data.size(); j++) {
                        if (mGpsTv.getText().toString().equals(((ProductList) areaAdapter.getDataList().get(i)).data.get(j).getName())) {
                            Log.e("onViewClick: ", ((ProductList) areaAdapter.getDataList().get(i)).data.get(j).getId());
                            Log.e("onViewClick: ", ((ProductList) areaAdapter.getDataList().get(i)).data.get(j).getName());
                            // The id comes from the matching list entry, and the name from the
                            // header text.
                            Product product = new Product();
                            product.setId(((ProductList) areaAdapter.getDataList().get(i)).data.get(j).getId());
                            product.setName(mGpsTv.getText().toString());
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("item", product);
                            // For VILLAGE_TYPE, the item goes back to the caller with RESULT_OK
                            // and this screen closes.
                            if (type.equals("VILLAGE_TYPE")) {
                                Intent intent = new Intent();
                                intent.putExtras(bundle);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            } else if (type.equals("ADDRESSEDITACTIVITY_TYPE")
                                    || type.equals("PERFECTMESSAGEACTIVITY_TYPE")) {
                                // Both address types add this activity to the app's activity list.
                                // They also store the city name and id (removed, then put) and tag
                                // the bundle ADDRESSEDITACTIVITY_TYPE, even for
                                // PERFECTMESSAGEACTIVITY_TYPE.
                                getApp().getAct().add(this);// acitivity 栈加入
                                getApp().removeValue(ADDRESSEDITACTIVITY_CITY);
                                getApp().putValue(ADDRESSEDITACTIVITY_CITY, product.getName());
                                getApp().removeValue(ADDRESSEDITACTIVITY_CITY_ID);
                                getApp().putValue(ADDRESSEDITACTIVITY_CITY_ID, product.getId());
                                bundle.putString("CITYACTIVITY_TYPE", "ADDRESSEDITACTIVITY_TYPE");
                                startAct(CityActivity.class, bundle);
                            } else {
                                startAct(CityActivity.class, bundle);
                            }
                            break;
                        }
                    }
                }
            }

            break;

            default:
                break;
        }
    }

    @Override
    public void onClickCity(View view, Object data) {// AreaCityDetailsAdapter.ItemClickListener
        // The adapter passes a Product. The same object is put in the bundle as "item", so Product
        // must be Serializable.
        Product mProduct = (Product) data;
        Log.e("onClickCity: ", mProduct.getName());
        Log.e("onClickCity: ", mProduct.getId());
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", (Serializable) data);
        if (type.equals("VILLAGE_TYPE")) {
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (type.equals("ADDRESSEDITACTIVITY_TYPE")
                || type.equals("PERFECTMESSAGEACTIVITY_TYPE")) {
            getApp().getAct().add(this);// acitivity 栈加入
            getApp().removeValue(ADDRESSEDITACTIVITY_CITY);
            getApp().putValue(ADDRESSEDITACTIVITY_CITY, mProduct.getName());
            getApp().removeValue(ADDRESSEDITACTIVITY_CITY_ID);
            getApp().putValue(ADDRESSEDITACTIVITY_CITY_ID, mProduct.getId());
            bundle.putString("CITYACTIVITY_TYPE", "ADDRESSEDITACTIVITY_TYPE");
            startAct(CityActivity.class, bundle);
        } else {
            startAct(CityActivity.class, bundle);
        }
    }

    List<Visitable> mVisitables;

    // BDLocationListener 自带的方法，required Implement
    @Override
    public void onReceiveLocation(BDLocation location) {
        // These getters are called, but their results are not used.
        location.getLatitude();
        location.getLongitude();
        MyLog.i("location.getAddrStr()=" + location.getAddrStr());
        MyLog.i("location.getCity()=" + location.getCity());
        // The view is not touched here; the location goes to mHandler, which updates the header
        // text.
        Message msg = new Message();
        msg.obj = location;
        mHandler.sendMessage(msg);
        location.getLocType();
    }

    /**
     * letter change start
     */
    private void showLetterPop(String value) {
        // Created on first use and reused for each later letter touch.
        if (letterPop == null) {
            letterPop = new LetterPop(this);
        }
        letterPop.show(findViewById(R.id.main_layout), value);
    }

    @Override
    public void onTouchingLetterEnd() {
        // Hidden when the finger lifts, if it is showing.
        if (letterPop != null && letterPop.isShowing()) {
            letterPop.dismiss();
        }
    }

    @Override
    public void onTouchingLetterChanged(String pinyin, float positionY, float heightY) {
        // 字母索引listener
        showLetterPop(pinyin);
        // Lowercased so it can match the lowercased group prefixes; "定位" is left as it is.
        scrollLetter(pinyin.toLowerCase());
    }

    private void scrollLetter(String pinyin) {
        // With fewer than 6 rows, no scrolling is done.
        if (areaAdapter.getDataList() == null || areaAdapter.getDataList().size() < 6) {
            return;
        }
        // 判断是否定位
        if (pinyin.equals("定位")) {
            // Position 1 is the location header.
            mIndex = 1;
            moveToPosition(1);
        } else {
            int len = areaAdapter.getDataList().size();
            for (int i = 0; i < len; i++) {
                // Only ProductList rows have a prefix, and the first match wins. If group index 3
                // has prefix "B" and "b" is touched, mIndex becomes 5.
                if (areaAdapter.getDataList().get(i) instanceof ProductList) {
                    String perfix = ((ProductList) areaAdapter.getDataList().get(i)).perfix.toLowerCase();
                    if (TextUtils.equals(perfix, pinyin)) {
                        // 增加定位的homder视图
                        mIndex = i + 2;
                        moveToPosition(mIndex);
                        break;
                    }
                }
            }
        }
    }

    /**
     * letter change end
     */
    private void moveToPosition(int n) {
        //得到到目标滑动位置
        int lFirstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        // Layout positions of the first and last rows now on screen, which decide how to reach n.
        int lLastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        // A target above the screen: smoothScrollToPosition brings it in at the top edge.
        if (n <= lFirstItem) {
            //当要置顶的项在当前显示的第一个项的前面时
            mRecyclerView.smoothScrollToPosition(n);
        } else if (n <= lLastItem) {
            //当要置顶的项已经在屏幕上显示时
            int top = n - lFirstItem;
            if (0 <= top && top < mRecyclerView.getChildCount()) {
                View child = mRecyclerView.getChildAt(top);
                int dely = child.getTop();
                mRecyclerView.smoothScrollBy(0, dely);
            }
        } else {
            //要置顶的项在当前显示的最后一项的后面
            mRecyclerView.smoothScrollToPosition(n);
            move = true;
        }
    }

    class LRecyclerViewListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Once the first smooth scroll stops, the second stage runs once, and the flag is
            // cleared before it does.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // 滚动停止后继续滑到目标位置
                if (move) {
                    move = false;
                    moveToPosition(mIndex);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    }

    @Override
    public void onConnectHotSpotMessage(String s, int i) {

    }

    /**
     * 获取权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 2003 is handled, and only the first result is checked.
        if (requestCode == 2003) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                MyLog.d("获取定位权限成功1");
                InitLocation();
                mLocationClient.start();
            } else {
                MyToast.show(context,"您没有定位权限，请去权限管理中心开启");
            }
        }
    }

    @Override
    public int initLayoutId() {
        return R.layout.act_area;
    }
}
