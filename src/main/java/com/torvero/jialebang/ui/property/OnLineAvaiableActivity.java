/*
 * Lists the fee items of one payment account, passed in from AvaiableAccountAcitivity, and opens
 * CommunityAvaiableActivity to pay the item the user taps. initData reads the account from the
 * bundle and then loads. The reply is parsed into onLineAvaiableBean, whose inner list fills the
 * adapter. A tap hands the next screen both that reply and the account with the tapped position.
 * The screen adds itself to the app's activity list in initView and removes itself in onDestroy.
 */
package com.torvero.jialebang.ui.property;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.OnLineAvaiableAdapter;
import com.torvero.jialebang.bean.AvaiableAccountBean;
import com.torvero.jialebang.bean.OnLineAvaiableBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import org.json.JSONObject;

/**
 * 缴费项目：一个缴费账户（已绑定房屋）的收费项目，点击进入 CommunityAvaiableActivity 缴费
 */
public class OnLineAvaiableActivity extends BaseActivity {
    /**
     * One key serves as both the bundle key for the account and the app-value key for the item
     * list.
     */
    public static final String ONLINEAVAIABLEACTIVITY_TYPE = "ONLINEAVAIABLEACTIVITY_TYPE";

    private OnLineAvaiableAdapter adapter;
    private AvaiableAccountBean avaiableBean;
    /**
     * The whole parsed reply is kept, not just the list, because a tap passes it on unchanged.
     */
    private OnLineAvaiableBean onLineAvaiableBean;

    @Override
    public int initLayoutId() {
        return R.layout.act_onlineavaiable;
    }

    @Override
    public void initView() {
        setTitle("缴费项目");
        setHeaderLeft(R.mipmap.login_back);
        // Closed with the rest of the payment screens once the bill is paid.
        getApp().getAct().add(this);
        LRecyclerView recyclerView = getView(R.id.l_recycler_view);
        adapter = new OnLineAvaiableAdapter(context);
        LRecyclerViewAdapter recyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The list is a single page: pull-to-refresh and load-more are both off.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
        // CommunityAvaiableActivity reads the account (with the chosen position) from the bundle
        // and the item list from the app value, both under ONLINEAVAIABLEACTIVITY_TYPE.
        recyclerViewAdapter.setOnItemClickListener((view, position) -> {
            // The tapped index is written into the account before it is serialized, so each tap
            // overwrites the previous position.
            avaiableBean.position = position;
            getApp().putValue(ONLINEAVAIABLEACTIVITY_TYPE, onLineAvaiableBean);
            Bundle bundle = new Bundle();
            bundle.putSerializable(ONLINEAVAIABLEACTIVITY_TYPE, avaiableBean);
            startAct(CommunityAvaiableActivity.class, bundle);
        });
    }

    @Override
    public void initData() {
        // The account arrives under the key AvaiableAccountAcitivity uses when it opens this
        // screen.
        avaiableBean = (AvaiableAccountBean) getBundle().getSerializable(AvaiableAccountAcitivity.AVAIABLEACCOUNTACTIVITY_TYPE);
        loadData();
    }

    @Override
    public void onViewClick(View v) {
    }

    /**
     * 收费项目 of the account's house; the account carries no village id, so the server finds the
     * village from user_village_id.
     */
    private void loadData() {
        // The reply comes back as raw text, so the code is checked before it is mapped to a bean.
        addSubscription(ApiUtil.INSTANCE.getApiService_GetString(context)
                .village_cont_conf(userDeta.getToken(), userDeta.getUid(), "", avaiableBean.getId())
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String s) {
                        MyLog.d(s);
                        JSONObject json = AppUtil.getJson(s);
                        // The default of 1 makes a reply without a code count as a failure.
                        if (json.optInt("code", 1) == 0) {
                            onLineAvaiableBean = new Gson().fromJson(s, OnLineAvaiableBean.class);
                            // The items sit two levels down, in data.data of the reply.
                            adapter.setDataList(onLineAvaiableBean.getData().getData());
                        } else {
                            MyToast.show(OnLineAvaiableActivity.this.context, json.optString("msg"));
                        }
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initView.
        getApp().removeThisAct(this);
    }
}
