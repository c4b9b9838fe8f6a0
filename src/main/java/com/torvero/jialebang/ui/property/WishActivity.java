/*
 * Lets the user check wish options and send a written wish for the current house. initData loads
 * the options into WishAdapter. The submit button opens WishDialog, whose own submit button is
 * given a listener here. That listener checks the text and calls submit. submit joins the checked
 * titles, reads the current house from the app value stored under HomeFragment's key, and sends
 * the wish. A successful reply closes the dialog and this screen. The request is not passed to
 * addSubscription; it is registered with RxApiManager under the "wishDialog" tag.
 */
package com.torvero.jialebang.ui.property;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.WishAdapter;
import com.torvero.jialebang.bean.AddressManageBean;
import com.torvero.jialebang.bean.RegisterBean;
import com.torvero.jialebang.bean.WishBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.dialog.WishDialog;
import com.torvero.jialebang.ui.fragment.HomeFragment;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.json.JSONObject;

/**
 * 我的心愿：勾选心愿项（wishconfig），在 WishDialog 中写下心愿后提交（wishDialog）
 */
public class WishActivity extends BaseActivity {
    private WishAdapter wishAdapter;

    @Override
    public int initLayoutId() {
        return R.layout.act_wish;
    }

    @Override
    public void initView() {
        setTitle("我的心愿");
        setHeaderLeft(R.mipmap.login_back);
        LRecyclerView recyclerView = getView(R.id.l_recycler_view);
        wishAdapter = new WishAdapter(context);
        recyclerView.setAdapter(new LRecyclerViewAdapter(wishAdapter));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
        getViewAndClick(R.id.wish_submit);
    }

    @Override
    public void initData() {
        loadWishConfig();
    }

    @Override
    public void onViewClick(View view) {
        if (view.getId() == R.id.wish_submit) {
            showWishDialog();
        }
    }

    /**
     * 心愿项：reply data is a list of {title}.
     */
    private void loadWishConfig() {
        // The reply is raw text; its code is checked before the data array is mapped.
        addSubscription(ApiUtil.INSTANCE.getApiService_GetString(context)
                .wishconfig(userDeta.getToken(), userDeta.getUid())
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String s) {
                        MyLog.d(s);
                        JSONObject json = AppUtil.getJson(s);
                        // A reply with no code defaults to 1 and is treated as a failure, showing
                        // its msg.
                        if (json.optInt("code", 1) == 0) {
                            // The data array is turned back into text so Gson can map it to a
                            // typed list through the TypeToken.
                            List<WishBean> list = new Gson().fromJson(json.optJSONArray("data").toString(),
                                    new TypeToken<List<WishBean>>() {}.getType());
                            wishAdapter.setDataList(list);
                        } else {
                            MyToast.show(WishActivity.this.context, json.optString("msg"));
                        }
                    }
                }));
    }

    /**
     * WishDialog only checks its text, so its submit button is taken over here to send the wish.
     */
    private void showWishDialog() {
        WishDialog dialog = new WishDialog(context, userDeta);
        // The views are looked up only after show(), once the dialog has been created.
        dialog.show();
        EditText edit = dialog.findViewById(R.id.washcarorder_edit);
        // The listener set here replaces any the dialog put on this button, so the empty check is
        // repeated below.
        dialog.findViewById(R.id.submit).setOnClickListener(v -> {
            String content = edit.getText().toString();
            // isEmpty only tests for null or zero length, so a wish of only spaces passes.
            if (AppUtil.isEmpty(content)) {
                MyToast.show(context, "请输入内容");
                return;
            }
            submit(dialog, content);
        });
    }

    /**
     * type is the checked wish titles joined by ","; the wish is made for the current house.
     */
    private void submit(WishDialog dialog, String content) {
        // Titles of checked items are joined in list order: checking "A" and "C" gives "A,C", and
        // checking none sends "".
        StringBuilder type = new StringBuilder();
        for (WishBean bean : wishAdapter.getDataList()) {
            if (bean.check) {
                // A comma is added only before the second and later titles, so there is none at
                // either end.
                if (type.length() > 0) type.append(",");
                type.append(bean.getTitle());
            }
        }
        // The house is the one HomeFragment stored as the current village, not one picked on this
        // screen.
        AddressManageBean house = (AddressManageBean) getApp().getValue(HomeFragment.HOMEFRAGMENT_VILLAGEINFO);
        // The disposable is kept, not passed to addSubscription, so it can be registered by tag
        // below.
        Disposable disposable = ApiUtil.INSTANCE.getApiService(context)
                .wishDialog(userDeta.getToken(), userDeta.getUid(), "", type.toString(), content, house.getHid(), house.getVillage_id())
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<RegisterBean>(context) {
                    @Override
                    protected void _onNext(RegisterBean bean) {
                        MyToast.show(WishActivity.this.context, bean.getMsg());
                        if (bean.getCode() == 0) {
                            // The dialog is dismissed before the activity finishes; on any other
                            // code both stay open with the message shown.
                            dialog.dismiss();
                            finish();
                        }
                    }
                });
        // WishDialog cancels this tag when it closes.
        RxApiManager.get().add("wishDialog", disposable);
    }
}
