/*
 * Lets the user fill in or change a delivery address (name, 11-character phone, and a city,
 * village and building pick) and submit it to the server. initData seeds the screen from a bean
 * passed in the launch bundle, and onResume copies any pick left in the app-wide value store into
 * the same bean. The save button goes through onRightClick, which sends a new address when the
 * bean has no id and an edit otherwise. A success response opens VerifyHouseActivity with the
 * returned address, and onDestroy cancels both requests by tag and drops the screen from the app's
 * activity list.
 */
package com.torvero.jialebang.ui.address;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.AddressManageBean;
import com.torvero.jialebang.bean.CommonResponse;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.common.MyApplication;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.area.AreaActivity;
import com.torvero.jialebang.ui.verify.VerifyHouseActivity;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

public class AddressEditActivity extends BaseActivity {
    public static final String ADDRESSEDITACTIVITY_TYPE = "ADDRESSEDITACTIVITY_TYPE";
    private EditText edit_consignee,edit_phone;
    private TextView txt_city,txt_village;
    private View tv_submit;
    /**
     * Shared by every step: filled from the bundle, updated in onResume, read by saveData and
     * editData; its id picks add versus edit.
     */
    private AddressManageBean bean;

    @Override
    public void initView() {
        setTitle("编辑地址");
        setHeaderLeft(R.mipmap.login_back);
        getViewAndClick(R.id.address_check);
        edit_consignee= (EditText) getView(R.id.edit_consignee);
        edit_phone= (EditText) getView(R.id.edit_phone);
        txt_city= (TextView) getView(R.id.txt_city);
        txt_village= (TextView) getView(R.id.txt_village);
        tv_submit=getView(R.id.save_btn);
        // The save view is routed through onRightClick, so it submits the same way as the header's
        // right action.
        tv_submit.setOnClickListener(view -> onRightClick(view));
        // Registered in the app's activity list; onDestroy removes it with removeThisAct.
        MyApplication.getApp().getAct1().add(this);
    }

    @Override
    public void initData() {
        // Keeps a blank bean so onResume and the submit checks work on a new address with no
        // bundle.
        if(bean == null){
            bean=new AddressManageBean();
        }
        if(getBundle()!=null){
            if(getBundle().getSerializable("TAG_BUNDLE")!=null){
                // A bundled bean replaces the blank one, so it keeps its id and later saves go to
                // editData.
                bean= (AddressManageBean) getBundle().getSerializable("TAG_BUNDLE");
                edit_consignee.setText(bean.getName());
                edit_phone.setText(bean.getPhone());
                txt_city.setText(bean.getCity_name()+bean.getVillage_name());
                txt_city.setTextColor(Color.parseColor("#333333"));
                // A missing unit name becomes "" so the building line below does not show the text
                // "null", e.g. home "3" plus room "201" reads "3201".
                if(AppUtil.isEmpty(bean.getUnit_name())){
                    bean.setUnit_name("");
                }
                txt_village.setText(bean.getHome_name()+bean.getUnit_name()+bean.getRoom_name());
                txt_village.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // These keys are read from the app-wide store that some other screen fills; the next five
        // lines only read them and removal happens below.
        String city= (String) getApp().getValue("ADDRESSEDITACTIVITY_CITY");//市
        String village= (String) getApp().getValue("ADDRESSEDITACTIVITY_VILLAGE");//区
        String room= (String) getApp().getValue("ADDRESSEDITACTIVITY_ROOM");//小区楼号
        String element= (String) getApp().getValue("ADDRESSEDITACTIVITY_ELEMENT");//单元
        String roomNumber= (String) getApp().getValue("ADDRESSEDITACTIVITY_ROOM_HOUSE_NUMBER");//室号
        // Only a full pick with city, village and building applies; element and room number may
        // still be null and are stored as they are.
        if(AppUtil.isNoEmpty(city) && AppUtil.isNoEmpty(village)&& AppUtil.isNoEmpty(room)){
            txt_city.setText(city+village);
            txt_city.setTextColor(Color.parseColor("#333333"));
            bean.setCity_id((String) getApp().getValue("ADDRESSEDITACTIVITY_CITY_ID"));
            // Each key is removed right after use so a later onResume, such as returning from
            // another screen, does not apply the same pick again.
            getApp().removeValue("ADDRESSEDITACTIVITY_CITY_ID");
            txt_village.setText(room);
            txt_village.setVisibility(View.VISIBLE);
            bean.setVillage_id((String) getApp().getValue("ADDRESSEDITACTIVITY_VILLAGE_ID"));
            getApp().removeValue("ADDRESSEDITACTIVITY_VILLAGE_ID");
            bean.setHid((String) getApp().getValue("ADDRESSEDITACTIVITY_ROOM_ID"));
            getApp().removeValue("ADDRESSEDITACTIVITY_ROOM_ID");
            bean.setUnit_id(element);
            getApp().removeValue("ADDRESSEDITACTIVITY_ELEMENT");
            bean.setRoom_id(roomNumber);
            getApp().removeValue("ADDRESSEDITACTIVITY_ROOM_HOUSE_NUMBER");
            bean.setCity_name(city);
            getApp().removeValue("ADDRESSEDITACTIVITY_CITY");
            bean.setVillage_name(village);
            getApp().removeValue("ADDRESSEDITACTIVITY_VILLAGE");
            bean.setRoom_name(room);
            getApp().removeValue("ADDRESSEDITACTIVITY_ROOM");
        }
    }

    @Override
    public void onViewClick(View view) {
        Bundle bundle=new Bundle();
        switch (view.getId()){
            case R.id.address_check:
                // Tells AreaActivity which screen opened it, using this class's type constant.
                bundle.putString("AREAACTIVITY_TYPE", ADDRESSEDITACTIVITY_TYPE);
                startAct(AreaActivity.class,bundle);

                break;
        }
    }

    @Override
    public void onRightClick(View v) {
        // An empty id means the address is not on the server yet, so it is added; otherwise it is
        // edited.
        if(AppUtil.isEmpty(bean.getId())){
            saveData();
        }else{
            editData();
        }

    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
    }

    private void editData() {
        if(AppUtil.isEmpty(edit_consignee.getText().toString())){
            MyToast.show(context,"请输入姓名");
            return;
        }
        if(AppUtil.isEmpty(edit_phone.getText().toString())){
            MyToast.show(context,"请输入联系电话！");
            return;
        }
        // The phone must be exactly 11 characters long; "1380013800" (10) is rejected, and no
        // check is made that the characters are digits.
        if(edit_phone.getText().toString().length()!=11){
            MyToast.show(context,"请输入正确的联系电话！");
            return;
        }
        String id= bean.getId();
        String city_id= bean.getCity_id();
        String village_id=bean.getVillage_id();
        String hid=bean.getHid();
        String unit_id=bean.getUnit_id();
        String room_id=bean.getRoom_id();
        // An edit needs the address id, city id and room id; village, building and unit ids may be
        // empty.
        if(AppUtil.isEmpty(room_id) || AppUtil.isEmpty(city_id) ||AppUtil.isEmpty(id)){
            MyToast.show(context,"请选择小区！");
            return;
        }
        // Sent with the logged-in token and uid; handleResult is applied to the response before
        // _onNext sees it.
        Disposable disposable = ApiUtil.INSTANCE.getApiService(context)
                .edit_address(userDeta.getToken(), userDeta.getUid(),
                        edit_consignee.getText().toString(),edit_phone.getText().toString(),
                        id, city_id,village_id,hid,
                        unit_id, room_id)
                .compose(RxHelper.INSTANCE.<CommonResponse<AddressManageBean>>handleResult())
                .subscribeWith(new RxSubscriber<CommonResponse<AddressManageBean>>() {
                    @Override
                    protected void _onNext(CommonResponse<AddressManageBean> s) {

                        MyToast.show(context, s.getMsg());
                        // Only code 0 opens the house check with the returned address; any other
                        // code only shows the server message.
                        if (s.getCode() == 0) {
                            VerifyHouseActivity.Companion.instance(AddressEditActivity.this,s.getData());
                        }
                    }
                });
        // Registered under a tag so onDestroy can cancel it if the screen closes first.
        RxApiManager.get().add("address_edit", disposable);
    }
    private void saveData() {
        if(AppUtil.isEmpty(edit_consignee.getText().toString())){
            MyToast.show(context,"请输入姓名！");
            return;
        }
        if(AppUtil.isEmpty(edit_phone.getText().toString())){
            MyToast.show(context,"请输入联系电话！");
            return;
        }
        if(edit_phone.getText().toString().length()!=11){
            MyToast.show(context,"请输入正确的联系电话！");
            return;
        }
        String city_id= bean.getCity_id();
        String village_id=bean.getVillage_id();
        String hid=bean.getHid();
        String unit_id=bean.getUnit_id();
        String room_id=bean.getRoom_id();
        // Unlike editData, a new address needs only city and village ids; the building, unit and
        // room ids may be empty.
        if(AppUtil.isEmpty(city_id) || AppUtil.isEmpty(village_id)){
            MyToast.show(context,"请选择小区！");
            return;
        }

        Disposable disposable = ApiUtil.INSTANCE.getApiService(context)
                .add_address(userDeta.getToken(), userDeta.getUid(),
                        edit_consignee.getText().toString(),edit_phone.getText().toString(), city_id,village_id,hid,
                        unit_id, room_id)
                .compose(RxHelper.INSTANCE.<CommonResponse<AddressManageBean>>handleResult())
                .subscribeWith(new RxSubscriber<CommonResponse<AddressManageBean>>() {
                    @Override
                    protected void _onNext(CommonResponse<AddressManageBean> s) {

                        MyToast.show(context, s.getMsg());
                        if (s.getCode() == 0) {
                            // Sets a "refresh" flag in the app store after a successful add, for
                            // whichever screen reads it.
                            getApp().putValue("refresh",true);
                            VerifyHouseActivity.Companion.instance(AddressEditActivity.this,s.getData());
                        }
                    }
                });
        RxApiManager.get().add("address_add", disposable);
    }
    @Override
    public int initLayoutId() {
        return R.layout.act_addressedit;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both tags are cancelled whichever request ran; cancelling a tag that was never added is
        // left to RxApiManager.
        RxApiManager.get().cancel("address_add");
        RxApiManager.get().cancel("address_edit");
        MyApplication.getApp().removeThisAct(this,MyApplication.
                getApp().getAct1());
    }
}
