/*
 * Changes the login password from three fields: old password, new password, and the new password
 * repeated. The fields are checked locally in order: none may be empty and the two new entries
 * must match. Only then does edit_password send all three with the uid. The screen closes when the
 * returned code is 0, and onDestroy cancels the tagged request.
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
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

public class EditPasswordActivity extends BaseActivity {

    private EditText editText;
    private EditText editText1;
    private EditText editText2;
    @Override
    public void initView() {
        setTitle("修改登录密码");
        setHeaderLeft(R.mipmap.login_back);
        getViewAndClick(R.id.save_btn);
        // getViewAndClick also registers the three inputs for clicks, but onViewClick reacts only
        // to save_btn.
        editText = (EditText) getViewAndClick(R.id.editText);
        editText1 = (EditText) getViewAndClick(R.id.editText1);
        editText2 = (EditText) getViewAndClick(R.id.editText2);
    }

    @Override
    public void initData() {

    }


    @Override
    public int initLayoutId() {
        return R.layout.act_editpassword;
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()){
            case R.id.save_btn:
                loadEditPassword();
                break;
        }
    }

    /**
     * 修改登录密码
     *
     */
    private void loadEditPassword() {
        if (editText.getText().toString().length()==0){
            MyToast.show(context,"请输入原始密码！");
            return;
        }
        if (editText1.getText().toString().length()==0){
            // Only emptiness is checked here. The 6–16 length in the message is not enforced by
            // this code.
            MyToast.show(context,"请输入6-16位新密码！");
            return;
        }
        if (editText2.getText().toString().length()==0){
            MyToast.show(context,"请再次输入新密码！");
            return;
        }
        // The two new entries must be equal as strings, compared case-sensitively. The first
        // mismatch stops the submit with a toast.
        if (!editText1.getText().toString().equals(editText2.getText().toString())){
            MyToast.show(context,"输入的新密码与重复输入的新密码不一致！");
            return;
        }

        // Both the new password and its repeat are sent, along with the old one.
        Disposable subscriber = ApiUtil.INSTANCE.getApiService(context)
                .edit_password("",userDeta.getUid(),editText.getText().toString(),editText1.getText().toString(),editText2.getText().toString())
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<RegisterBean>(context) {
                    @Override
                    protected void _onNext(RegisterBean registerBean) {
                        MyLog.d(new Gson().toJson(registerBean));
                        MyToast.show(context,registerBean.getMsg());
                        // Code 0 closes the screen. Any other code leaves the fields as entered
                        // for another attempt.
                        if (registerBean.getCode()==0){
                            finish();
                        }
                    }
                });
        RxApiManager.get().add("loadEditPassword", subscriber);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxApiManager.get().cancel("loadEditPassword");
    }
}
