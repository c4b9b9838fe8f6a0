/*
 * Edits the nickname. The current name arrives in the "nick_name" intent extra and fills the field
 * with the cursor at the end. An input filter then lets through only letters, digits, "_" and "-".
 * Saving sends the text as the "user_nickname" setting. On code 0 it stores true under
 * "refresh_four" in app-level values and closes.
 */
package com.torvero.jialebang.ui.mine.information;

import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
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

/**
 * 我的-个人信息-修改昵称页
 */
public class NicknameActivity extends BaseActivity {

    private EditText editText;
    private Button save_btn;

    @Override
    public void initView() {
        setTitle("修改昵称");
        setHeaderLeft(R.mipmap.login_back);
        getViewAndClick(R.id.save_btn);
        editText = (EditText) getView(R.id.editText);
    }

    @Override
    public int initLayoutId() {
        return R.layout.act_nickname;
    }

    @Override
    public void initData() {
        // The existing nickname is set before the filter is installed, so characters the filter
        // would reject are still loaded as they are.
        editText.setText(getIntent().getStringExtra("nick_name"));
        editText.setSelection(getIntent().getStringExtra("nick_name").length());
        // Returning "" drops the whole inserted chunk if any character fails the check, and null
        // keeps it. For example, pasting "ab c" inserts nothing because of the space, while "ab_c"
        // is accepted.
        InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            for (int i = start; i < end; i++) {
                if (!Character.isLetterOrDigit(source.charAt(i)) &&
                        !Character.toString(source.charAt(i)).equals("_") &&
                        !Character.toString(source.charAt(i)).equals("-")) {
                    return "";
                }
            }
            return null;
        };
        // setFilters replaces any filters the view already had, so this filter is the only one in
        // effect.
        editText.setFilters(new InputFilter[]{filter});
    }

    @Override
    public void onViewClick(View view) {
        if (view.getId() == R.id.save_btn) {
            loadNickname();
        }
    }

    /**
     * 设置昵称
     */
    private void loadNickname() {
        String nickname = editText.getText().toString();
        // Only an empty name is blocked. There is no local length limit here.
        if (AppUtil.isEmpty(nickname)) {
            MyToast.show(context, "昵称不可以为空！");
            return;
        }
        Disposable subscriber = ApiUtil.INSTANCE.getApiService(context)
                .setting_edit(userDeta.getToken(), userDeta.getUid(), "user_nickname", nickname)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<RegisterBean>(context) {
                    @Override
                    protected void _onNext(RegisterBean registerBean) {
                        MyLog.d(new Gson().toJson(registerBean));
                        MyToast.show(context, registerBean.getMsg());
                        if (registerBean.getCode() == 0) {
                            // The flag is set before finish, so it is already in place when the
                            // previous screen becomes visible again.
                            getApp().putValue("refresh_four", true);
                            finish();
                        }
                    }
                });
        RxApiManager.get().add("loadNickname", subscriber);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the save request registered under "loadNickname".
        RxApiManager.get().cancel("loadNickname");
    }
}
