/*
 * Shows the paged list of comments for one goods item. initData reads `gid` from the launch bundle
 * and requests the first page with an empty cursor. The load-more listener then asks for each next
 * page, using the id of the last comment in the most recent response as the cursor. Every response
 * is appended to the adapter. An empty page, a non-zero code or a failed request stops further
 * paging through `setNoMore`. Each request is registered under one key, which onDestroy cancels.
 */
package com.torvero.jialebang.ui.goods;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.EvaluateGoodsAdapter;
import com.torvero.jialebang.bean.CommentCodeBean;
import com.torvero.jialebang.bean.EvaluateGoodsBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.utils.baseutils.MyLog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class EvaluateActivity extends BaseActivity {

    private LRecyclerView recyclerView;
    private EvaluateGoodsAdapter evaluateAdapter;
    private LRecyclerViewAdapter recyclerViewAdapter = null;
    /**
     * Holds only the items of the latest response, while the adapter keeps every page shown so
     * far; the load-more listener needs this list, created in initData, before the user can
     * scroll.
     */
    private ArrayList<EvaluateGoodsBean> list;
    private String gid = "";
    /**
     * Stays empty, so the first request asks for the newest page; later pages pass their cursor as
     * the loadData argument, which shadows this field.
     */
    private String last_id = "";

    @Override
    public void initView() {
        setTitle("全部评价");
        setHeaderLeft(R.mipmap.login_back);
        recyclerView = getView(R.id.l_recycler_view);
        evaluateAdapter = new EvaluateGoodsAdapter(context);
        recyclerViewAdapter = new LRecyclerViewAdapter(evaluateAdapter);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        //禁止下拉刷新
        recyclerView.setPullRefreshEnabled(false);
        //启用上拉加载更多
        recyclerView.setLoadMoreEnabled(true);
        //加载更多时以最后一条评价的id继续请求
        recyclerView.setOnLoadMoreListener(() -> {
            // An empty list means the latest page had no comments, so paging ends. Because _onNext
            // replaces the list with each page, this is the last id of the most recent page, not
            // of everything shown.
            if (list.isEmpty()) {
                recyclerView.refreshComplete(0);
                recyclerView.setNoMore(true);
                return;
            }
            Log.e("initView: ", list.get(list.size()-1).getId());
            loadData(list.get(list.size()-1).getId());
        });
    }

    @Override
    public void initData() {
        gid = getBundle().getString("gid");
        Log.e("initData: ", gid);
        list = new ArrayList<>();
        loadData(last_id);
    }

    /**
     * Requests the page that follows `last_id` for the current `gid`; an empty string asks for the
     * first page.
     */
    private void loadData(String last_id) {
        Disposable disposable = ApiUtil.INSTANCE.getApiService(context)
                .appraise_list(gid,last_id)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<CommentCodeBean>(context) {
                    @Override
                    public boolean _onError(String msg) {
                        // Reporting zero new items ends the footer's loading state, and setNoMore
                        // keeps a failed request from being retried by further scrolling.
                        recyclerView.refreshComplete(0);
                        recyclerView.setNoMore(true);
                        return super._onError(msg);
                    }

                    @Override
                    protected void _onNext(CommentCodeBean bean) {
                        MyLog.d(new Gson().toJson(bean));
                        if (bean.getCode()==0){
                            list.clear();
                            list.addAll(bean.getData());
                            evaluateAdapter.addAll(list);
                            // Passing the page size tells the list how many rows were just added
                            // below the footer.
                            recyclerView.refreshComplete(list.size());
                            if (list.isEmpty()) {
                                recyclerView.setNoMore(true);
                            }
                        }else {
                            recyclerView.refreshComplete(0);
                            recyclerView.setNoMore(true);
                        }
                    }
                });
        // Every load-more call registers its request under this same key, so onDestroy cancels by
        // that one name.
        RxApiManager.get().add("EvaluateActivity_", disposable);
    }


    @Override
    public void onViewClick(View v) {

    }

    @Override
    public int initLayoutId() {
        return R.layout.act_evaluate;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxApiManager.get().cancel("EvaluateActivity_");
    }
}
