/*
 * Shows a fixed vehicle position on a Baidu map and offers navigation to it. initData reads "lat"
 * and "lon" strings from the launch bundle, drops a marker there and centres the map on it at zoom
 * 18. The right header text opens a NavigationDialog with that point and the bundle's "addr". The
 * map view's lifecycle is forwarded in onResume, onPause and onDestroy.
 */
package com.torvero.jialebang.ui.map;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.torvero.jialebang.R;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.ui.dialog.NavigationDialog;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

public class CarLocation2Activity extends BaseActivity {

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private LocationClient mLocClient = null;
    private LatLng point;

    @Override
    public void initView() {
        setTitle("车辆位置");
        setHeaderLeft(R.mipmap.login_back);
        setHeaderRightTxt(R.string.car_location_right);
        TextView tv = (TextView) getHeaderRight();
        // The right header view gets new Toolbar params: wrap content, right gravity and a small
        // end margin. The 12dp padding on every side makes the touch area larger than the text.
        Toolbar.LayoutParams layoutParams=new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,Toolbar.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity =(Gravity.RIGHT);
        layoutParams.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.dp_3), 0);
        tv.setLayoutParams(layoutParams);
        tv.setPadding(getResources().getDimensionPixelSize(R.dimen.dp_12),
                getResources().getDimensionPixelSize(R.dimen.dp_12),
                getResources().getDimensionPixelSize(R.dimen.dp_12),
                getResources().getDimensionPixelSize(R.dimen.dp_12));

        mMapView = (MapView) getView(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        UiSettings uiSettings = mBaiduMap.getUiSettings();
        uiSettings.setCompassEnabled(false);  //关闭指南针
        //隐藏缩放控件
        View zoom = mMapView.getChildAt(1);
        // Child 1 of the map view is hidden only when it is an ImageView or ZoomControls, so any
        // other view type at that index is left alone. INVISIBLE keeps its layout space.
        if (zoom != null && (zoom instanceof ImageView || zoom instanceof ZoomControls)) {
            zoom.setVisibility(View.INVISIBLE);
        }
        mMapView.showScaleControl(false);//去掉比例尺
        mMapView.showZoomControls(false);//隐藏缩放控件
    }

    @Override
    public void initData() {
        Bundle bundle = getBundle();
        // Both bundle values must be decimal strings: "39.9" and "116.4" become LatLng(39.9,
        // 116.4). A missing or non-numeric value throws here.
        point = new LatLng(Double.valueOf(bundle.getString("lat")), Double.valueOf(bundle.getString("lon"))); //百度地图LatLng

        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.b13_icon2);
        // 构建MarkerOption，用于在地图上添加Marker(在地图上添加marker，也就是在地图上添加点)
        OverlayOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap);
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);


        // The same point as the marker becomes the map centre, so the marker opens in the middle
        // of the screen.
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(point)
                .zoom(18)
                .build();
        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化(设置地图到中心点)
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);

    }

    @Override
    public void onViewClick(View v) {
    }

    @Override
    public void onRightClick(View v) {
        // point is set in initData, and the coordinates are passed as strings, for example "39.9"
        // and "116.4".
        NavigationDialog dialog = new NavigationDialog(context, "" + point.latitude, point.longitude + "", getBundle().getString("addr"));
        dialog.show();
    }

    @Override
    protected boolean isTranslucentStatus() {
        // false keeps the status bar opaque above the header.
        return false;
    }

    @Override
    protected void onDestroy() {
        // The null check skips stopping when no location client was created.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        //关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        // The map view is released and then nulled last, after the location layer is turned off.
        mMapView.onDestroy();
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
        return R.layout.act_carlocation2;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Handles only request code 2003: a grant starts the location client, and a denial or an
        // empty result shows a toast.
        if (requestCode == 2003) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                MyLog.d("获取定位权限成功1");
                mLocClient.start();
            } else {
                MyToast.show(context, "您没有定位权限，请去权限管理中心开启");
            }
        }
    }
}
