/*
 * Collects a city and a residential community (village) for a new payment account, then forwards
 * both to CertificationActivity once the service agreement box is checked. On start it requests
 * location permission and starts the location client. Each location fix passes through mHandler,
 * which shows the city and calls loadCityId to fill cityId, villageId and the village name from a
 * lookup by latitude and longitude. The user can override these with CityActivity and
 * AreaActivity, whose results come back through onActivityResult under request codes 10001 and
 * 10002, and code 10003 closes this screen with the certification result. cityId and villageId are
 * the state that onViewClick checks before moving on.
 */
package com.torvero.jialebang.ui.property;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.CityBean;
import com.torvero.jialebang.bean.VillageDistanceBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.area.AreaActivity;
import com.torvero.jialebang.ui.area.CityActivity;
import com.torvero.jialebang.ui.area.bean.Product;
import com.torvero.jialebang.ui.web.ServiceAgreementWebActivity;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.ComUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

/**
 * 添加缴费账户页
 */
public class AddAvaiableAccountActivity extends BaseActivity {

    /**
     * Sent as the CITYACTIVITY_TYPE or AREAACTIVITY_TYPE extra when opening the village and city
     * pickers.
     */
    public static final String VILLAGE_TYPE       = "VILLAGE_TYPE";

    private TextView city,village;
    /**
     * These stay null until the location lookup or a picker result fills them, and the checks in
     * onViewClick depend on them.
     */
    private String cityId,villageId;

    private CheckBox is_check;

    /**
     * Created in initData, stopped in onStop, and started again when location permission is
     * granted.
     */
    public LocationClient mLocationClient = null;
    /**
     * Created when the activity object is built; it receives fixes only after initData registers
     * it.
     */
    public BDLocationListener myListener = new MyLocationListener();

    @Override
    public void initView() {
        setTitle("新增缴费账户");
        setHeaderLeft(R.mipmap.login_back);
        getViewAndClick(R.id.select_village);
        getViewAndClick(R.id.account_next);
        getViewAndClick(R.id.avaiable_sevice);
        getViewAndClick(R.id.is_txt);
        // The checkbox is also registered for clicks, but onViewClick has no case for it, so it
        // toggles itself; the is_txt label toggles it as well.
        is_check =(CheckBox) getViewAndClick(R.id.is_check);
        city = getViewAndClick(R.id.city);
        village = getView(R.id.village);
    }

    @Override
    public void initData() {
        // The client below is started whether or not permission is already held; a later grant
        // starts it again in onRequestPermissionsResult.
        ComUtil.requesLocatioPermission(this);
        mLocationClient = new LocationClient(getApplicationContext());
        //声明LocationClient类
        mLocationClient.registerLocationListener(myListener);
        //注册监听函数
        InitLocation();
        mLocationClient.setLocOption(option);
        buildProgressDialog(true);
        mLocationClient.start();
    }

    private void InitLocation(){
        option = new LocationClientOption();
        // Address information is requested so that location.getCity() has a city name to show in
        // handleMessage.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度

        option.setCoorType("bd09ll");//返回百度经纬度坐标

        //需要地址信息
        option.setIsNeedAddress(true);

        option.setOpenGps(true);// 设置是否开启gps
        mLocationClient.setLocOption(option);
    }


    /**
     * Filled by InitLocation, and null until then.
     */
    public LocationClientOption option;

    @Override
    public void onViewClick(View view) {
        Bundle b = null;
        // Read before the switch; only the account_next case uses it.
        String cityString = city.getText().toString();
        switch (view.getId()) {
            case R.id.select_village:
                // A village can only be picked once a city id exists, from either the location
                // lookup or the city picker.
                if (AppUtil.isEmpty(cityId)){
                    MyToast.show(context,"请选择城市！");
                    return;
                }
                // The current city name and id travel to CityActivity as the "item" extra, inside
                // a bundle stored under TAG_BUNDLE.
                Product product=new Product();
                product.name = city.getText().toString();
                product.id = cityId;

                b = new Bundle();
                b.putSerializable("item", product);
                b.putString("CITYACTIVITY_TYPE", VILLAGE_TYPE);

                Intent villageIntent = new Intent(this, CityActivity.class);
                villageIntent.putExtra("TAG_BUNDLE", b);
                startActivityForResult(villageIntent, 10001);


                break;

            case R.id.account_next:    //需要实名认证下一页
                // Checks run in order: city, then village, then agreement. The first failure shows
                // its toast and returns, so a missing city hides any village message.
                if (AppUtil.isEmpty(cityString) ||
                        AppUtil.isEmpty(cityId)){
                    MyToast.show(context,"请选择城市！");
                    return;
                }

                if (AppUtil.isEmpty(village.getText().toString()) ||
                        AppUtil.isEmpty(villageId)){
                    MyToast.show(context,"请选择小区！");
                    return;
                }

                if(!is_check.isChecked()){
                    MyToast.show(context,"需同意自助缴费服务协议才可下一步");
                    return;
                }

                // Both the names and the ids go to CertificationActivity, and its result returns
                // under request code 10003.
                Intent intent=new Intent(this,CertificationActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("city",cityString);
                bundle.putString("cityId",cityId);

                bundle.putString("village",village.getText().toString());
                bundle.putString("villageId",villageId);

                intent.putExtra("TAG_BUNDLE",bundle);
                startActivityForResult(intent,10003);


                break;
            case R.id.avaiable_sevice:    //自助缴费服务协议
                b = new Bundle();
                b.putString("SERVICE_AGREEMENT", "6");
                startAct(ServiceAgreementWebActivity.class, b);
                break;

            case R.id.is_txt:
                // Lets a tap on the label text flip the checkbox, the same as tapping the box.
                if(is_check.isChecked()){
                    is_check.setChecked(false);
                }else{
                    is_check.setChecked(true);
                }
                break;

            case R.id.city: //选择城市
                b = new Bundle();
                b.putString("AREAACTIVITY_TYPE", VILLAGE_TYPE);
                // This reuses the intent variable declared in the account_next case, which is
                // legal because all cases share the switch's scope.
                intent = new Intent(this , AreaActivity.class);
                intent.putExtras(b);
                startActivityForResult(intent,10002);
                break;


        }
    }

    /**
     * 接收位置消息
     */
    public Handler mHandler = new Handler(){
        // msg.obj is the BDLocation posted by MyLocationListener. The city name shows at once, and
        // the coordinates go to loadCityId as decimal strings.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            BDLocation location = (BDLocation) msg.obj;
            city.setText(location.getCity());

            // Every fix starts a new request under the same key, so the latest response sets the
            // city and village last.
            loadCityId(String.valueOf(location.getLatitude()),String.valueOf(location.getLongitude()));
        };
    };

    private void loadCityId(String latitude,String longitude){
            Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                    .village_distance(latitude,longitude)
                    .compose(RxHelper.INSTANCE.handleResult())
                    .subscribeWith(new RxSubscriber<String>(context) {
                        @Override
                        protected void _onNext(String s) {
                            MyLog.d(s);
                            JSONObject json = AppUtil.getJson(s);
                            // optInt without a default returns 0 when code is absent, so such a
                            // response goes down the success path.
                            if (json.optInt("code")==0){
                                VillageDistanceBean bean = new Gson().fromJson(s, VillageDistanceBean.class);
                                // Overwrites cityId, villageId and the village text, replacing any
                                // earlier picker choice.
                                cityId=bean.getData().getVillage_city_id();
                                villageId=bean.getData().getId();
                                village.setText(bean.getData().getVillage_name());
                            }else {
                                MyToast.show(context,json.optString("msg"));
                            }

                        }
                    });
            // Cancelled under this key in onDestroy.
            RxApiManager.get().add("loadCityId",disposable);
        }

    //定位SDK监听函数
    public class MyLocationListener implements BDLocationListener{
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Each fix is wrapped in a Message and sent to mHandler, so the view updates run in
            // handleMessage rather than in this callback.
            Message msg = new Message();
            msg.obj=location;
            mHandler.sendMessage(msg);

        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        RxApiManager.get().cancel("loadCityId");
        getApp().removeThisAct(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Location updates stop whenever the activity is no longer visible.
        mLocationClient.stop();
    }

    @Override
    public int initLayoutId() {
        return R.layout.act_addavaiableaccount;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled picker leaves the fields as they were.
        if (resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            switch (requestCode) {
                case 10001:
                    // The village picker returns a CityBean; only the village name and id change,
                    // and cityId stays as it was.
                    CityBean villageBean=(CityBean) extras.getSerializable("item");
                    village.setText(villageBean.getVillage_name());
                    villageId=villageBean.getId();
                    break;
                // The village fields keep their previous values only when the same city is picked again.
                case 10002:
                    Product product=(Product) extras.getSerializable("item");
                    // A null cityId also counts as a change. For example, with cityId "3", picking
                    // city "5" clears the village, while picking "3" again keeps it.
                    if (cityId == null || !cityId.equals(product.getId())) {
                        village.setText("");
                        villageId = null;
                    }
                    city.setText(product.getName());
                    cityId=product.getId();
                    break;
                case 10003:
                    // Passes the certification result back to whoever started this screen and
                    // closes it, ending the add-account flow here.
                    setResult(RESULT_OK,data);
                    finish();
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            // Only request code 2003 is handled. A granted first permission restarts the location
            // client, and otherwise a toast points the user to the permission settings.
            case 2003:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MyLog.d("获取定位权限成功1");
                    mLocationClient.start();
                } else {
                    MyToast.show(context,"您没有定位权限，请去权限管理中心开启");
                }
                break;
        }
    }
}
