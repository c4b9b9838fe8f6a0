/*
 * Lists the user's after-sale records of type "1" page by page. Pull-to-refresh and a tap on the
 * empty view clear the list and load from the start with an empty last_id, and load-more passes
 * the idX of the last row as the cursor. loadDataAfter either replaces or appends a page and adds
 * its size to the static mCurrentCounter, which also marks the end of the data. Tapping a row
 * opens ApplyForAfterSalesStateActivity with that row's idX and type "1".
 */
package com.torvero.jialebang.ui.aftersale;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.MineAfterSale2Adapter;
import com.torvero.jialebang.bean.MineAfterSaleBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class MineAfterSale2Activity extends BaseActivity {
    /**
     * Cap on loaded rows; once mCurrentCounter reaches it, load-more only shows the no-more
     * footer.
     */
    private static final int TOTAL_COUNTER = 10000;
    /**
     * Static, so every instance shares it; each reset path sets it to 0.
     */
    private static int mCurrentCounter = 0;
    private String type="1";
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter recyclerViewAdapter = null;
    private MineAfterSale2Adapter adapter;
    private View mEmptyView;
    private ArrayList<MineAfterSaleBean.DataBean> list;
    @Override
    public void initView() {
        setTitle("退款售后");
        setHeaderLeft(R.mipmap.login_back);
        recyclerView = (LRecyclerView) getView(R.id.lr_list);
        mEmptyView = getView(R.id.vstub_emptyview);
        recyclerView.setEmptyView(mEmptyView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MineAfterSale2Adapter(context);
        recyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        mEmptyView.setOnClickListener(view -> {
            adapter.clear();
            recyclerViewAdapter.notifyDataSetChanged();
            mCurrentCounter = 0;
            loadDataAfter(type, "");
        });
        recyclerView.setOnRefreshListener(() -> {
            adapter.clear();
            recyclerViewAdapter.notifyDataSetChanged();
            mCurrentCounter = 0;
            loadDataAfter(type, "");
        });
        recyclerView.setOnLoadMoreListener(() -> {
            if (mCurrentCounter < TOTAL_COUNTER) {
                // The cursor is the idX of the last row already shown, so this path needs a
                // non-empty adapter list.
                loadDataAfter(type, adapter.getDataList().get(adapter.getDataList().size() - 1).getIdX());
            } else {
                recyclerView.setNoMore(true);
            }
        });
        recyclerViewAdapter.setOnItemClickListener((view, position) -> {
            Intent intent = new Intent();
            intent.setClass(context, ApplyForAfterSalesStateActivity.class);
            intent.putExtra("id",adapter.getDataList().get(position).getIdX());
            intent.putExtra("type","1");
            startActivity(intent);
        });

    }

    @Override
    public void initData() {
        // Created before the first load, because _onNext uses it as its page buffer.
        list = new ArrayList<>();
        recyclerView.refresh();
    }

    private void loadDataAfter(String type,String last_id) {
        Disposable disposable = ApiUtil.INSTANCE.getApiService(context)
                .after_sale(userDeta.getToken(), userDeta.getUid(), type, last_id)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<MineAfterSaleBean>(context) {
                    @Override
                    public boolean _onError(String e) {
                        // Stops the refresh indicator with zero new rows before the base error
                        // handling runs.
                        recyclerView.refreshComplete(0);
                        return super._onError(e);
                    }

                    @Override
                    protected void _onNext(MineAfterSaleBean bean) {
                        MyLog.e(new Gson().toJson(bean));
                        if (bean.getCode() == 0) {
                            // An empty last_id means a first page, so the old rows are dropped and
                            // the page later replaces the data through setDataList instead of
                            // addAll.
                            if (AppUtil.isEmpty(last_id)) {
                                adapter.clear();
                            }
                            // The shared buffer is emptied on every response, so it holds only the
                            // current page.
                            list.clear();
                            for (int i = 0; i < bean.getData().size(); i++) {
                                list.add(bean.getData().get(i));
                            }
                            // Two pages of 10 rows give a counter of 20.
                            mCurrentCounter += list.size();
                            adapter.notifyDataSetChanged();
                            if (AppUtil.isEmpty(last_id)){
                                adapter.setDataList(list);
                            } else {
                                adapter.addAll(list);
                            }
                            recyclerView.refreshComplete(list.size());
                        } else {
                            // Messages starting with "暂无数据" are not shown as a toast; all others
                            // are.
                            if (!bean.getMsg().startsWith("暂无数据")) {
                                MyToast.show(MineAfterSale2Activity.this.context, bean.getMsg());
                            }
                            // A message starting with "加载完成！" pushes the counter past
                            // TOTAL_COUNTER, so later load-more calls stop at setNoMore without a
                            // request.
                            if (bean.getMsg().startsWith("加载完成！")) {
                                mCurrentCounter = TOTAL_COUNTER + 1;
                                recyclerView.setNoMore(true);
                            } else {
                                recyclerView.refreshComplete(0);
                            }
                        }

                    }
                });
        RxApiManager.get().add("after_order", disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxApiManager.get().remove("after_order");
    }
    @Override
    public int initLayoutId() {
        return R.layout.act_mineaftersale2;
    }

    @Override
    public void onViewClick(View view) {

    }
}
