/*
 * A bottom sheet offering navigation to a fixed point in one of three external map apps, or
 * cancel. Every click first parses the latitude and longitude strings and passes them through
 * AppUtil.bdToGaoDe. The com.autonavi.minimap choice uses the returned pair, and the
 * com.baidu.BaiduMap choice uses the original strings. The com.tencent.map choice fills its URL
 * from the returned pair. The title field labels the destination in the first two URLs.
 */
package com.torvero.jialebang.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.torvero.jialebang.R;
import com.torvero.jialebang.common.BaseDialog;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import java.net.URISyntaxException;

public class NavigationDialog extends BaseDialog {

    public NavigationDialog(Context context, String latitude,String longitude,String address){
        super( context );
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }
    /**
     * Latitude and longitude are kept as strings and parsed only when a button is clicked.
     */
    private String address,latitude,longitude;

    @Override
    protected int initLayoutId() {
        return R.layout.dlg_navigation;
    }

    @Override
    protected void initWindow() {
        windowDeploy( -1, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM );
        setCancelable( true );
        setCanceledOnTouchOutside( true );
    }

    private Button gaode,baidu;

    @Override
    protected void initView() {
        gaode = (Button) getViewAndClick( R.id.gaode );
        baidu = (Button) getViewAndClick( R.id.baidu );
        setOnClickListener( R.id.tengxun );
        setOnClickListener( R.id.cancel );
    }

    @Override
    protected void onViewClick(View v) {
        // Parsing runs before the switch, even for cancel. Each click therefore needs both strings
        // to be parseable doubles, or Double.valueOf throws.
        double[] info = AppUtil.bdToGaoDe( Double.valueOf( latitude ), Double.valueOf( longitude ) );
        // The returned array is read with index 1 as latitude and index 0 as longitude.
        String lat = String.valueOf(info[1]);
        String lon = String.valueOf(info[0]);
        MyLog.d(lat+"  "+lon);
        switch (v.getId()){
            case R.id.gaode:
                // This app is launched only if its package is found. Otherwise a toast is shown
                // and the dialog stays open.
                if (AppUtil.checkPackage( getContext(), "com.autonavi.minimap" )){
                    Intent intent = null;
                    try {
                        intent = Intent.parseUri(
                                "androidamap://navi?sourceApplication=" + getContext().getString( R.string.app_name ) +
                                "&poiname=" +title+
                                "&lat="+lat+
                                "&lon="+lon+
                                "&dev=1&style=2" ,
                                android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                    } catch (URISyntaxException e1) {
                        e1.printStackTrace();
                    }
                    // setPackage makes the intent resolve only to com.autonavi.minimap, not to any
                    // other app that handles the scheme.
                    intent.setPackage( "com.autonavi.minimap" );
                    getContext().startActivity( intent );
                    dismiss();
                } else {
                    MyToast.show( getContext(), "未检测到高德地图！" );
                }
                break;
            case R.id.baidu:
                if (AppUtil.checkPackage( getContext(), "com.baidu.BaiduMap" )){
                    Intent intent = null;
                    try {
                        // This URL takes the unconverted latitude and longitude strings, with
                        // title as the destination name. The package is named inside the intent
                        // URI itself.
                        intent = Intent.parseUri( "intent://map/direction?" +
                                "destination=latlng:"+latitude+","+longitude + "|name:"+title +
                                "&mode=driving#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end", Intent.FLAG_ACTIVITY_NEW_TASK);
                    } catch (URISyntaxException e1) {
                        e1.printStackTrace();
                    }
                    getContext().startActivity( intent );
                    dismiss();
                } else {
                    MyToast.show( getContext(), "未检测到百度地图！" );
                }
                break;
            case R.id.tengxun:
                // The format fills tocoord with the two values in the order lon, lat.
                String url = String.format(
                        "qqmap://map/routeplan?type=drive&from=&fromcoord=&to=&tocoord=%s,%s&policy=1&referer=示例管家",
                        lon,
                        lat
                );
                // No package check is done here. If starting the activity throws, the exception is
                // caught and a toast reports that the app is missing or not allowed.
                try {
                    Intent intent = new Intent( Intent.ACTION_VIEW );
                    intent.setPackage( "com.tencent.map" );
                    intent.setData( Uri.parse( url ) );
                    getContext().startActivity( intent );
                } catch (Exception exception) {
                    exception.printStackTrace();
                    MyToast.show( getContext(), "您尚未安装腾讯地图软件或无权限调用." );
                }
                // Unlike the other two map choices, this one dismisses whether or not the launch
                // succeeded.
                dismiss();
                break;
            case R.id.cancel:
                dismiss();
                break;
        }

    }

    @Override
    protected void initData() {

    }

    /**
     * The title is inserted into the URLs as-is, without URL encoding.
     */
    String title = "车辆位置";
}
