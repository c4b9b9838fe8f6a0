/*
 * Collects a contact name and phone number and sends them to the server, either as a new entry or
 * as an edit of an existing one. When started with a bundle, the fields are prefilled and submit
 * calls the edit endpoint with the bundle's id; otherwise submit calls the add endpoint. On a
 * successful response it raises the app-wide "refresh" flag, which the list screen reads in
 * onResume to reload its data.
 */
package com.torvero.jialebang.ui.emergencycall;

import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torvero.jialebang.R;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

public class SecondAddCallActivity extends BaseActivity {

    EditText  et_name,et_phone;
    @Override
    public void initView() {
        // Registers this activity in the app-held list returned by getAct; onDestroy takes it out
        // again with removeThisAct.
        getApp().getAct().add(this);
        setTitle("添加电话");
        setHeaderLeft(R.mipmap.login_back);
        getViewAndClick(R.id.btn_login);
        et_name = (EditText) getView(R.id.et_name);
        et_phone = (EditText) getView(R.id.et_phone);
        // a bundle means an existing entry is being edited
        if(getBundle()!=null){
            String name = getBundle().getString("name");
            String phone = getBundle().getString("phone");
            et_name.setText(name);
            // Moves the cursor to the end of the prefilled text so typing continues after it.
            et_name.setSelection(name.length());
            et_phone.setText(phone);
            et_phone.setSelection(phone.length());
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onViewClick(View v) {
        if(v.getId() == R.id.btn_login){
            // Checks run in order: empty name, empty phone, then the AppUtil.isMobile format test;
            // the first failure shows its toast and nothing is sent.
            if (AppUtil.isEmpty(et_name.getText().toString())){
                MyToast.show(context,"请输入姓名");
                return;
            }
            if (AppUtil.isEmpty(et_phone.getText().toString())){
                MyToast.show(context,"请输入电话");
                return;
            }
            if (!AppUtil.isMobile(et_phone.getText().toString())){
                MyToast.show(context,"请输入正确的电话");
                return;
            }
            // The same bundle test as in initView picks the request: with a bundle the entry named
            // by the bundle's id is updated, without one a new entry is added.
            if(getBundle()!=null){
                loadEditCalls(et_name.getText().toString(),et_phone.getText().toString());
            }else
            loadAddCalls(et_name.getText().toString(),et_phone.getText().toString());
        }
    }

    private void loadEditCalls(String name, String tel) {
        Disposable disposable =  ApiUtil.INSTANCE.getApiService_GetString(context)
                .edit_tel(userDeta.getToken(), userDeta.getUid(),getBundle().getString("id"),name,tel)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String s) {
                        MyLog.e(s);
                        // The response arrives as a raw string; its msg is shown whatever the
                        // code, and only code 0 sets the refresh flag and calls removeAct.
                        JSONObject jsonObject = JSON.parseObject(s);
                        MyToast.show(context,jsonObject.getString("msg"));
                        if(jsonObject.getIntValue("code") == 0){
                            getApp().putValue("refresh",true);
                            getApp().removeAct();
                        }

                    }
                });
        // Both the edit and the add request register under the key "add_call", which is the key
        // onDestroy removes.
        RxApiManager.get().add("add_call",disposable);
    }

    private void loadAddCalls(String name, String tel) {
        Disposable disposable =  ApiUtil.INSTANCE.getApiService_GetString(context)
                .add_tel(userDeta.getToken(), userDeta.getUid(),name,tel)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String s) {
                        MyLog.e(s);
                        JSONObject jsonObject = JSON.parseObject(s);
                        MyToast.show(context,jsonObject.getString("msg"));
                        if(jsonObject.getIntValue("code") == 0){
                            getApp().putValue("refresh",true);
                            getApp().removeAct();
                        }
                    }
                });
        RxApiManager.get().add("add_call",disposable);
    }

    @Override
    public int initLayoutId() {
        return R.layout.adapter_secondaddcall;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        getApp().removeThisAct(this);
        RxApiManager.get().remove("add_call");
    }
}
