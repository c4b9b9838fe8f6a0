/*
 * Shows the property-payment detail screen with two lists: a vertical list of the current home's
 * bills and a four-column grid of service shortcuts. initView builds both lists and their click
 * handlers, then initData calls loadData, which sends two independent requests whose JSON "data"
 * arrays are parsed into bean lists and pushed into the matching adapter. Each request's
 * Disposable is registered in RxApiManager under a fixed key, and onDestroy removes both keys. The
 * screen also adds itself to the app's activity list on start and removes itself on destroy.
 */
package com.torvero.jialebang.ui.property.Second;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.Avaiable2_1Adapter;
import com.torvero.jialebang.adapter.Avaiable2_2Adapter;
import com.torvero.jialebang.bean.AddressManageBean;
import com.torvero.jialebang.bean.AvaiableNew2Bean;
import com.torvero.jialebang.bean.HistoryPayListBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.web.WebActivity;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.json.JSONObject;

/**
 * 物业-》物业缴费(详情缴费)
 */
public class Avaiable2Activity extends BaseActivity {
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter recyclerViewAdapter = null;
    private Avaiable2_1Adapter adapter;

    private LRecyclerView recyclerView2;
    private LRecyclerViewAdapter recyclerViewAdapter2 = null;
    private Avaiable2_2Adapter adapter2;

    private List<HistoryPayListBean> list;
    private List<AvaiableNew2Bean> list2;

    @Override
    public void initView() {
        // Pairs with removeThisAct in onDestroy, so the app-wide activity list holds this screen
        // only while it exists.
        getApp().getAct().add(this);
        setTitle("物业缴费");
        setHeaderLeft(R.mipmap.login_back);
        //缴费列表
        recyclerView = (LRecyclerView) getView(R.id.lr_list1);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new Avaiable2_1Adapter(context);
        recyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(recyclerViewAdapter);
        // Refresh and load-more are both off, so this list is filled only once, by the second
        // request in loadData.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
        recyclerViewAdapter.setOnItemClickListener((view, position) -> {
            // The clicked bill is passed whole as serializable "data"; an is_room of "2" opens
            // ParkingActivity and any other value opens PropertyActivity.
            HistoryPayListBean bean = adapter.getDataList().get(position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", bean);
            if (bean.getIs_room().equals("2")) {
                startAct(ParkingActivity.class, bundle);
            } else {
                startAct(PropertyActivity.class, bundle);
            }
        });
        //物业服务
        recyclerView2 = (LRecyclerView) getView(R.id.lr_list2);
        // Four columns per row, so for example six services fill one row and two cells of the
        // next.
        recyclerView2.setLayoutManager(new GridLayoutManager(context, 4));
        adapter2 = new Avaiable2_2Adapter(context);
        recyclerViewAdapter2 = new LRecyclerViewAdapter(adapter2);
        recyclerView2.setAdapter(recyclerViewAdapter2);
        recyclerView2.setPullRefreshEnabled(false);
        recyclerView2.setLoadMoreEnabled(false);
        recyclerViewAdapter2.setOnItemClickListener((view, position) -> {
            Bundle bundle = new Bundle();
            // Only the item's url is passed, under "url", for WebActivity to load.
            bundle.putString("url", adapter2.getDataList().get(position).getUrl());
            startAct(WebActivity.class, bundle);
        });

    }

    @Override
    public void initData() {
        loadData();
    }

    private void loadData() {
        // First request: the service grid, fetched with the user's token and uid.
        Disposable subscribe = ApiUtil.INSTANCE.getApiService_GetString(context)
                .CommonPays_index(userDeta.getToken(), userDeta.getUid())
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String s) {
                        MyLog.d(s);
                        JSONObject json = AppUtil.getJson(s);
                        // Code 0 replaces the grid's data with the parsed "data" array; any other
                        // code shows the server's msg as a toast, except messages starting with
                        // 暂无数据, which are dropped silently.
                        if (json.optInt("code") == 0) {
                            list2 = JSON.parseArray(json.optString("data"), AvaiableNew2Bean.class);
                            adapter2.setDataList(list2);
                        } else {
                            if (!json.optString("msg").startsWith("暂无数据")) {
                                MyToast.show(Avaiable2Activity.this.context, json.optString("msg"));
                            }
                        }
                    }
                });
        // The key must match the one removed in onDestroy, or this subscription is not released
        // there.
        RxApiManager.get().add("CommonPays_index_avaiable2", subscribe);

        // The room id and hid come from the village info the app stores under
        // "HOMEFRAGMENT_VILLAGEINFO", so that value has to be set before this screen opens.
        AddressManageBean value = (AddressManageBean) getApp().getValue("HOMEFRAGMENT_VILLAGEINFO");
        // Second request: the bill list. It runs independently of the first, so either may finish
        // first; each callback touches only its own list and adapter.
        Disposable subscribe2 = ApiUtil.INSTANCE.getApiService_GetString(context)
                .VillagePays_index_list(userDeta.getToken(), userDeta.getUid(), value.getRoom_id(), value.getHid())
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String s) {
                        MyLog.d(s);
                        JSONObject json = AppUtil.getJson(s);
                        if (json.optInt("code") == 0) {
                            // These parsed beans are what the item click handler reads back
                            // through adapter.getDataList().
                            list = JSON.parseArray(json.optString("data"), HistoryPayListBean.class);
                            adapter.setDataList(list);
                        } else {
                            if (!json.optString("msg").startsWith("暂无数据")) {
                                MyToast.show(Avaiable2Activity.this.context, json.optString("msg"));
                            }
                        }
                    }
                });
        RxApiManager.get().add("VillagePays_index_list_avaiable2", subscribe2);
    }


    @Override
    public int initLayoutId() {
        return R.layout.act_avaiable2;
    }

    @Override
    public void onViewClick(View view) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getApp().removeThisAct(this);
        // Removes both subscriptions by the same keys used in loadData.
        RxApiManager.get().remove("CommonPays_index_avaiable2");
        RxApiManager.get().remove("VillagePays_index_list_avaiable2");
    }
}
