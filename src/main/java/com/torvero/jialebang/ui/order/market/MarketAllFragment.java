/*
 * Shows one tab of the user's shop orders as a paged list with pull-to-refresh and load-more, and
 * lets each row be cancelled, deleted or confirmed as received. The page value passed to
 * newInstance is sent as the order type on every list request. The first request sends an empty
 * last-id, and later ones send the id of the last loaded row. List results either replace the
 * adapter data or are appended, and mCurrentCounter tracks how many rows have arrived so load-more
 * can stop. Row actions go through a confirmation dialog, call the server with the row's order
 * number and refresh the list on success. Every request is registered under a tag that onDestroy
 * cancels.
 */
package com.torvero.jialebang.ui.order.market;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.MarketAllAdapter;
import com.torvero.jialebang.bean.GoodsOrderCodeBean;
import com.torvero.jialebang.common.BaseFragment;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.dialog.OrderConfirmDialog;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.json.JSONObject;

public class MarketAllFragment extends BaseFragment {

    /**
     * Bundle key under which newInstance stores the page value that initView reads back; the same
     * value is later sent as the order type.
     */
    public static final String ARGS_PAGE = "MarketAllFragment_args_page";

    private int mPage;
    private View mEmptyView;

    private LRecyclerView recyclerView = null;
    private LRecyclerViewAdapter recyclerViewAdapter = null;


    /**
     * Upper bound for mCurrentCounter: load-more requests another page only while fewer rows than
     * this have been loaded, and loadDataNews pushes the counter past it when the server reports
     * the end.
     */
    private final int TOTAL_COUNTER = 10000;//总数

    private MarketAllAdapter marketAllAdapter;
    private int mCurrentCounter = 0;//当前条数
    /**
     * Holds only the rows of the most recent successful response; it is replaced on each load, not
     * accumulated.
     */
    private ArrayList<GoodsOrderCodeBean.DataBean> list;

    /**
     * Create the fragment through this factory so that initView finds ARGS_PAGE in the arguments;
     * a fragment built without arguments has getArguments() return null.
     */
    public static MarketAllFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARGS_PAGE, page);

        MarketAllFragment fragment = new MarketAllFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int initLayoutId() {
        return R.layout.frg_marketall;
    }

    @Override
    public void initView() {
        hideHeader();
        mPage = getArguments().getInt(ARGS_PAGE);
        recyclerView = (LRecyclerView) getView(R.id.l_recycler_view);

        mEmptyView = getView(R.id.empty_view);
        recyclerView.setEmptyView(mEmptyView);

        marketAllAdapter = new MarketAllAdapter(context);
        // Each callback receives the row position in the adapter's data list and starts its
        // request only after the user taps the dialog's confirm action; pos is resolved to an
        // order when the request is built.
        marketAllAdapter.setOnDelListener(new MarketAllAdapter.onSwipeListener() {
            @Override
            public void onCancel(int pos) {
                OrderConfirmDialog dialog = new OrderConfirmDialog(context, "确定要取消该订单吗？");
                dialog.setListener(v -> {
                    loadCancel(pos);
                    dialog.dismiss();
                });
                dialog.show();
            }

            @Override
            public void onDelete(int pos) {
                OrderConfirmDialog dialog = new OrderConfirmDialog(context, "确定要删除该订单吗？");
                dialog.setListener(v -> {
                    loadDelete(pos);
                    dialog.dismiss();
                });
                dialog.show();
            }

            @Override
            public void onConfirm(int pos) {
                OrderConfirmDialog dialog = new OrderConfirmDialog(context, "已经收到货再点击确认哦~");
                dialog.setListener(v -> {
                    loadConfirm(pos);
                    dialog.dismiss();
                });
                dialog.show();
            }
        });

        // The LRecyclerViewAdapter wraps marketAllAdapter so the library can add its refresh
        // header and load-more footer, which is why change notifications go to the wrapper.
        recyclerViewAdapter = new LRecyclerViewAdapter(marketAllAdapter);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Load-more passes the id of the last row currently shown, so the server returns the rows
        // after it. For example, after 20 rows the counter is 20, which is below 10000, so another
        // page is requested.
        recyclerView.setOnLoadMoreListener(() -> {
            if (mCurrentCounter < TOTAL_COUNTER) {
                MyLog.d("dataID = " + marketAllAdapter.getDataList().get(marketAllAdapter.getDataList().size() - 1).getId());
                loadDataNews(mPage + "", marketAllAdapter.getDataList().get(marketAllAdapter.getDataList().size() - 1).getId());
            } else {
                //the end
                recyclerView.setNoMore(true);
            }
        });
        // Pull-down and a tap on the empty view both reset to the first page. The data is cleared,
        // the counter returns to zero, and the empty last-id makes loadDataNews replace the rows
        // rather than append to them.
        recyclerView.setOnRefreshListener(() -> {
            //设置下拉刷新事件
            marketAllAdapter.clear();
            recyclerViewAdapter.notifyDataSetChanged();
            mCurrentCounter = 0;
            loadDataNews(mPage + "", "");
        });
        mEmptyView.setOnClickListener(v -> {
            marketAllAdapter.clear();
            recyclerViewAdapter.notifyDataSetChanged();
            mCurrentCounter = 0;
            loadDataNews(mPage + "", "");
        });

        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        MyLog.d("mPage = " + mPage);
        // Reloads from the first page each time the fragment becomes visible, so order changes
        // made elsewhere show up on return.
        recyclerView.refresh();
    }

    @Override
    public void onViewClick(View v) {

    }


    /**
     * type is the page value as text, and lid is the last loaded row id, or empty for a first-page
     * request.
     */
    private void loadDataNews(String type, String lid) {
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                .goods_order(userDeta.getToken(), userDeta.getUid(), type, lid)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    public boolean _onError(String msg) {
                        // Ends the refresh or load-more state with zero new rows so the list does
                        // not stay in its loading state.
                        recyclerView.refreshComplete(0);
                        return super._onError(msg);
                    }

                    @Override
                    protected void _onNext(String data) {
                        MyLog.d(data);
                        JSONObject json = AppUtil.getJson(data);
                        // A missing code defaults to 1, so the response is treated as a failure.
                        int code = json.optInt("code", 1);
                        if (code == 0) {
                            GoodsOrderCodeBean bean = new Gson().fromJson(data, GoodsOrderCodeBean.class);
                            // An empty lid marks a first-page request, so the old rows are dropped
                            // and the new page replaces them; otherwise the page is appended below
                            // the existing rows.
                            if (AppUtil.isEmpty(lid)) {
                                marketAllAdapter.clear();
                            }
                            list = new ArrayList<>();
                            list.addAll(bean.getData());
                            // Example: a first page of 10 rows sets the counter to 10, since it
                            // was reset before the request, and a second page of 10 brings it to
                            // 20.
                            mCurrentCounter += list.size();
                            if (AppUtil.isEmpty(lid))
                                marketAllAdapter.setDataList(list);
                            else
                                marketAllAdapter.addAll(list);
                            // Passing the row count tells the list how many items arrived when it
                            // finishes the refresh or load-more.
                            recyclerView.refreshComplete(list.size());
                        } else {
                            // The server message is shown unless it is the no-data message, so an
                            // empty tab shows no toast.
                            if (!json.optString("msg").startsWith("暂无数据"))
                                MyToast.show(context, json.optString("msg"));
                            if (json.optString("msg").startsWith("加载完成")) {
                                // Pushing the counter above TOTAL_COUNTER makes the next load-more
                                // take the no-more branch instead of requesting again.
                                mCurrentCounter = TOTAL_COUNTER + 1;
                                recyclerView.setNoMore(true);
                            } else if (json.optInt("code", 2) == 1 && json.optString("msg").startsWith("暂无数据")) {
                                marketAllAdapter.clear();
                                recyclerView.refreshComplete(0);
                                recyclerView.setNoMore(true);
                            } else {
                                recyclerView.refreshComplete(0);
                                recyclerView.setNoMore(true);
                            }
                        }
                    }
                });
        // The tag lets onDestroy cancel this request if it is still running.
        RxApiManager.get().add("marketAll_loadData", disposable);
    }

    /**
     * Cancels the order in row pos, identified by its getNum() value. The server message is always
     * shown, and a success code reloads the list from the first page.
     */
    public void loadCancel(int pos) {
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                .out_goods_order(userDeta.getToken(), userDeta.getUid(), marketAllAdapter.getDataList().get(pos).getNum())
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String data) {
                        MyLog.d(data);
                        JSONObject json = AppUtil.getJson(data);
                        MyToast.show(context, json.optString("msg"));
                        if (json.optInt("code", 1) == 0) {
                            recyclerView.refresh();
                        }
                    }
                });
        RxApiManager.get().add("marketAll_cancel", disposable);
    }

    /**
     * Same flow as loadCancel, but deletes the order.
     */
    public void loadDelete(int pos) {
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                .del_goods_order(userDeta.getToken(), userDeta.getUid(), marketAllAdapter.getDataList().get(pos).getNum())
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String data) {
                        MyLog.d(data);
                        JSONObject json = AppUtil.getJson(data);
                        MyToast.show(context, json.optString("msg"));
                        if (json.optInt("code", 1) == 0) {
                            recyclerView.refresh();
                        }
                    }
                });
        RxApiManager.get().add("marketAll_delete", disposable);
    }

    /**
     * Same flow as loadCancel, but marks the order as received.
     */
    public void loadConfirm(int pos) {
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                .confirm_receipt(userDeta.getToken(), userDeta.getUid(), marketAllAdapter.getDataList().get(pos).getNum())
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String data) {
                        MyLog.d(data);
                        JSONObject json = AppUtil.getJson(data);
                        MyToast.show(context, json.optString("msg"));
                        if (json.optInt("code", 1) == 0) {
                            recyclerView.refresh();
                        }
                    }
                });
        RxApiManager.get().add("marketAll_confirm", disposable);
    }

    /**
     * Cancels any outstanding requests registered under the four tags used by this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        RxApiManager.get().cancel("marketAll_loadData");
        RxApiManager.get().cancel("marketAll_cancel");
        RxApiManager.get().cancel("marketAll_delete");
        RxApiManager.get().cancel("marketAll_confirm");
    }


}
