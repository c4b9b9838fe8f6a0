/*
 * Lets the user pick their current position as an address. initView requests location permission
 * and starts a Baidu LocationClient that reports a bd09ll fix every 1000 ms. Each fix in
 * MyLocationListener moves the map's my-location dot and rewrites the public address string. Only
 * the first fix also recentres the map at zoom 18. Pressing location_btn stores address app-wide
 * under ADDRESS and closes the screen. onDestroy nulls mMapView, which makes the listener ignore
 * fixes that arrive later.
 */
package com.torvero.jialebang.ui.map;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ZoomControls;

import androidx.annotation.NonNull;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.torvero.jialebang.R;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.utils.baseutils.ComUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

public class CarLocationActivity extends BaseActivity {

    /**
     * Key under which the chosen address is stored via getApp().putValue when location_btn is
     * pressed.
     */
    public  static final String ADDRESS="CARLOCATION_ADDRESS";
    /**
     * Holds "address,lat,lon" from the latest fix that had an address. It stays null until such a
     * fix arrives, so an early button press stores null.
     */
    public String address;
    private TextureMapView mMapView;
    private BaiduMap mBaiduMap;
    private LocationClient mLocClient = null;
    private MyLocationData locData;
    private float mCurrentAccracy;
    private int mCurrentDirection = 0;
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    /**
     * Cleared on the first fix, so later fixes move the dot without moving the camera.
     */
    boolean isFirstLoc = true;


    public BDLocationListener myListener = new MyLocationListener();

    @Override
    public void initView() {
        hideHeader();
        // The default header is hidden, so this custom back view simply finishes without opening
        // another screen.
        getView(R.id.head_vLeft).setOnClickListener((v) -> finish());
        getViewAndClick(R.id.location_btn);

        // The client is started below without waiting for the permission answer.
        // onRequestPermissionsResult calls start again once permission is granted.
        ComUtil.requesLocatioPermission(CarLocationActivity.this);
        mMapView = (TextureMapView) getView(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();

        // Address lookup must be on, or the listener's addr stays null and address is never set.
        option.setIsNeedAddress(true);//开启地址信息
        option.setOpenGps(true);
        option.setCoorType("bd09ll");  //设置坐标类型
        // A positive span makes the client keep reporting every 1000 ms, not just once.
        option.setScanSpan(1000); //设置发起定位请求的间隔，单位ms

        mLocClient.setLocOption(option);
        mLocClient.start();

        mBaiduMap.getUiSettings().setCompassEnabled(false);//关闭指南针
        //隐藏缩放控件
        View zoom = mMapView.getChildAt(1);
        if (zoom != null && (zoom instanceof ImageView || zoom instanceof ZoomControls)) {
            zoom.setVisibility(View.INVISIBLE);
        }

        mMapView.showScaleControl(false);//去掉比例尺
        mMapView.showZoomControls(false);//隐藏缩放控件
    }

    @Override
    public void initData() {
    }


    @Override
    public void onViewClick(View v) {

        switch (v.getId()){
            case R.id.location_btn:
                // The latest address, or null, is left in the app-level store for other code to
                // read after this screen finishes.
                getApp().putValue(ADDRESS,address);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        //退出时销毁定位
        mLocClient.stop();
        //关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        // Nulling the view makes onReceiveLocation return early for fixes delivered after
        // destruction.
        mMapView = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public int initLayoutId() {
        return R.layout.act_carlocation;
    }

    @Override
    protected boolean isTranslucentStatus() {
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A grant under request code 2003 restarts the client; a denial shows a toast pointing to
        // the permission settings.
        if (requestCode == 2003) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                MyLog.d("获取定位权限成功1");
                mLocClient.start();
            } else {
                MyToast.show(context, "您没有定位权限，请去权限管理中心开启");
            }
        }
    }

    /**
     * 定位SDK监听函数
     */
    class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            // When the fix has no address text, address keeps its previous value, but the
            // coordinates and map dot still update.
            String addr = location.getAddress().address;
            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();
            if (addr != null) {
                String country = location.getAddress().country;
                // Every occurrence of the country name is removed. For addr "CountryCity Road" and
                // country "Country", a fix at 31.2, 121.5 gives "City Road,31.2,121.5".
                address = country == null ? addr : addr.replace(country,"");
                address = address+","+mCurrentLat+","+mCurrentLon;
            }
            mCurrentAccracy = location.getRadius();
            // The fix radius sets the accuracy circle around the dot.
            locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(mCurrentDirection).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // The camera is animated to the first fix at zoom 18.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {
        }
    }
}
