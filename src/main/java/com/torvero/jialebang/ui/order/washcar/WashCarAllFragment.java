/*
 * Lists the user's car-wash orders for one status in a pull-to-refresh, load-more list, and lets
 * the user phone the service number from an order row. The status code comes from the fragment
 * arguments and goes to the car_order request along with a paging cursor, the did of the last
 * loaded order. An empty cursor means a first page, which replaces the shown rows, while any other
 * page is appended. mCurrentCounter tracks loaded rows so load-more stops once TOTAL_COUNTER is
 * reached, and loadServicePhone fills service_phone for the call dialog.
 */
package com.torvero.jialebang.ui.order.washcar;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.WashCarAllAdapter;
import com.torvero.jialebang.bean.AddressManageBean;
import com.torvero.jialebang.bean.CarOrderCodeBean;
import com.torvero.jialebang.bean.SettingBean;
import com.torvero.jialebang.bean.WashCarAllBean;
import com.torvero.jialebang.common.BaseFragment;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.dialog.SettingDialog;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.ComUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 全部订单
 */
public class WashCarAllFragment extends BaseFragment {

    /**
     * Bundle key under which newInstance stores the status code that initView reads back.
     */
    public static final String ARGS_PAGE = "args_page";
    public int mPage;
    private View mEmptyView;
    /**
     * Held per instance, so each tab keeps its own count.
     */
    private int mCurrentCounter = 0;
    /**
     * Row cap for load-more: once mCurrentCounter reaches it, a load-more only marks the list as
     * finished.
     */
    private static final int TOTAL_COUNTER = 10000;
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter recyclerViewAdapter = null;
    private WashCarAllAdapter washCarAllAdapter;
    /**
     * Scratch buffer holding just the latest page from the server; it is cleared before each page
     * is copied in.
     */
    private ArrayList<WashCarAllBean> list;
    private String service_phone;
    private SettingDialog dialog;

    /**
     * The status is kept in the arguments bundle rather than a constructor field, so it survives
     * the system recreating the fragment.
     */
    public static WashCarAllFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARGS_PAGE, page);
        WashCarAllFragment fragment = new WashCarAllFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView() {
        hideHeader();
        mPage = getArguments().getInt(ARGS_PAGE);
        recyclerView = getView(R.id.l_recycler_view);
        mEmptyView = getView(R.id.recycler);

        recyclerView.setEmptyView(mEmptyView);

        washCarAllAdapter = new WashCarAllAdapter(context, this);
        // The adapter calls this when a row asks to call service; it does nothing until
        // loadServicePhone has stored a number.
        washCarAllAdapter.setCallback(() -> {
            if (AppUtil.isEmpty(service_phone)) {
                return;
            }
            dialog = new SettingDialog(context, service_phone);
            dialog.setListener((v) -> {
                // The call starts only if the permission check returns true at that moment;
                // otherwise the tap has no effect here.
                if (ComUtil.requesCallPhonePermission(getActivity())) {
                    Uri data = Uri.parse("tel:" + service_phone);
                    startActivity(new Intent(Intent.ACTION_CALL, data));
                }
            });
            dialog.show();
        });
        recyclerViewAdapter = new LRecyclerViewAdapter(washCarAllAdapter);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        // A refresh resets the rows and the counter, then asks for the first page with an empty
        // cursor.
        recyclerView.setOnRefreshListener(() -> {
            list.clear();
            washCarAllAdapter.clear();
            recyclerViewAdapter.notifyDataSetChanged();
            mCurrentCounter = 0;
            loadDataNews("");
        });
        mEmptyView.setOnClickListener((v) -> {
            list.clear();
            washCarAllAdapter.clear();
            recyclerViewAdapter.notifyDataSetChanged();
            mCurrentCounter = 0;
            loadDataNews("");
        });
        // The did of the last row now shown is sent as last_id for the next page.
        recyclerView.setOnLoadMoreListener(() -> {
            // Example: after two pages of 10 rows the counter is 20, below 10000, so another page
            // is requested.
            if (mCurrentCounter < TOTAL_COUNTER) {
                MyLog.d("getDid = " + washCarAllAdapter.getDataList().get(washCarAllAdapter.getDataList().size() - 1).getDid());
                //网络请求
                loadDataNews(washCarAllAdapter.getDataList().get(washCarAllAdapter.getDataList().size() - 1).getDid());
            } else {
                recyclerView.setNoMore(true);
            }
        });
    }

    @Override
    public void initData() {
        Log.e("initData: ", userDeta.getUid());
        // The refresh and empty-view handlers call list.clear(), so they rely on initData having
        // run before they fire.
        list = new ArrayList<>();
        loadServicePhone();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Triggers the list's refresh on each resume, so coming back to this fragment reloads from
        // the top.
        recyclerView.refresh();
    }

    @Override
    public void onViewClick(View v) {

    }

    /**
     * mPage is sent as a string, so a status of 2 becomes "2".
     */
    public void loadDataNews(String last_id) {
        ApiUtil.INSTANCE.getApiService_GetString(context)
                .car_order(userDeta.getToken(), userDeta.getUid(), "" + mPage, last_id)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    public boolean _onError(String e) {
                        // Ends the refresh indicator with zero new rows before the base class
                        // handles the error.
                        recyclerView.refreshComplete(0);
                        return super._onError(e);
                    }

                    @Override
                    protected void _onNext(String t) {
                        MyLog.d(t);
                        JSONObject json = AppUtil.getJson(t);
                        // A missing code defaults to 1, so a reply without one goes to the failure
                        // branch.
                        if (json.optInt("code", 1) == 0) {
                            try {
                                Gson gson = new Gson();
                                CarOrderCodeBean carOrderCodeBean = gson.fromJson(t, CarOrderCodeBean.class);
                                // An empty last_id marks a first-page load, so the adapter drops
                                // its old rows before the new page is set.
                                if (AppUtil.isEmpty(last_id)) {
                                    washCarAllAdapter.clear();
                                }
                                list.clear();
                                list.addAll(carOrderCodeBean.getData());
                                // The counter grows by the page size: a first page of 10 rows sets
                                // it to 10, and a next page of 10 raises it to 20.
                                mCurrentCounter += list.size();
                                if (AppUtil.isEmpty(last_id)) {
                                    washCarAllAdapter.setDataList(list);
                                } else {
                                    washCarAllAdapter.addAll(list);
                                }
                                // Passing the page size tells the list how many rows this load
                                // added.
                                recyclerView.refreshComplete(list.size());
                            } catch (Exception e) {
                                // A parse failure still ends the refresh indicator with zero rows,
                                // so the list does not stay in a loading state.
                                e.printStackTrace();
                                recyclerView.refreshComplete(0);
                            }
                        } else {
                            // A "no data yet" reply stays silent; any other failure message is
                            // shown as a toast.
                            if (!json.optString("msg").startsWith("暂无数据")) {
                                MyToast.show(context, json.optString("msg"));
                            }
                            if (json.optString("msg").startsWith("加载完成")) {
                                // Setting the counter above TOTAL_COUNTER makes later load-more
                                // calls take the no-more branch instead of sending another
                                // request.
                                mCurrentCounter = 10001;
                                recyclerView.setNoMore(true);
                            } else {
                                // Here code defaults to 2, so only an explicit code 1 with the
                                // no-data message clears the rows already shown.
                                if (json.optInt("code", 2) == 1 && json.optString("msg").startsWith("暂无数据")) {
                                    washCarAllAdapter.clear();
                                    recyclerView.refreshComplete(0);
                                    recyclerView.setNoMore(true);
                                } else {
                                    recyclerView.refreshComplete(0);
                                    recyclerView.setNoMore(true);
                                }
                            }
                        }
                    }
                });
    }


    private void loadServicePhone() {
        // Village info is read from app-wide storage under this key; without it no phone number is
        // fetched and the call action does nothing.
        Object o = getApp().getValue("HOMEFRAGMENT_VILLAGEINFO");
        if (o == null) {
            return;
        }
        AddressManageBean addressManageBean = (AddressManageBean) o;
        Disposable d = ApiUtil.INSTANCE.getApiService(context)
                .setting(userDeta.getToken(), userDeta.getUid(), addressManageBean.getVillage_id())
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<SettingBean>(context) {
                    @Override
                    protected void _onNext(SettingBean t) {
                        // Only a code of 0 stores the number; any other reply leaves service_phone
                        // as it was.
                        if (t.getCode() == 0) {
                            service_phone = t.getData().getService_tel();

                        }
                    }


                });
        // The request is registered under a key so that onDestroy can remove it by that same key.
        RxApiManager.get().add("loadData_setting", d);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxApiManager.get().remove("loadData_setting");
        // The dialog only exists after a call tap, hence the null check.
        if(dialog!=null){
            dialog.dismiss();
        }
    }

    @Override
    public int initLayoutId() {
        return R.layout.frg_marketall;
    }
}
