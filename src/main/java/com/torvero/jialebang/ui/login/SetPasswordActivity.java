/*
 * Lets the user set a password after login: it checks the two entries locally, sends them with the
 * stored token and uid, and on a success code registers push tags, promotes the login record and
 * opens the main screen. The user record comes from the inherited userDeta field, or is parsed in
 * initData from the JSON saved under "LOGIN_USERDATA". The request's disposable is registered
 * under "submit_set_password" so that onDestroy can cancel it. Both the header back button and the
 * system back key open MainActivity before leaving.
 */
package com.torvero.jialebang.ui.login;

import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.LoginBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.MainActivity;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class SetPasswordActivity extends BaseActivity {

    private EditText et_password,et_confirm;

    @Override
    public void initView() {
        setTitle("设置密码");
        setHeaderLeft(R.mipmap.login_back);
        et_password = (EditText) getView(R.id.et_password);
        et_confirm = (EditText) getView(R.id.et_confirm);
        getViewAndClick(R.id.submit);
    }

    @Override
    public void initData() {
        // submit reads the token and uid from this record, so it is rebuilt from the saved login
        // JSON whenever it was not already set.
        if(userDeta==null){
            userDeta=new Gson().fromJson(myShare.getString("LOGIN_USERDATA"),LoginBean.DataBean.class);
        }

    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()){
            case R.id.submit:
                submit();
                break;
        }
    }

    /**
     * 设置密码
     */
    private void submit(){
        String password=et_password.getText().toString().trim();
        String confirm=et_confirm.getText().toString().trim();
        // Length is measured after trim, so " 12345 " counts as 5 characters and is rejected; 6 to
        // 16 characters inclusive pass.
        if(password.length()<6||password.length()>16){
            MyToast.show(context,"请输入6-16位密码！");
            return;
        }

        // An empty confirmation gets its own message before the mismatch check below is reached.
        if(confirm.length()==0){
            MyToast.show(context,"请输入重复密码");
            return;
        }
        if(!password.equals(confirm)){
            MyToast.show(context,"输入密码与重复密码不一致！");
            return;
        }
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context).set_password(userDeta.getToken(),userDeta.getUid(),password,confirm)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String t) {
                        // The server's "msg" is shown whatever the outcome; only code 0 counts as
                        // success.
                        JSONObject json=AppUtil.getJson(t);
                        MyToast.show(SetPasswordActivity.this.context,json.optString("msg"));
                        if(json.optInt("code")==0){
                            // The token for the push tag is read again from the saved JSON, not
                            // from userDeta.
                            LoginBean.DataBean bean=new Gson().fromJson(myShare.getString("LOGIN_USERDATA"),LoginBean.DataBean.class);
                            Set<String> tags=new HashSet<>();
                            tags.add("jlb");
                            // For a token "abc" the tag set is {"jlb", "jlb_abc"}, sent with
                            // sequence number 1.
                            tags.add("jlb_"+bean.getToken());
                            JPushInterface.setTags(SetPasswordActivity.this,1,tags);
                            // Copying the login record to "USERDATA" happens only after the
                            // password is accepted.
                            myShare.putString("USERDATA", myShare.getString("LOGIN_USERDATA"));
                            startAct(MainActivity.class);
                            finish();
                        }
                    }
                });
        // This key must match the one cancelled in onDestroy.
        RxApiManager.get().add("submit_set_password",disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the pending request stops _onNext from opening MainActivity after this screen
        // is gone.
        RxApiManager.get().cancel("submit_set_password");
    }

    @Override
    public int initLayoutId() {
        return R.layout.act_setpassword;
    }
    @Override
    public void onLeftClick() {
        // The main screen is started before the default back handling closes this one.
        startAct(MainActivity.class);
        super.onLeftClick();
    }

    @Override
    public void onBackPressed() {
        startAct(MainActivity.class);
        super.onBackPressed();
    }
}
