/*
 * Shows a paged list of recharge records in an LRecyclerView, loading page 1 in initData and one
 * more page each time load-more fires. The bundle's type value picks the type argument, and
 * loadData requests a page as a raw JSON string, parses it with Gson and appends it to
 * DetailsAdapter. The static mCurrentCounter and the page field are shared by the listeners and
 * the response handler; they decide when load-more stops and which page comes next. A failed page
 * request steps page back.
 */
package com.torvero.jialebang.ui.mine;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.DetailsAdapter;
import com.torvero.jialebang.bean.RechargeListBean;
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

import org.json.JSONObject;

/**
 *   明细
 */
public class DetailsActivity extends BaseActivity {

    private final static int TOTAL_COUNTER = 10000;
    /**
     * mCurrentCounter is static, so it is reset by initData() and by the refresh listener, and
     * set to 100001 when the server reports no data.
     * Below TOTAL_COUNTER (10000), load-more keeps requesting further pages.
     */
    private static int mCurrentCounter = 0;
    private LRecyclerView recyclerView;
    private DetailsAdapter detailsAdapter;
    private LRecyclerViewAdapter recyclerViewAdapter=null;
    private int page = 1;
    private ArrayList<RechargeListBean.DataBeanX.DataBean> list;
    String type;
    @Override
    public void initView() {
        setTitle("明细");
        setHeaderLeft(R.mipmap.login_back);
        recyclerView = (LRecyclerView) getView(R.id.l_recycler_view);
        detailsAdapter = new DetailsAdapter(context);
        recyclerViewAdapter = new LRecyclerViewAdapter(detailsAdapter);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        //设置下拉刷新监听
        recyclerView.setOnRefreshListener(() -> {
            // Clears the adapter and resets the counter and page so the reload starts from page 1
            // with an empty list.
            detailsAdapter.clear();
            recyclerViewAdapter.notifyDataSetChanged();
            mCurrentCounter = 0;
            page = 1;
            loadData(""+page);
        });

        recyclerView.setOnLoadMoreListener(() -> {
            if (mCurrentCounter < TOTAL_COUNTER) {
                MyLog.d("dataID = "+detailsAdapter.getDataList().get(detailsAdapter.getDataList().size()-1).getId());
                // page advances before the request is made and is stepped back when the request
                // fails.
                int i = page+1;
                page = i;
                loadData(""+page);
            } else {
                //RecyclerView去除底部显示
                recyclerView.setNoMore(true);
            }
        });
        // With pull refresh off here, the list is filled only by the first load and by load-more.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(true);


    }

    @Override
    public void initData() {
        list = new ArrayList<>();
        detailsAdapter.addAll(list);
        // "car" maps to type "2" and any other value to "1"; with no bundle or no type key, type
        // stays null and is passed to the request as null.
        if (getBundle()!= null && getBundle().containsKey("type")){
            if (getBundle().getString("type").equals("car")){
                type = "2";
            }else {
                type = "1";
            }
        }
        // Reset here because the counter is static and can still hold 100001 from an earlier
        // instance of this page.
        mCurrentCounter = 0;
        loadData(""+page);
    }

    private void loadData(String pages){

        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context).recharge_list(userDeta.getToken(),userDeta.getUid(),type,pages).compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {


                    @Override
                    public boolean _onError(String appException) {
                        // Steps back only when the failed request is for the current page and that
                        // page is above 1: page 3 failing gives page 2, so the next load-more asks
                        // for page 3 again.
                        if (page > 1 && String.valueOf(page).equals(pages)) {
                            page--;
                        }
                        // refreshComplete(0) ends the loading indicator with no new items.
                        recyclerView.refreshComplete(0);
                        return super._onError(appException);
                    }

                    @Override
                    protected void _onNext(String s) {
                        MyLog.d(s);
                        JSONObject json = AppUtil.getJson(s);
                        if (json.optInt("code") == 0) {
                            if (AppUtil.isEmpty(pages)){
                                detailsAdapter.clear();
                            }
                            RechargeListBean listBean = new Gson().fromJson(s, RechargeListBean.class);
                            // list is a per-response buffer: it is emptied, filled with this
                            // page's records and appended to the adapter, whose contents build up
                            // across pages.
                            list.clear();
                            for (RechargeListBean.DataBeanX.DataBean dataBean : listBean.getData().getData()){
                                list.add(dataBean);
                            }

                            detailsAdapter.addAll(list);

                            // Passes the number of records on this page to the recycler view.
                            recyclerView.refreshComplete(list.size());//关闭加载更多动画
                        } else {
                            MyToast.show(context, json.optString("msg"));
                            // A message starting with 暂无数据 marks the end: the counter goes above
                            // TOTAL_COUNTER, so later load-more calls take the setNoMore branch.
                            if (json.optString("msg").startsWith("暂无数据")) {
                                mCurrentCounter = 100001;
                                recyclerView.refreshComplete(0);//没有数据传递0值
                                recyclerView.setNoMore(true);
                            }else {
                                recyclerView.refreshComplete(0);//没有数据传递0值
                            }
                        }
                    }
                });
        // Every page request is registered under the same "recharge_list" key, which onDestroy
        // cancels.
        RxApiManager.get().add("recharge_list",disposable);
    }

    @Override
    public int initLayoutId() {
        return R.layout.act_details;
    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxApiManager.get().cancel("recharge_list");
    }
}
