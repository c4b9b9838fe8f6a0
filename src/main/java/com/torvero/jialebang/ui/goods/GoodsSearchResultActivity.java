/*
 * Shows goods search results for a keyword left in the app's shared values by the previous screen,
 * as a paged list that loads more on scroll. initSearchTitle puts a search bar in the toolbar and
 * reads the keyword, then initView builds the adapter with it and initData requests page 1. The
 * three sort tabs share page, sort and sort_type with the load-more listener, so later pages
 * follow the current order. Each tab click clears the list and starts again from page 1. Rows open
 * goods details, or add one unit to the cart through a separate request.
 */
package com.torvero.jialebang.ui.goods;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.GoodsSearchResultAdapter;
import com.torvero.jialebang.bean.GoodsSearchResultBean;
import com.torvero.jialebang.bean.GoodsearchCodeBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.retrofit.RxBus;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.order.ShoppingEvent;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.ComUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.json.JSONObject;

public class GoodsSearchResultActivity extends BaseActivity {

    private GoodsSearchResultAdapter goodsSearchResultAdapter;

    private LRecyclerViewAdapter recyclerViewAdapter = null;

    private LRecyclerView recyclerView;

    private ArrayList<GoodsSearchResultBean> list;

    private TextView zonghe_px, xiaoliang_px, haoping_px;

    private String content;

    /**
     * Current sort key sent with every request, including load-more pages; empty means the default
     * order.
     */
    private String sort = "";

    /**
     * Direction paired with sort; only the sales and score tabs change it.
     */
    private String sort_type = "asc";

    /**
     * Toggle for the score tab: 1 means the next click sorts ascending, 2 means descending.
     * Clicking another tab resets it to 1.
     */
    private int scrce_sj = 1;

    /**
     * Same toggle for the sales tab. Example: two sales clicks give asc and then desc; a score
     * click then resets this to 1, so the next sales click is asc again.
     */
    private int sales_sj = 1;

    /**
     * Last page requested; incremented before each load-more and reset to 1 on every sort change.
     */
    private int page = 1;

    /**
     * Page count from the latest successful response; load-more stops once page passes it.
     */
    private int total_page=1;

    /**
     * Sent as the page_type extra, marking the details screen as opened from these results.
     */
    public static String GOODSSEARCHRESULTACTIVITY_TYPE = "GOODSSEARCHRESULTACTIVITY_TYPE";

    @Override
    public void initView() {


        // Must run before the adapter is built, because it fills content, which the adapter
        // receives below.
        initSearchTitle();

        recyclerView = getView(R.id.l_recycler_view);
        haoping_px = getViewAndClick(R.id.haoping_px);
        zonghe_px = getViewAndClick(R.id.zonghe_px);
        // The default-order tab starts highlighted, matching the unsorted first request in
        // initData.
        zonghe_px.setTextColor(Color.parseColor("#fa912b"));
        xiaoliang_px = getViewAndClick(R.id.xiaoliang_px);

        goodsSearchResultAdapter = new GoodsSearchResultAdapter(context, content);

        recyclerViewAdapter = new LRecyclerViewAdapter(goodsSearchResultAdapter);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Only bottom load-more is used; results are reset by the sort tabs, not by pulling down.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(true);
        goodsSearchResultAdapter.setOnItemClickListener(new GoodsSearchResultAdapter.OnItemClickListener() {


            @Override
            public void onItem(int pos) {
                getApp().getAct().add(GoodsSearchResultActivity.this);
                Intent intent = new Intent(GoodsSearchResultActivity.this, GoodsDetailActivity.class);
                intent.putExtra("gid", goodsSearchResultAdapter.getDataList().get(pos).getId());
                intent.putExtra("page_type", GOODSSEARCHRESULTACTIVITY_TYPE);
                startActivity(intent);
            }

            @Override
            public void onShopping(int pos) {
                // Adds the row's goods to the cart without leaving the list.
                loadAddGoods(goodsSearchResultAdapter.getDataList().get(pos).getId());
            }
        });
        recyclerView.setOnLoadMoreListener(() -> {

            // Example: with total_page 3, the scroll after page 3 loads makes page 4, which
            // exceeds it, so the no-more footer shows instead of a request.
            page++;
            if (page > total_page) {
                recyclerView.setNoMore(true);
            } else {
                Log.e("searchData: ", page + "");
                // Uses the stored sort and sort_type so the appended page keeps the order picked
                // on the tabs.
                searchData(content, page, sort, sort_type);
            }


        });


    }

    @Override
    public void initData() {
        // First page in default order; sort and sort_type still hold their initial values here.
        searchData(content, page, "", "asc");
    }

    private void searchData(String content, int page, String sort, String sort_type) {

        // Requests one page with the user's token, uid and device id; the subscription is kept
        // under a fixed key so onDestroy can cancel it.
        Disposable subscribe = ApiUtil.INSTANCE.getApiService(context).search_goods(userDeta.getToken(), userDeta.getUid(), page + "", content, sort, sort_type, AppUtil.getDeviceId(this))
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<GoodsearchCodeBean>(context) {
                    @Override
                    public boolean _onError(String error) {
                        // Ends the loading footer and blocks further load-more, so a failed page
                        // is not requested again by scrolling.
                        recyclerView.refreshComplete(0);
                        recyclerView.setNoMore(true);
                        return super._onError(error);
                    }

                    @Override
                    protected void _onNext(GoodsearchCodeBean bean) {
                        MyLog.d(new Gson().toJson(bean));
                        if (bean.getCode() == 0) {
                            // Refreshed on every page so the load-more check uses the server's
                            // latest count.
                            total_page=bean.getData().getTotal_page();
                            Log.e("onNext: ",total_page+"" );
                            // list holds only this response's rows; the adapter appends them, so
                            // it keeps every page loaded since the last clear.
                            list = new ArrayList<GoodsSearchResultBean>();
                            list.addAll(bean.getData().getData());
                            goodsSearchResultAdapter.addAll(list);
                            // refreshComplete(0) ends the load-more footer so the next scroll can
                            // trigger another page.
                            recyclerView.refreshComplete(0);
                        } else {
                            // A non-zero code stops paging and shows the server's message.
                            recyclerView.setNoMore(true);
                            MyToast.show(context, bean.getMsg());
                        }
                    }
                });
        RxApiManager.get().add("GoodsSearchResultActivity", subscribe);
    }

    @Override
    public int initLayoutId() {
        return R.layout.act_goodssearchresult;
    }

    @Override
    public void onViewClick(View view) {
        // Bounds must be set because setCompoundDrawables draws drawables at their own bounds; the
        // sel icon marks the active sort tab and the sort icon the inactive ones.
        Drawable drawable = getResources().getDrawable(R.mipmap.goodssearchresult_sel);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        Drawable drawable2 = getResources().getDrawable(R.mipmap.goodssearchresult_sort);
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        switch (view.getId()) {
            case R.id.zonghe_px:
                zonghe_px.setTextColor(Color.parseColor("#fa912b"));
                haoping_px.setTextColor(Color.parseColor("#666666"));
                xiaoliang_px.setTextColor(Color.parseColor("#666666"));
                haoping_px.setCompoundDrawables(null, null, drawable2, null);
                xiaoliang_px.setCompoundDrawables(null, null, drawable2, null);
                // Default order: clears the rows, resets both toggles so the next sales or score
                // click starts ascending, and reloads page 1.
                page = 1;
                goodsSearchResultAdapter.clear();
                sort = "";
                sales_sj = 1;
                scrce_sj = 1;
                searchData(content, page, "", "asc");
                break;
            case R.id.xiaoliang_px:
                xiaoliang_px.setTextColor(Color.parseColor("#fa912b"));
                zonghe_px.setTextColor(Color.parseColor("#666666"));
                haoping_px.setTextColor(Color.parseColor("#666666"));
                xiaoliang_px.setCompoundDrawables(null, null, drawable, null);
                haoping_px.setCompoundDrawables(null, null, drawable2, null);
                // Clearing before the request keeps rows from two different orders from mixing.
                page = 1;
                goodsSearchResultAdapter.clear();
                sort = "sales";
                // Ascending on the first click or after another tab was used, descending on the
                // next click, then back again.
                if (sales_sj == 1) {
                    sort_type = "asc";
                    searchData(content, page, "sales", "asc");
                    sales_sj = 2;

                } else {
                    sort_type = "desc";
                    searchData(content, page, "sales", "desc");
                    sales_sj = 1;
                }
                scrce_sj = 1;

                break;

            case R.id.haoping_px:
                haoping_px.setTextColor(Color.parseColor("#fa912b"));
                zonghe_px.setTextColor(Color.parseColor("#666666"));
                xiaoliang_px.setTextColor(Color.parseColor("#666666"));
                haoping_px.setCompoundDrawables(null, null, drawable, null);
                xiaoliang_px.setCompoundDrawables(null, null, drawable2, null);
                page = 1;
                goodsSearchResultAdapter.clear();
                sort = "score";
                // Same toggle as the sales tab, driven by scrce_sj; sales_sj is reset below.
                if (scrce_sj == 1) {
                    sort_type = "asc";
                    searchData(content, page, "score", "asc");
                    scrce_sj = 2;

                } else {
                    sort_type = "desc";
                    searchData(content, page, "score", "desc");
                    scrce_sj = 1;
                }
                sales_sj = 1;
                break;
            default:
                break;
        }
    }

    private void loadAddGoods(String goods_id) {
        // Adds quantity 1 of the goods; the response arrives as a raw string and is parsed here.
        Disposable subscribe = ApiUtil.INSTANCE.getApiService_GetString(context).add_goods(userDeta.getToken(), userDeta.getUid(), goods_id, "1", "")
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String s) {
                        MyLog.d(s);
                        JSONObject json = AppUtil.getJson(s);
                        // A missing code defaults to 1 and counts as failure.
                        if (json.optInt("code", 1) == 0) {
                            // Notifies RxBus subscribers of ShoppingEvent that the cart changed.
                            RxBus.getDefault().post(new ShoppingEvent());
                            MyToast.show(context, "加入购物车成功");
                        } else {
                            MyToast.show(context, json.optString("msg"));
                        }
                    }
                });
        RxApiManager.get().add("search_add_goods", subscribe);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any search or cart request still running under the keys used above.
        RxApiManager.get().cancel("GoodsSearchResultActivity");
        RxApiManager.get().cancel("search_add_goods");
        getApp().removeThisAct(this);
    }

    public void initSearchTitle() {
        setHeaderLeft(R.mipmap.login_back);
        getHeaderLeft().setVisibility(View.GONE);
        setTitle("");
        getHeaderTitle().setVisibility(View.GONE);
        Toolbar header = (Toolbar) getHeader();
        // View.inflate with a non-null root attaches the layout to the header and returns the
        // header, so the id set below lands on it; findViewById also checks the view itself, so a
        // later call skips inflating a second time.
        if (header.findViewById(R.layout.in_search_result) == null) {
            View view = View.inflate(context, R.layout.in_search_result, header);
            view.setId(R.layout.in_search_result);
            EditText search_edit = getView(view, R.id.search_edit);


            //图标大小调整
            Drawable drawable = getResources().getDrawable(R.mipmap.city_search);
            // The search icon is forced to a 15dp square whatever the image's own size.
            int padding = AppUtil.dip2px(context, 15);
            drawable.setBounds(0, 0, padding, padding);
            search_edit.setCompoundDrawables(drawable, null, null, null);
            ComUtil.hideSoftInputMethod(this, search_edit);

            // Keyword left by the previous screen; it is removed only when non-empty, so it is
            // read once. If the header was already set up, this branch is skipped and content
            // keeps its current value.
            content = (String) getApp().getValue("S_SEARCH_RESULT");
            if (!AppUtil.isEmptyNoNull(content)) {//有值
                search_edit.setText(content);
                getApp().removeValue("S_SEARCH_RESULT");
            }

            // The field is not for typing here: any touch closes this screen, and returning true
            // consumes the event.
            search_edit.setOnTouchListener((v, event) -> {
                finish();
                return true;
            });

            // The right header button also just closes this screen.
            getView(view, R.id.search_vRight).setOnClickListener(v -> finish());
        }

    }
}
