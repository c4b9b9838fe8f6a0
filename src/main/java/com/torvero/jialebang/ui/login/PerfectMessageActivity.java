/*
 * Collects a user's profile (name, room, and optional sex, birth decade and birthday) and posts it
 * to one of two endpoints. When the bundle's "type" is 1 it also asks for a phone number and SMS
 * code. initView decides which rows show, and onViewClick drives the pickers, the area screen, the
 * code request and the submit. onResume picks up the room chosen in AreaActivity from app-wide
 * values. The code request stores the server's check code under VERTIFY and starts a 60-second
 * countdown, and flag blocks repeat requests until that ends or the request fails. A response code
 * of 0 opens MainActivity and 1 opens SetPasswordActivity.
 */
package com.torvero.jialebang.ui.login;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.DetaBean;
import com.torvero.jialebang.bean.LoginBean;
import com.torvero.jialebang.bean.VertifyBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.MainActivity;
import com.torvero.jialebang.ui.area.AreaActivity;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;
import com.torvero.jialebang.utils.baseutils.PickerViewUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 完善信息
 */
public class PerfectMessageActivity extends BaseActivity {
    private EditText perf_name, perf_verify, perf_phone;

    private TextView tv_sex, tv_year, tv_birthday, tv_room;
    private TextView vertifyView;
    private LinearLayout ll_verify, ll_phone;

    /**
     * Room selection copied in onResume from the app-wide store. Submit sends cityId, villageId,
     * roomId, element and house_number, while city, village and room only build the tv_room label.
     */
    String cityId, villageId, roomId, city, village, room, element, house_number;
    //性别、年代选择器的选项
    private ArrayList<DetaBean> sexList;
    private ArrayList<DetaBean> yearList;

    /**
     * Preference key holding the check_code returned by the code request. Submit reads it back and
     * refuses to continue while it is empty.
     */
    private static final String VERTIFY = "PERF_VERTIFY";
    /**
     * Value put under "AREAACTIVITY_TYPE" when AreaActivity is started from the room row.
     */
    public static final String PERFECTMESSAGEACTIVITY_TYPE = "PERFECTMESSAGEACTIVITY_TYPE";
    @Override
    public int initLayoutId() {
        return R.layout.act_perfectmessage;
    }

    @Override
    public void initView() {
        setHeaderLeft(R.mipmap.a5_guanbi);
        // Gives the left header view equal 12dp padding on all four sides.
        getHeaderLeft().setPadding(getResources().getDimensionPixelSize(R.dimen.dp_12),
                getResources().getDimensionPixelSize(R.dimen.dp_12),
                getResources().getDimensionPixelSize(R.dimen.dp_12),
                getResources().getDimensionPixelSize(R.dimen.dp_12));
        setTitle(R.string.perfect_message_title);
        perf_name = (EditText) getView(R.id.perf_name);
        perf_verify = (EditText) getView(R.id.perf_verify);
        perf_phone = (EditText) getView(R.id.perf_phone);
        vertifyView = (TextView) getViewAndClick(R.id.verification_code);
        tv_sex = (TextView) getView(R.id.tv_sex);
        tv_year = (TextView) getView(R.id.tv_year);
        tv_birthday = (TextView) getView(R.id.tv_birthday);
        tv_room = (TextView) getView(R.id.tv_room);
        ll_verify = (LinearLayout) getView(R.id.ll_verify);
        ll_phone = (LinearLayout) getView(R.id.ll_phone);

        getViewAndClick(R.id.ll_sex);
        getViewAndClick(R.id.ll_year);
        getViewAndClick(R.id.ll_birthday);
        getViewAndClick(R.id.ll_room);
        getViewAndClick(R.id.submit);
//        判断是来自于手机登录还是第三方登录
        if (getBundle() != null && getBundle().getInt("type",0) == 1){
            ll_verify.setVisibility(View.VISIBLE);
            ll_phone.setVisibility(View.VISIBLE);
        }else{
            ll_verify.setVisibility(View.GONE);
            ll_phone.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        // Falls back to the login data saved as JSON under "LOGIN_USERDATA"; submit() needs its
        // uid.
        if(userDeta == null) userDeta = new Gson().fromJson(myShare.getString("LOGIN_USERDATA"), LoginBean.DataBean.class);

        sexList = new ArrayList<>();
        sexList.add(new DetaBean("男"));
        sexList.add(new DetaBean("女"));

        // Decade options listed newest first; the chosen text is sent unchanged as "nian".
        yearList = new ArrayList<>();
        yearList.add(new DetaBean("90后"));
        yearList.add(new DetaBean("80后"));
        yearList.add(new DetaBean("70后"));
        yearList.add(new DetaBean("60后"));
        yearList.add(new DetaBean("50后"));
        yearList.add(new DetaBean("40后"));
        yearList.add(new DetaBean("30后"));
        yearList.add(new DetaBean("20后"));
        yearList.add(new DetaBean("10后"));
        yearList.add(new DetaBean("00后"));
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.ll_sex:
                // The picker writes the chosen label into tv_sex, and submit reads the choice back
                // from that text.
                new PickerViewUtils().initCustomOptionPicker(context, sexList,tv_sex, null);
                break;
            case R.id.ll_year:
                new PickerViewUtils().initCustomOptionPicker(context, yearList,tv_year, null);
                break;
            case R.id.ll_birthday:
                new PickerViewUtils().initTimePicker(context, tv_birthday);
                break;
            case R.id.ll_room:
                // The chosen room does not come back through this call; onResume reads it from the
                // app-wide values when this screen shows again.
                Bundle bundle = new Bundle();
                bundle.putString("AREAACTIVITY_TYPE", PERFECTMESSAGEACTIVITY_TYPE);
                startAct(AreaActivity.class,bundle);
                break;
            case R.id.submit:
                Map<String, String> map = new HashMap<>();
                // These checks run only when the rows are visible (type 1), in this order: phone
                // empty, phone not 11 characters, no stored check code, code empty, code not 6
                // characters. For example, a 10-digit phone stops at the second check with a
                // toast.
                if (ll_verify.getVisibility() == View.VISIBLE || ll_phone.getVisibility() == View.VISIBLE){
                    if (perf_phone.getText().toString().length() == 0) {
                        MyToast.show(context,"请输入手机号！");
                        return;
                    }
                    if (perf_phone.getText().toString().length() != 11) {
                        MyToast.show(context,"请输入正确的手机号！");
                        return;
                    }
                    String checkCode = myShare.getString(VERTIFY);
                    if(AppUtil.isEmpty(checkCode)) {
                        MyToast.show(context, "请获取验证码！");
                        return;
                    }
                    if (perf_verify.getText().toString().length() == 0) {
                        MyToast.show(context,"请输入验证码！");
                        return;
                    }
                    if (perf_verify.getText().toString().length() != 6) {
                        MyToast.show(context,"请输入正确的验证码！");
                        return;
                    }

                    // The server-issued check_code is sent alongside the code the user typed, plus
                    // the phone as "tel".
                    map.put("check_code", checkCode);
                    map.put("verify", perf_verify.getText().toString());
                    map.put("tel", perf_phone.getText().toString());
                }
                String name = perf_name.getText().toString();
                if (AppUtil.isEmpty(name)) {
                    MyToast.show(context, "请输入姓名！");
                    return;
                }
                // The placeholder text still showing means no room has been picked.
                if (tv_room.getText().toString().equals("请选择")) {
                    MyToast.show(context,"请选择房间号！");
                    return;
                }
                // "1" for 男 and "2" for 女. When the label still shows its placeholder, the value
                // stays "0".
                String sex = "0";
                if(tv_sex.getText().toString().equals("男")) sex = "1";
                else if(tv_sex.getText().toString().equals("女")) sex = "2";

                // Optional fields are sent only when their text is non-empty and is not the "(选填)"
                // placeholder.
                if(AppUtil.isNoEmpty(tv_year.getText().toString()) && !tv_year.getText().toString().equals("(选填)")) map.put("nian", tv_year.getText().toString());//年代
                if(AppUtil.isNoEmpty(tv_birthday.getText().toString()) && !tv_birthday.getText().toString().equals("(选填)")) map.put("user_birthday", tv_birthday.getText().toString());//生日
                // The placeholder case already returned above, so this runs whenever the room
                // label is non-empty. unit_id is added only when a unit was chosen.
                if(AppUtil.isNoEmpty(tv_room.getText().toString()) && !tv_room.getText().toString().equals("请选择")) {
                    map.put("city_id", cityId);//city_id
                    map.put("village_id", villageId);//village_id
                    map.put("hid", roomId);//hid
                    if (AppUtil.isNoEmpty(element)){
                        map.put("unit_id", element);//unit_id
                    }
                    map.put("room_id", house_number);
                }
                map.put("true_name", name);//真实姓名
                map.put("user_sex", sex);//性别
                // Type 1 posts through thirdSubmit with the openid; any other case goes to submit,
                // which adds the stored uid.
                if (getBundle() != null && getBundle().getInt("type",0) == 1) {
                    thirdSubmit(map);
                }else{
                    submit(map);
                }
                break;
            case R.id.verification_code://获取验证码
                loadDataVertify();
                break;
        }
    }

    /**
     * Shared by loadDataVertify and the countdown timer, so only one code request or countdown can
     * be active at a time.
     */
    private boolean flag = true;//false:请求验证码中  true:可以请求
    private void loadDataVertify() {
        // Ignores taps while a request is pending or the countdown is running.
        if (!flag) return;

        if(AppUtil.isEmpty(perf_phone.getText().toString())) {
            MyToast.show(context,"请输入手机号！");
            return;
        }

        if (perf_phone.getText().toString().length() != 11) {
            MyToast.show(context,"请输入正确的手机号！");
            return;
        }
        // Cleared before the request is made, so a second tap cannot start a second request.
        flag = false;
        Disposable disposable = ApiUtil.INSTANCE.getApiService(context)
                .getVerify(perf_phone.getText().toString(), "user_mobile")
                .compose(RxHelper.INSTANCE.handleResult())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        flag = true;
                    }
                })
                .subscribeWith(new RxSubscriber<VertifyBean>(){
                    @Override
                    protected void _onNext(VertifyBean bean) {
                        MyLog.d(new Gson().toJson(bean));
                        MyToast.show(context,bean.getMsg());
                        // Code 0 stores check_code for submit and starts the countdown, which
                        // keeps flag false for 60 seconds. Any other code re-enables the button at
                        // once.
                        if (bean.getCode() == 0){
                            myShare.putString(VERTIFY, bean.getData().getCheck_code());
                            timer.start();
                        }else{
                            flag = true;
                        }
                    }
                });
        // Registered under "perf_verify" so onDestroy can cancel it.
        RxApiManager.get().add("perf_verify", disposable);
    }

    /**
     * 60-second countdown that ticks each second. The button shows whole seconds left by integer
     * division, e.g. 59400 ms shows "重新获取59".
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Stops further ticks once the activity is finishing.
            if (isFinishing()) timer.cancel();
            vertifyView.setText("重新获取" + millisUntilFinished / 1000);
            vertifyView.setTextColor(Color.parseColor("#ffffff"));
            vertifyView.setBackgroundResource(R.drawable.back_sharp_cb);
        }

        @Override
        public void onFinish() {
            if (isFinishing()) timer.cancel();
            // Within this class, flag becomes true again only here, in the request's error
            // handler, or on a nonzero response code.
            flag = true;
            vertifyView.setText("重新获取");
            vertifyView.setTextColor(Color.parseColor("#ffffff"));
            vertifyView.setBackgroundResource(R.drawable.btn_verify);
        }
    };

    /**
     * Third-party path that adds the bundle's "openid" before posting. Code 0 tags push with "jlb"
     * and "jlb_" plus the returned token, saves the returned user data under "USERDATA" and opens
     * MainActivity. Code 1 saves it under "LOGIN_USERDATA" and opens SetPasswordActivity. Any
     * other code keeps the screen open after the toast.
     */
    private void thirdSubmit(Map<String, String> map) {
        map.put("openid", getBundle().getString("openid"));
        Disposable disposable = ApiUtil.INSTANCE.getApiService(context)
                .perfect_third(map)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<LoginBean>(context){
                    @Override
                    protected void _onNext(LoginBean bean) {
                        MyLog.d(new Gson().toJson(bean));
                        MyToast.show(context,bean.getMsg());
                        if (bean.getCode() == 0) {
                            Set<String> alias = new HashSet<>();
                            alias.add("jlb");
                            alias.add("jlb_"+bean.getData().getToken());
                            JPushInterface.setTags(PerfectMessageActivity.this, 1, alias);
                            myShare.putString("USERDATA",new Gson().toJson(bean.getData()));
                            startAct(MainActivity.class);
                            finish();
                        } else if(bean.getCode() == 1){
                            myShare.putString("LOGIN_USERDATA",new Gson().toJson(bean.getData()));
                            startAct(SetPasswordActivity.class);
                            finish();
                        }
                    }
                });
        // Both submit paths register under the "submit" tag, which onDestroy cancels.
        RxApiManager.get().add("submit",disposable);
    }

    /**
     * Phone-login path that adds userDeta's uid. Unlike thirdSubmit, it saves userDeta rather than
     * the response data under "USERDATA" or "LOGIN_USERDATA", while the push tag still uses the
     * returned token.
     */
    private void submit(Map<String, String> map) {
        map.put("uid", userDeta.getUid());
        Disposable disposable = ApiUtil.INSTANCE.getApiService(context)
                .perfectMessage(
                        map
                )
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<LoginBean>(){
                    @Override
                    protected void _onNext(LoginBean bean) {
                        MyLog.d(new Gson().toJson(bean));
                        MyToast.show(context,bean.getMsg());
                        if (bean.getCode() == 0) {
                            Set<String> alias = new HashSet<>();
                            alias.add("jlb");
                            alias.add("jlb_"+bean.getData().getToken());
                            JPushInterface.setTags(PerfectMessageActivity.this, 1, alias);
                            myShare.putString("USERDATA",new Gson().toJson(userDeta));
                            startAct(MainActivity.class);
                            finish();
                        } else if(bean.getCode() == 1){
                            myShare.putString("LOGIN_USERDATA",new Gson().toJson(userDeta));
                            startAct(SetPasswordActivity.class);
                            finish();
                        }
                    }
                });
        RxApiManager.get().add("submit",disposable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a stored city id there is no pending selection, and the room fields keep their
        // previous values.
        if (getApp().getValue("ADDRESSEDITACTIVITY_CITY_ID") == null) return;
        cityId = (String) getApp().getValue("ADDRESSEDITACTIVITY_CITY_ID");
        villageId = (String) getApp().getValue("ADDRESSEDITACTIVITY_VILLAGE_ID");
        roomId = (String) getApp().getValue("ADDRESSEDITACTIVITY_ROOM_ID");
        city = (String) getApp().getValue("ADDRESSEDITACTIVITY_CITY");
        village = (String) getApp().getValue("ADDRESSEDITACTIVITY_VILLAGE");
        room = (String) getApp().getValue("ADDRESSEDITACTIVITY_ROOM");
        element = (String) getApp().getValue("ADDRESSEDITACTIVITY_ELEMENT");
        house_number = (String) getApp().getValue("ADDRESSEDITACTIVITY_ROOM_HOUSE_NUMBER");
        // The label is updated and the keys removed only when city, cityId, village, room and
        // house_number are all non-empty; element may be absent. Otherwise the fields are still
        // overwritten but the keys stay, so the next onResume reads them again.
        if (AppUtil.isNoEmpty(city) && AppUtil.isNoEmpty(cityId)
                && AppUtil.isNoEmpty(village)
                && AppUtil.isNoEmpty(room) && AppUtil.isNoEmpty(house_number)){
            tv_room.setText(city+village+room);
            tv_room.setTextColor(Color.parseColor("#333333"));
            getApp().removeValue("ADDRESSEDITACTIVITY_CITY_ID");
            getApp().removeValue("ADDRESSEDITACTIVITY_VILLAGE_ID");
            getApp().removeValue("ADDRESSEDITACTIVITY_ROOM_ID");
            getApp().removeValue("ADDRESSEDITACTIVITY_CITY");
            getApp().removeValue("ADDRESSEDITACTIVITY_VILLAGE");
            getApp().removeValue("ADDRESSEDITACTIVITY_ROOM");
            getApp().removeValue("ADDRESSEDITACTIVITY_ELEMENT");
            getApp().removeValue("ADDRESSEDITACTIVITY_ROOM_HOUSE_NUMBER");
        }
    }

    /**
     * Cancels both tagged requests and stops the countdown when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxApiManager.get().cancel("perf_verify");
        RxApiManager.get().cancel("submit");
        timer.cancel();
    }
}
