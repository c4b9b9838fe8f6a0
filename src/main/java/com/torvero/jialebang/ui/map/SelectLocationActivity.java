/*
 * Lets the user pick a location by dragging the map under a fixed center pin, then saves the
 * chosen place name with its coordinates. A Baidu LocationClient reports fixes about once a second
 * to MyBDLocationListner. The first fix, or the first one after the reset button, recenters the
 * map, sets currentLatLng and starts a reverse geocode. Lifting a finger from the map turns the
 * screen point under the pin into currentLatLng and geocodes it again. MyGetGeoCoderResultListener
 * fills mInfoList and the address text, and the confirm button writes the first POI name and
 * currentLatLng to the application store before closing.
 */
package com.torvero.jialebang.ui.map;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.torvero.jialebang.R;
import com.torvero.jialebang.common.MyApplication;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyToast;

import java.util.ArrayList;

/**
 * 选择定位页面,手动标记地图信息类
 */

public class SelectLocationActivity extends Activity implements View.OnClickListener {
    //左上角标题
    private TextView head_vTitle;

    private ImageView mImageViewPointer;
    private MapView mMapView;
    //地址图片覆盖位置
    LinearLayout ll_top;
    private BaiduMap mBaiduMap;
    private LatLng mCurrentSelected;
    private String mAddress;
    /**
     * Screen point under the pin, read from the map's targetScreen once layout has run; while it
     * is null the touch listener ignores every gesture.
     */
    private Point mCenterPoint;
    private BitmapDescriptor mCurrentMarker;
    private BitmapDescriptor mSelectIco = BitmapDescriptorFactory
            .fromResource(R.mipmap.icon_geo);
    private BitmapDescriptor mPointer = BitmapDescriptorFactory
            .fromResource(R.mipmap.ic_location_chatbox);
    private String mMapSavePath;
    private String mName;
    /**
     * Latest fix from the location client; before the first fix arrives it holds the map's initial
     * target.
     */
    private LatLng mLoactionLatLng;
    private GeoCoder mGeoCoder;
    /**
     * POIs from the latest successful reverse geocode; the confirm button takes the name of its
     * first entry.
     */
    private ArrayList<PoiInfo> mInfoList;
    private LocationClient mLocationClient;
    private ImageView image_reset;
    /**
     * Point the confirm button saves: set by a first location fix and by each finger lift on the
     * map.
     */
    private LatLng currentLatLng;
    //全局标识
    public boolean isFirstLoc = true;
    private LinearLayout centerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_selectlocation);

        // initView must run before initSettingMapView, which reads mMapView found there.
        initView();
        // 设置地图默认显示区域
        initSettingMapView();
    }

    //界面初始化
    private void initView() {
        //标题初始化
        head_vTitle = findViewById(R.id.head_vTitle);
        head_vTitle.setText("定位中...");

        //左上角返回键
        ImageView txt_title = findViewById(R.id.txt_title);
        txt_title.setOnClickListener(this);

        //右上角定位键
        LinearLayout location_btn = findViewById(R.id.location_btn);
        location_btn.setVisibility(View.VISIBLE);
        location_btn.setOnClickListener(this);

        mMapView = (MapView) findViewById(R.id.mapview);


        // 地址刷新
        image_reset = findViewById(R.id.image_reset);
        // Re-arms the first-fix branch of the location listener, so the next fix moves the map
        // back to the device position, overwrites currentLatLng and geocodes it.
        image_reset.setOnClickListener(v -> {
            isFirstLoc = true;
            mLocationClient.start();
        });
        ll_top = findViewById(R.id.ll_top);
        findViewById(R.id.img_close).setOnClickListener(v -> {
            ll_top.setVisibility(View.GONE);
        });


    }


    /**
     **************************************
     * 设置地图默认显示区域                  *
     **************************************
     */
    private void initSettingMapView() {
        // 去除地图overlays里的缩放控件
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();

        // 去除指南针
        mMapView.getMap().getUiSettings().setCompassEnabled(false);
        // 去除地图上的缩放控件
        View child = mMapView.getChildAt(1);
        // The second child of the map view is hidden only when it is an ImageView or ZoomControls;
        // a child of any other type stays visible.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);

        // 开启定位
        mBaiduMap.setMyLocationEnabled(true);
        mLocationClient = new LocationClient(this);
        MyBDLocationListner myBDLocationListner = new MyBDLocationListner();// 将监听器注册到LocationClient中
        mLocationClient.registerLocationListener(myBDLocationListner);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A span of 1000 ms makes the client report fixes repeatedly instead of once; each fix
        // updates the location dot, but only a first fix moves the map.
        option.setScanSpan(1000);
        mLocationClient.setLocOption(option);
        mLocationClient.start();

        //设置地图的缩放等级
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo((float) 17.0);
        mBaiduMap.setMapStatus(msu);

        //手机动时触发
        mBaiduMap.setOnMapTouchListener(new MyMapTouchListener());

        mInfoList = new ArrayList<>();
        // Posted so it runs after layout, when targetScreen and centerView's height are known; the
        // bottom margin is half the view's height, e.g. 60 px for a 120 px view.
        mMapView.post(new Runnable() {
            public void run() {
                //移动 动画结束地理位置坐标点
                mCenterPoint = mBaiduMap.getMapStatus().targetScreen;
                //展示图层
                centerView = (LinearLayout) findViewById(R.id.layout_location);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) centerView
                        .getLayoutParams();
                params.setMargins(0, 0, 0, centerView.getHeight() / 2);
                centerView.setLayoutParams(params);

            }
        });


        //第一次地理位置坐标
        mLoactionLatLng = mBaiduMap.getMapStatus().target;

        //地理编码类
        mGeoCoder = GeoCoder.newInstance();
        // Every reverse geocode request, whether from a location fix or from a map touch, reports
        // back to this listener.
        mGeoCoder.setOnGetGeoCodeResultListener(new MyGetGeoCoderResultListener());

    }

    private void addOverlay(LatLng point, BitmapDescriptor mbitmap,
                            float anchorX, float anchorY) {
        MarkerOptions markerOptions = new MarkerOptions().position(point)
                .icon(mbitmap);
        // The anchor is applied only when both values are above zero; passing 0 for either keeps
        // the marker's default anchor.
        if (anchorX > 0 && anchorY > 0)
            markerOptions.anchor(anchorX, anchorY);
        mBaiduMap.addOverlay(markerOptions);
    }

    /**
     **************************************
     * 定位相关
     **************************************
     */
    private class MyBDLocationListner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            MyLocationData locData = new MyLocationData.Builder().accuracy(0)
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // 设置定位数据
            mBaiduMap.setMyLocationData(locData);

            double latitude = location.getLatitude();
            double longitude = location.getLongitude();

            mLoactionLatLng = new LatLng(latitude , longitude);

            // 第一次定位时,将地图位置移动到当前位置
            // Only this fix sets currentLatLng, the value the confirm button saves, so later fixes
            // leave a point chosen by dragging the map as it is.
            if (isFirstLoc) {
                isFirstLoc = false;
                // The first fix seeds currentLatLng, so confirming works even if the user never
                // drags the map.
                currentLatLng=mLoactionLatLng;
                MapStatusUpdate initialZoom = MapStatusUpdateFactory.newLatLng(mLoactionLatLng);
                mBaiduMap.animateMapStatus(initialZoom);

                mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(mLoactionLatLng));
            }

        }

        @Override
        public void onConnectHotSpotMessage(String arg0, int arg1) {

        }

    }

    /**
     * 获取位置坐标监听
     */
    private class MyGetGeoCoderResultListener implements OnGetGeoCoderResultListener {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result != null) {

            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // Null or failed results are ignored, so the title keeps the loading text a drag has
            // set.
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {

                PoiInfo poiInfo = new PoiInfo();
                poiInfo.address = result.getAddress();
                poiInfo.location = result.getLocation();
                poiInfo.name = "[位置]";
                // The list is replaced, not appended, so mInfoList.get(0) in onClick refers to the
                // most recent successful result.
                mInfoList.clear();
                if (result.getPoiList() != null) {
                    mInfoList.addAll(result.getPoiList());
                }

                mBaiduMap.clear();

                TextView txt_address = (TextView) centerView.findViewById(R.id.txt_address);
                // Only a non-empty POI list updates the address and the title; otherwise the
                // address stays blank after a drag and the title keeps its loading text.
                if (result.getPoiList() != null && result.getPoiList().size() != 0) {
                    txt_address.setText(result.getPoiList().get(0).name);
                    head_vTitle.setText(result.getPoiList().get(0).name);
                }

                runShakeAnimation(centerView);
                mCurrentSelected = result.getLocation();
                mAddress = result.getAddress();


            }
        }
    }

    /**
     * 手势监听
     */
    private class MyMapTouchListener implements BaiduMap.OnMapTouchListener {
        @Override
        public void onTouch(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Touches that come before the posted layout step has set mCenterPoint, or before
                // a projection exists, are ignored.
                if (mCenterPoint == null || mBaiduMap == null || mBaiduMap.getProjection() == null)
                    return;

                TextView txt_address = (TextView) centerView.findViewById(R.id.txt_address);    //地址
                txt_address.setText("");
                head_vTitle.setText("定位中...");

                // The pin stays at mCenterPoint on screen, so converting that point gives the map
                // coordinate now under the pin.
                currentLatLng = mBaiduMap.getProjection().fromScreenLocation(
                        mCenterPoint);

                mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(currentLatLng));
            }
        }

    }


    public void runShakeAnimation(View view) {
        // Moves the view vertically by up to 10 px over 500 ms; CycleInterpolator(1) runs one sine
        // period, so the offset goes 0, +10, 0, -10 and back to 0.
        TranslateAnimation anim = new TranslateAnimation(0,
                0, 0, 10);
        anim.setDuration(500);
        anim.setInterpolator(new CycleInterpolator(1));
        view.startAnimation(anim);
    }


    @SuppressWarnings("unused")
    private void chageIcon(int iconResource) {
        if (mBaiduMap != null) {
            mCurrentMarker = null;
            // A resource id of 0 or below leaves the marker null, and that null is what goes into
            // the NORMAL-mode configuration.
            if (iconResource > 0) {
                mCurrentMarker = BitmapDescriptorFactory.fromResource(iconResource);
            }
            MyLocationConfiguration config = new MyLocationConfiguration(
                    MyLocationConfiguration.LocationMode.NORMAL, true,
                    mCurrentMarker);
            mBaiduMap.setMyLocationConfigeration(config);
        }
    }


    @Override
    protected void onDestroy() {
        // Location updates stop first; nulling mMapView afterwards makes any fix still delivered
        // return early in onReceiveLocation.
        mLocationClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        mGeoCoder.destroy();

        mCurrentMarker = null;
        mSelectIco = null;
        mPointer = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The MapView is forwarded the activity's resume and pause so the map rendering follows
        // the activity lifecycle.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_title:
                finish();
                break;
            case R.id.location_btn:        //点击确定区
                // Confirming is refused with a loading toast until a reverse geocode has produced
                // at least one POI with a non-empty name and currentLatLng is set.
                if (mInfoList.size() == 0){
                    MyToast.show(this,"定位中...");
                    return;
                }
                if (AppUtil.isEmpty(mInfoList.get(0).name)||currentLatLng==null){
                    MyToast.show(this,"定位中...");
                    return;
                }
                // Saved as name,latitude,longitude, e.g. a first POI named A at 39.9, 116.4 gives
                // "A,39.9,116.4"; the name comes from the geocode, the coordinates from the point
                // under the pin.
                String log = mInfoList.get(0).name +"," + currentLatLng.latitude +"," + currentLatLng.longitude;
                MyApplication.getApp().putValue("CARLOCATION_ADDRESS",log);
                finish();
                break;
            default:
                break;
        }
    }

    //定位截图
    private void screenshotsMap(){
    }
}
