/*
 * Lists community notices for the user's default village in a paged pull-to-refresh list. Tapping
 * a row opens NoticeDetailsActivity with that notice's id. Refresh resets `page` to 1 and clears
 * the adapter; load-more increments `page` first; onResume triggers a refresh. loadData reads the
 * village from the app's value store and requests one page of size 12. It parses the JSON string
 * with fastjson and appends the items to the adapter. The request is tagged "second_fragment_data"
 * for RxApiManager.
 */
package com.torvero.jialebang.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.NoticeAdapter;
import com.torvero.jialebang.bean.AddressManageBean;
import com.torvero.jialebang.bean.NoticeBean;
import com.torvero.jialebang.common.BaseFragment;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.news.NoticeDetailsActivity;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import java.util.ArrayList;
import java.util.List;

public class SecondFragment extends BaseFragment {

    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter recyclerViewAdapter = null;
    private NoticeAdapter adapter;
    private List<NoticeBean> list;
    /**
     * Argument key read in initView. FROM_1 hides the header, but the header is hidden again right
     * after whatever value is passed.
     */
    public static final String FROM = "from";
    public static final int FROM_1 = 1;
    /**
     * Current page, sent as a string. Load-more raises it before the request and the error handler
     * lowers it again.
     */
    int page =1;
    String pageSize = "12";
    public static SecondFragment instance(int type) {
        SecondFragment fargment = new SecondFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(FROM, type);
        fargment.setArguments(bundle);
        return fargment;
    }


    @Override
    public void initView() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.getInt(FROM) == FROM_1) {
                hideHeader();
            }
        }
        hideHeader();
        ((TextView)getView(R.id.title)).setText("社区公告");
        recyclerView = getView(R.id.lr_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new NoticeAdapter(context);
        recyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setOnRefreshListener(() -> {
            page = 1;
            adapter.clear();
            loadData();
        });
        recyclerView.setOnLoadMoreListener(() -> {
          // Incremented before fetching. If the page 3 request fails, _onError sets it back to 2,
          // so the next load-more asks for 3 again.
          page++;
            loadData();
        });
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        recyclerViewAdapter.setOnItemClickListener((view, position) ->
        {
            Bundle bundle = new Bundle();
            // The click position indexes straight into the adapter's data list, and only the
            // notice id and a fixed title are passed on.
            bundle.putString("id",adapter.getDataList().get(position).getId());
            bundle.putString("title","详情");
            startAct(NoticeDetailsActivity.class,bundle);
        });
    }

    @Override
    public void initData() {
        list = new ArrayList<>();
        adapter.setDataList(list);
    }

    @Override
    public int initLayoutId() {
        return R.layout.frg_second;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status bar is reset to white on every resume, and the list is then reloaded from
        // page 1.
        setStatusBarColor(R.color.white);
        recyclerView.refresh();
    }

    @Override
    public void onViewClick(View view) {

    }

    private void loadData() {
        AddressManageBean villagebean = (AddressManageBean) getApp().getValue("HOMEFRAGMENT_VILLAGEINFO");
        // With no default village set, or an empty village id, no request is made; the spinner is
        // stopped and the user is prompted.
        if (villagebean == null || AppUtil.isEmpty(villagebean.getVillage_id())) {
            MyToast.show(context, "请设置默认小区");
            recyclerView.refreshComplete(0);
            return;
        }
        io.reactivex.disposables.Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context).CommunityNotice_index(userDeta.getToken(), userDeta.getUid(),villagebean.getVillage_id(), page+"", pageSize)
                .compose(RxHelper.INSTANCE.handleResult()).subscribeWith(new RxSubscriber<String>() {
                    @Override
                    public boolean _onError(String t) {
                        // Undoes the load-more increment; page 1 is never lowered.
                        if (page > 1) page--;
                        recyclerView.refreshComplete(0);
                        return super._onError(t);
                    }

                    @Override
                    protected void _onNext(String s) {
                        MyLog.e(s);
                        JSONObject j = JSON.parseObject(s);
                        if (j.getIntValue("code") == 0) {
                            list.clear();
                            // After this, `list` holds only the page just parsed. Those items are
                            // appended to the adapter, and their count goes to refreshComplete.
                            list = JSON.parseArray(j.getJSONObject("data").getJSONArray("data").toJSONString(), NoticeBean.class);
                            adapter.addAll(list);
                            recyclerView.refreshComplete(list.size());
                        } else {
                            MyToast.show(context, j.getString("msg"));
                            // Only this exact message stops paging, after ending the spinner.
                            // Any other message ends the spinner with no items.
                            if (j.getString("msg").equals("暂无数据")) {
                                recyclerView.refreshComplete(0);
                                recyclerView.setNoMore(true);
                            } else {
                                recyclerView.refreshComplete(0);
                            }
                        }
                    }
                });

        RxApiManager.get().add("second_fragment_data", disposable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the same tag used in loadData to RxApiManager when the fragment is destroyed.
        RxApiManager.get().remove("second_fragment_data");
    }



}
