/*
 * Shows one fee category's payment orders as a pull-to-refresh, load-more list and lets the user
 * delete an order. The category name comes from the fragment arguments. initView builds the list,
 * adapter and listeners, and initData creates the backing list and starts the first refresh. So
 * initView must run first, and initData must run before any listener fires. Each successful
 * response adds to the shared list, rebuilds the adapter from it and advances the page counter. A
 * successful delete triggers a fresh reload from page 1. Both requests are registered with
 * RxApiManager and cancelled in onDestroyView.
 */
package com.torvero.jialebang.ui.order.avaiable;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.AvaiableAllAdapter;
import com.torvero.jialebang.bean.AvaiableAllBean;
import com.torvero.jialebang.bean.CodeBean;
import com.torvero.jialebang.common.BaseFragment;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class AvaiableAllFragment extends BaseFragment implements AvaiableAllAdapter.ClickOper {

    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter recyclerViewAdapter = null;
    private View mEmptyView;


    /**
     * Despite its name, this key carries the fee category name, which the list request sends as a
     * filter; the page number is passed separately.
     */
    public static final String ARGS_PAGE = "args_page";
    /**
     * Accumulated items across all pages loaded since the last refresh; null until initData runs.
     */
    private ArrayList<AvaiableAllBean.DataBeanX.DataBean> list;
    private AvaiableAllAdapter avaiableAllAdapter;

    /**
     * Next page to request: reset to 1 on refresh and incremented only after a page is accepted.
     */
    private int page=1;



    @Override
    public int initLayoutId() {
        return R.layout.frg_marketall;

    }

    /**
     * The value is stored under ARGS_PAGE and read back in loadDataAvaiable, falling back to ""
     * when no arguments are set.
     */
    public static AvaiableAllFragment newInstance(String page) {
        Bundle args = new Bundle();
        args.putString(ARGS_PAGE, page );
        AvaiableAllFragment fragment = new AvaiableAllFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView() {
        hideHeader();
        recyclerView = (LRecyclerView) getView(R.id.l_recycler_view);
        mEmptyView =  getView(R.id.empty_view);
        recyclerView.setEmptyView(mEmptyView);
        avaiableAllAdapter = new AvaiableAllAdapter(context,this);
        recyclerViewAdapter = new LRecyclerViewAdapter(avaiableAllAdapter);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        // Clearing the list and adapter and resetting page before loading makes a refresh replace
        // the content instead of appending to it.
        recyclerView.setOnRefreshListener(( ) -> {
            list.clear();
            avaiableAllAdapter.clear();
            page=1;
            loadDataAvaiable(page+"");
        });
        // Tapping the empty view repeats the pull-to-refresh steps, so it works as a retry.
        mEmptyView.setOnClickListener(v ->{
            list.clear();
            avaiableAllAdapter.clear();
            page=1;
            loadDataAvaiable(page+"");
        } );
        // No reset here: page already points at the next unfetched page after the previous
        // success.
        recyclerView.setOnLoadMoreListener(( ) -> loadDataAvaiable(page+""));

    }

    @Override
    public void initData() {
        list=new ArrayList<>();
        avaiableAllAdapter.addAll(list);
        // Starting a refresh runs the refresh listener above, which loads page 1.
        recyclerView.refresh();//第一次进入主动刷新
    }

    /**
     * The parameter shadows the page field, so the callback uses AvaiableAllFragment.this.page
     * explicitly to read and advance the counter.
     */
    private void loadDataAvaiable(String page) {
        Disposable loadDataAvaiable = ApiUtil.INSTANCE.getApiService(context)
                .payment_order_list(userDeta.getToken(),userDeta.getUid(),getArguments() != null ? getArguments().getString(ARGS_PAGE, "") : "",page)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<AvaiableAllBean>(context) {
                    @Override
                    public boolean _onError(String msg) {
                        // Ends the refresh or load-more indicator with zero new items, so a failed
                        // request does not leave it spinning.
                        recyclerView.refreshComplete(0);
                        return super._onError(msg);
                    }
                    @Override
                    protected void _onNext(AvaiableAllBean bean) {
                        MyLog.e(new Gson().toJson(bean));
                        if(bean.getCode()==0) {
                            //加载成功
                            if(bean.getData().getTotal()>=AvaiableAllFragment.this.page) {

                                // On page 1 the list is cleared first, so stale items from an
                                // earlier load are dropped.
                                if (AvaiableAllFragment.this.page == 1) {
                                    AvaiableAllFragment.this.list.clear();
                                    for (int i = 0; i < bean.getData().getData().size(); i++) {
                                        AvaiableAllFragment.this.list.add(bean.getData().getData().get(i));
                                    }
                                }else {
                                    for (int i = 0; i < bean.getData().getData().size(); i++) {
                                        AvaiableAllFragment.this.list.add(bean.getData().getData().get(i));
                                    }
                                }
                                // The adapter is emptied and refilled from the whole accumulated
                                // list. For example, with 10 old and 10 new items, the list holds
                                // 20 and the adapter receives all 20, not just the new 10.
                                AvaiableAllFragment.this.avaiableAllAdapter.clear();
                                if (AvaiableAllFragment.this.page == 1) {
                                    AvaiableAllFragment.this.avaiableAllAdapter.setDataList(AvaiableAllFragment.this.list);
                                }else {
                                    AvaiableAllFragment.this.avaiableAllAdapter.addAll(AvaiableAllFragment.this.list);
                                }
                                AvaiableAllFragment.this.recyclerView.refreshComplete(AvaiableAllFragment.this.list.size());
                                // Advanced only after success, so a failed or rejected page is
                                // requested again on the next load-more.
                                AvaiableAllFragment.this.page++;
                            }
                        }else {
                            // A message starting with the "no data yet" text is not shown as a
                            // toast; any other error message is.
                            if(!bean.getMsg().startsWith("暂无数据")) {
                                MyToast.show(AvaiableAllFragment.this.context, bean.getMsg());
                            }
                            // A "loading complete!" message only marks the end of the list; any
                            // other message also stops the indicator before marking the end.
                            if(bean.getMsg().startsWith("加载完成！")) {
                                AvaiableAllFragment.this.recyclerView.setNoMore(true);
                            }else {
                                AvaiableAllFragment.this.recyclerView.refreshComplete(0);
                                AvaiableAllFragment.this.recyclerView.setNoMore(true);
                            }
                        }
                    }
                });
        // Page loads are registered under this fragment's own key, so onDestroyView cancels only
        // its own request, not the one of the fragment that replaces it.
        RxApiManager.get().add("get_avaiable_list"+this,loadDataAvaiable);
    }

    /**
     * A success toast is shown for every response. Only code 0 triggers refresh(), which runs the
     * refresh listener and reloads from page 1.
     */
    private void del(String orderId) {
        Disposable del = ApiUtil.INSTANCE.getApiService(context)
                .payment_order_del(userDeta.getToken(),userDeta.getUid(),orderId)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<CodeBean>(context) {
                    @Override
                    protected void _onNext(CodeBean bean) {
                        MyLog.d(new Gson().toJson(bean));
                            MyToast.show(getActivity(),bean.getMsg());
                        if(bean.getCode()==0) {
                            recyclerView.refresh();
                        }
                    }
                });
        RxApiManager.get().add("del_avaiable"+this,del);
    }

    @Override
    public void onViewClick(View v) {

    }

    /**
     * The keys are built from this, the same way they are built when the requests are added, so
     * each key matches this instance's requests.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxApiManager.get().cancel("get_avaiable_list"+this);
        RxApiManager.get().cancel("del_avaiable"+this);
    }


    /**
     * Called by the adapter through ClickOper; the order id sent to the server is the item's
     * getIdX value.
     */
    @Override
    public void onDel(AvaiableAllBean.DataBeanX.DataBean item) {
        del(item.getIdX());
    }
}
