/*
 * Shows the market after-sale list (type "1") through MineAfterSaleAdapter, with pull-to-refresh
 * and paging by the last row's id. The first refresh is started from initData, and later refreshes
 * and load-more calls all go through loadDataAfter. That method requests a page from the
 * after_sale endpoint and appends it to the adapter. A refresh resets the loaded counter and sends
 * an empty cursor, while load-more sends the last row's getIdX value. The request is kept under
 * the "after_order" tag and cancelled in onDestroyView.
 */
package com.torvero.jialebang.ui.aftersale.market;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.MineAfterSaleAdapter;
import com.torvero.jialebang.bean.MineAfterSaleBean;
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

public class MarketAfterSaleFragment extends BaseFragment {
    private MineAfterSaleAdapter mineAfterSaleAdapter;
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter recyclerViewAdapter = null;

    private static final int TOTAL_COUNTER = 10000;     //数据总容量

    /**
     * Counts the rows loaded since the last refresh. Being static, it is shared by all instances
     * of this class but kept separate from the maintenance fragment's counter. Values at or above
     * 10000 stop load-more.
     */
    private static int mCurrentCounter = 0;
    private ArrayList<MineAfterSaleBean.DataBean> list;
    private String type = "1";

    @Override
    public void onViewClick(View view) {

    }


    @Override
    public void initView() {
        hideHeader();
        recyclerView = getView(R.id.l_recycler_view);
        mineAfterSaleAdapter = new MineAfterSaleAdapter(context);
        recyclerViewAdapter = new LRecyclerViewAdapter(mineAfterSaleAdapter);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setOnRefreshListener(() -> {
            mineAfterSaleAdapter.clear();
            recyclerViewAdapter.notifyDataSetChanged();
            // Reset here so the counter only counts rows of the new list.
            mCurrentCounter = 0;
            loadDataAfter(type, "");
        });
        recyclerView.setOnLoadMoreListener(() -> {
            if (mCurrentCounter < TOTAL_COUNTER) {
                // The cursor for the next page is the getIdX value of the last row already in the
                // adapter.
                loadDataAfter(type, mineAfterSaleAdapter.getDataList().get(mineAfterSaleAdapter.getDataList().size() - 1).getIdX());
            } else {
                recyclerView.setNoMore(true);
            }
        });
    }

    @Override
    public void initData() {
        list = new ArrayList<>();
        //展示数据
        showData();
    }

    private void showData() {
        //传入Adapter方法中
        mineAfterSaleAdapter.addAll(list);

        /**
         * 首次加载刷新
         */
        recyclerView.refresh();
    }


    /**
     * @param type      售后类型
     * @param last_time 最后一个 ID
     */
    private void loadDataAfter(String type, String last_time) {
        Disposable net = ApiUtil.INSTANCE.getApiService(context)
                .after_sale(userDeta.getToken(), userDeta.getUid(), type, last_time)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<MineAfterSaleBean>(context) {
                    @Override
                    protected void _onNext(MineAfterSaleBean mineAfterSaleBean) {
                        MyLog.e(new Gson().toJson(mineAfterSaleBean));

                        if (mineAfterSaleBean.getCode() == 0) {
                            // First-page responses replace the adapter contents, while responses
                            // for later pages are appended.
                            if (AppUtil.isEmpty(last_time)) {
                                mineAfterSaleAdapter.clear();
                            }
                            list.clear();
                            for (int i = 0; i < mineAfterSaleBean.getData().size(); i++) {
                                list.add(mineAfterSaleBean.getData().get(i));
                            }
                            // For example, two pages of 10 and 7 rows leave the counter at 17,
                            // still below the limit. Load-more therefore keeps requesting until
                            // the server sends its end message.
                            mCurrentCounter += list.size();
                            //传入Adapter方法中
                            mineAfterSaleAdapter.addAll(list);
                            mineAfterSaleAdapter.notifyDataSetChanged();
                            recyclerView.refreshComplete(list.size());
                        } else {
                            MyToast.show(context, mineAfterSaleBean.getMsg());

                            // The end of the list is recognised only by this message prefix, not
                            // by an empty page. The counter becomes 10001, so further load-more
                            // calls just show no-more.
                            if (mineAfterSaleBean.getMsg().startsWith("加载完成！")) {
                                //标记已全部加载
                                mCurrentCounter = TOTAL_COUNTER + 1;
                                recyclerView.setNoMore(true);
                            } else {
                                // Any other non-zero code ends the loading indicator with zero new
                                // rows.
                                recyclerView.refreshComplete(0);
                            }
                        }
                    }

                    @Override
                    public boolean _onError(String error) {
                        recyclerView.refreshComplete(0);
                        return super._onError(error);
                    }
                });

        RxApiManager.get().add("after_order", net);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the request registered under the same tag that loadDataAfter uses.
        RxApiManager.get().cancel("after_order");
    }


    @Override
    public int initLayoutId() {
        return R.layout.frg_marketaftersale;
    }
}
