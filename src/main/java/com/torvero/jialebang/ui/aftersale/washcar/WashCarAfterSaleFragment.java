/*
 * Shows a paged list of wash-car after-sale orders with pull-to-refresh and load-more. A refresh
 * clears the rows and asks for the first page with an empty last id. Load-more sends the id of the
 * last row shown as the cursor. Each reply is copied into a reused scratch list and appended to
 * the adapter, and a static counter of loaded rows decides when to stop asking. The request is
 * stored under a key so onDestroyView can cancel it.
 */
package com.torvero.jialebang.ui.aftersale.washcar;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.common.BaseFragment;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class WashCarAfterSaleFragment extends BaseFragment {
    private LRecyclerView recyclerView;

    private WashCarAfterSaleAdapter washCarAfterSaleAdapter;

    private LRecyclerViewAdapter recyclerViewAdapter = null;

    /**
     * Static, so one count is shared by every instance of this fragment and outlives a recreated
     * view until the next refresh sets it to 0.
     */
    private static int mCurrentCounter = 0;
    /**
     * Once mCurrentCounter reaches this cap, load-more shows the no-more footer and sends no
     * request.
     */
    private static final int TOTAL_COUNTER = 10000;
    /**
     * Scratch list reused for each reply; it is cleared before it is filled, so it only ever holds
     * the latest page.
     */
    private ArrayList<WashCarAfterSaleBean.DataBean> list;
    /**
     * Request type sent to the after-sale endpoint on every call.
     */
    private String type = "2";

    @Override
    public int initLayoutId() {
        return R.layout.frg_washcaraftersale;
    }

    @Override
    public void initView() {
        hideHeader();
        recyclerView = (LRecyclerView) getView(R.id.l_recycler_view);
        // 1 初始化adapter
        washCarAfterSaleAdapter = new WashCarAfterSaleAdapter(context);

        // 2 给adapter加头和尾
        recyclerViewAdapter = new LRecyclerViewAdapter(washCarAfterSaleAdapter);
        // The wrapper supplies the refresh header and load-more footer around the inner adapter's
        // rows.
        recyclerView.setAdapter(recyclerViewAdapter);

        // 3 设置布局
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // 是否可以下拉刷新
        recyclerView.setPullRefreshEnabled(true);
        // 是否允许加载更多
        recyclerView.setLoadMoreEnabled(true);

        // Rows are cleared, the wrapper is notified and the counter is reset before the request,
        // so the first page starts from an empty list.
        recyclerView.setOnRefreshListener(() -> {
            washCarAfterSaleAdapter.clear();
            recyclerViewAdapter.notifyDataSetChanged();
            mCurrentCounter = 0;
            loadDataAfter(type, "");
        });

        recyclerView.setOnLoadMoreListener(() -> {
            if (mCurrentCounter < TOTAL_COUNTER) {
                // The id of the last row already shown is the cursor: if the last row's id is
                // "57", the next request asks for rows after "57".
                loadDataAfter(type, washCarAfterSaleAdapter.getDataList().get(washCarAfterSaleAdapter.getDataList().size() - 1).getId());
            } else {
                // 显示加载完成
                recyclerView.setNoMore(true);
            }
        });

    }

    @Override
    public void initData() {
        list = new ArrayList<>();
        // An empty list is added, then refresh() starts a pull-refresh, which runs the refresh
        // listener above and loads the first page.
        washCarAfterSaleAdapter.addAll(list);
        recyclerView.refresh();

    }

    @Override
    public void onViewClick(View view) {

    }

    /**
     * 获取售后
     */
    private void loadDataAfter(String type, String last_id) {
        Disposable disposable = ApiUtil.INSTANCE.getApiService(context).
                after_sale2(userDeta.getToken(), userDeta.getUid(), type, last_id)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<WashCarAfterSaleBean>() {
                    @Override
                    public boolean _onError(String message) {
                        // refreshComplete(0) ends the loading state after an error, so the list
                        // can be pulled or scrolled to load again.
                        recyclerView.refreshComplete(0);
                        return super._onError(message);
                    }

                    @Override
                    protected void _onNext(WashCarAfterSaleBean bean) {
                        MyLog.e(new Gson().toJson(bean));
                        if (bean.getCode() == 0) {
                            // An empty last_id marks the first page, so rows left from an earlier
                            // load are dropped before the new ones go in.
                            if (AppUtil.isEmpty(last_id)) {
                                washCarAfterSaleAdapter.clear();
                            }
                            list.clear();
                            for (int i = 0; i < bean.getData().size(); i++) {
                                list.add(bean.getData().get(i));
                            }

                            // Running total of loaded rows: two pages of 10 give 20, far below the
                            // cap.
                            mCurrentCounter += list.size();
                            washCarAfterSaleAdapter.addAll(list);
                            washCarAfterSaleAdapter.notifyDataSetChanged();
                            // The row count of this page is passed on so the list knows how many
                            // items were added.
                            recyclerView.refreshComplete(list.size());
                        } else {
                            MyToast.show(context, bean.getMsg());
                            // A reply whose message starts with this text means no more data.
                            // Setting the counter above the cap makes later load-more calls go
                            // straight to the no-more footer.
                            if (bean.getMsg().startsWith("加载完成！")) {
                                mCurrentCounter = TOTAL_COUNTER + 1;
                                recyclerView.refreshComplete(0);
                                recyclerView.setNoMore(true);
                            } else {
                                recyclerView.refreshComplete(0);
                            }
                        }
                    }
                });
        // onDestroyView cancels by this same key.
        RxApiManager.get().add("after_order2", disposable);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxApiManager.get().cancel("after_order2");

    }
}
