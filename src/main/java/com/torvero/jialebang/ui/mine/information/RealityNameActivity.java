/*
 * Lets the user edit their real name and save it to the server. initView binds the input field and
 * the save button. initData prefills the field from the "real_name" intent extra. Tapping save
 * sends the text with the stored token and uid, shows the server's message, and closes the screen
 * only when the returned code is 0. The request is registered under a fixed key so onDestroy can
 * cancel it.
 */
package com.torvero.jialebang.ui.mine.information;

import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.RegisterBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

public class RealityNameActivity extends BaseActivity {

    private EditText editText;

    @Override
    public void initView() {
        setTitle("真实姓名");
        setHeaderLeft(R.mipmap.login_back);
        getViewAndClick(R.id.save_btn);
        editText=getView(R.id.editText);
    }

    @Override
    public void initData() {
        // The field is prefilled only when the extra is non-empty, so the field keeps its layout
        // default otherwise.
        if (AppUtil.isNoEmpty(getIntent().getStringExtra("real_name"))){
            String real_name = getIntent().getStringExtra("real_name");
            editText.setText(real_name);
            // Puts the cursor after the last character, so typing continues the existing name
            // instead of starting at the front.
            editText.setSelection(real_name.length());
        }
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.save_btn:
                loadRealityName();
                break;
        }
    }

    private void loadRealityName() {
        String name = editText.getText().toString();
        // Empty input stops here with a toast, and no request is sent.
        if (AppUtil.isEmpty(name)){
            MyToast.show(context,"真实姓名不可以为空！");
            return;
        }
        // The literal "true_name" is passed to setting_edit together with the new value, the
        // session token and the uid taken from userDeta.
        Disposable disposable = ApiUtil.INSTANCE.getApiService(context)
                .setting_edit(userDeta.getToken(),userDeta.getUid(),"true_name",name)
                .compose(RxHelper.INSTANCE.<RegisterBean>handleResult())
                .subscribeWith(new RxSubscriber<RegisterBean>(context) {
                    @Override
                    protected void _onNext(RegisterBean bean) {
                        MyLog.d(new Gson().toJson(bean));
                        MyToast.show(context,bean.getMsg());
                        // The message is shown whatever the code; any non-zero code keeps the
                        // screen open so the user can edit and retry.
                        if (bean.getCode()==0){
                            finish();
                        }
                    }
                });
        // The key "loadRealityName" must match the one cancelled in onDestroy.
        RxApiManager.get().add("loadRealityName", disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxApiManager.get().cancel("loadRealityName");
    }

    @Override
    public int initLayoutId() {
        return R.layout.act_realityname;
    }
}
