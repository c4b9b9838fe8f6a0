/*
 * Screen for adding a new emergency contact number or editing an existing one, chosen by the
 * "type" intent extra. initView sets up the header's right-hand text button and finds the name and
 * number boxes. initData reads the extras and, in edit mode, pre-fills both boxes. Tapping the
 * header's right button runs addCalls for type "1" and editCalls otherwise. Each validates the
 * trimmed input, sends the request with the stored user's token and uid, and closes the screen
 * when the server returns code 0; pending requests are tracked in RxApiManager by tag and
 * cancelled in onDestroy.
 */
package com.torvero.jialebang.ui.emergencycall;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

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

public class AddNumberActivity extends BaseActivity {

    private EditText tel_name;
    private EditText tel_num;
    /**
     * Mode taken from the launching intent. "1" means add; any other value (the list screen sends
     * "2") means edit.
     */
    private String type;
    /**
     * Server id of the number being edited. It is only set in edit mode.
     */
    private String id;

    @Override
    public int initLayoutId() {
        return R.layout.act_addnumber;
    }

    @Override
    public void initView() {
        setHeaderLeft(R.mipmap.login_back);
        setHeaderRightTxt(R.string.address_edit_right);
        TextView header_right = (TextView) getHeaderRight();
        // getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX to
        // avoid scaling it a second time.
        header_right.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_15));
        // Replaces the header view's layout params with wrap-content, pinned to the right edge of
        // the Toolbar with a dp_7 right margin.
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
        int margin = getResources().getDimensionPixelSize(R.dimen.dp_7);
        params.setMargins(0, 0, margin, 0);
        params.gravity = Gravity.RIGHT;
        header_right.setLayoutParams(params);
        tel_name = getView(R.id.tel_name);
        tel_num = getView(R.id.tel_num);
    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        // Any type other than "1", including a missing extra, takes the edit path with whatever id
        // initData read.
        if ("1".equals(type)) {
            addCalls();
        } else {
            editCalls(id);
        }
    }

    @Override
    public void initData() {
        // Depends on initView having run first, since the edit branch writes into tel_name and
        // tel_num.
        type = getIntent().getStringExtra("type");
        if ("1".equals(type)) {
            setTitle("添加号码");
        } else {
            setTitle("编辑号码");
            id = getIntent().getStringExtra("id");
            tel_name.setText(getIntent().getStringExtra("name"));
            // Puts the cursor after the pre-filled text. The edit path needs the "name" and
            // "phone" extras to be present, because their lengths are read directly.
            tel_name.setSelection(getIntent().getStringExtra("name").length());
            tel_num.setText(getIntent().getStringExtra("phone"));
            tel_num.setSelection(getIntent().getStringExtra("phone").length());
        }
    }

    private void editCalls(String id) {
        // Both checks use the trimmed text. Input of only spaces counts as empty, and a number
        // with surrounding spaces is sent without them.
        String name = tel_name.getText().toString().trim();
        if (AppUtil.isEmpty(name)) {
            MyToast.show(context, "电话名称不能为空！");
            return;
        }
        String phone = tel_num.getText().toString().trim();
        if (AppUtil.isEmpty(phone)) {
            MyToast.show(context, "电话内容不能为空！");
            return;
        }
        // Sends the new name and number together with the id of the entry being changed.
        Disposable disposable = ApiUtil.INSTANCE.getApiService(context).edit_user_urgent_call(userDeta.getToken(), userDeta.getUid(), phone, name, id)
                .compose(RxHelper.INSTANCE.handleResult()).subscribeWith(new RxSubscriber<RegisterBean>(context) {
                    @Override
                    protected void _onNext(RegisterBean registerBean) {
                        MyLog.d(new Gson().toJson(registerBean));
                        MyToast.show(AddNumberActivity.this.context, registerBean.getMsg());
                        // The server message is shown whatever the code. Only code 0 closes the
                        // screen and returns to the list, which reloads in its onResume.
                        if (registerBean.getCode() == 0) {
                            finish();
                        }
                    }
                });
        // Tagged so onDestroy can dispose it if the screen closes before the reply arrives.
        RxApiManager.get().add("edit_call", disposable);
    }

    private void addCalls() {
        String name = tel_name.getText().toString().trim();
        if (AppUtil.isEmpty(name)) {
            MyToast.show(context, "电话名称不能为空！");
            return;
        }
        String phone = tel_num.getText().toString().trim();
        if (AppUtil.isEmpty(phone)) {
            MyToast.show(context, "电话内容不能为空！");
            return;
        }
        // Same request as the edit path but without an id, so the server creates a new entry.
        Disposable disposable = ApiUtil.INSTANCE.getApiService(context).add_user_urgent_call(userDeta.getToken(), userDeta.getUid(), phone, name)
                .compose(RxHelper.INSTANCE.handleResult()).subscribeWith(new RxSubscriber<RegisterBean>(context) {
                    @Override
                    protected void _onNext(RegisterBean registerBean) {
                        MyLog.d(new Gson().toJson(registerBean));
                        MyToast.show(AddNumberActivity.this.context, registerBean.getMsg());
                        if (registerBean.getCode() == 0) {
                            finish();
                        }
                    }
                });
        RxApiManager.get().add("add_call", disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both tags are cancelled because the screen only knows its mode through the type field,
        // and either request may be pending.
        RxApiManager.get().cancel("add_call");
        RxApiManager.get().cancel("edit_call");
    }
}
