/*
 * Shows nearby-business entries in a three-column grid, loading them from the third_list endpoint
 * in pages keyed by the id of the last loaded entry. initData requests the first page with an
 * empty cursor, and each load-more passes the last id held in list. Tapping an entry opens its url
 * in WebActivity. Leaving through the header back button returns OTHERBUSINESSACTIVITY_FLAG as the
 * result.
 */
package com.torvero.jialebang.ui.goods;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.github.jdsjlzx.ItemDecoration.SpacesItemDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.OtherBusinessAdapter;
import com.torvero.jialebang.bean.OtherBusinessBean;
import com.torvero.jialebang.bean.SanFangCodeBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.web.WebActivity;
import com.torvero.jialebang.utils.baseutils.MyLog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class OtherBusinessActivity extends BaseActivity {
    /**
     * Result code set on a back-button exit; ShoppingActivity checks for it in onActivityResult.
     */
    public static final int OTHERBUSINESSACTIVITY_FLAG = 1011;
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter recyclerViewAdapter = null;
    private OtherBusinessAdapter otherBusinessAdapter;
    /**
     * Mirrors the adapter rows; item clicks and the next page cursor read from it.
     */
    private ArrayList<OtherBusinessBean> list;


    @Override
    public void initView() {
        setTitle("周边商业");
        setHeaderLeft(R.mipmap.login_back);
        recyclerView = findViewById(R.id.l_recycler_view);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);

        recyclerView.setLayoutManager(layoutManager);
        otherBusinessAdapter = new OtherBusinessAdapter(context);
        recyclerViewAdapter = new LRecyclerViewAdapter(otherBusinessAdapter);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setOnLoadMoreListener(() -> {
            // Cursor paging: the next request starts after the id of the last entry already shown.
            loadData(list.get(list.size() - 1).getId());
        });
        int spacing = getResources().getDimensionPixelSize(R.dimen.dp_26);
        // Puts dp_26 of spacing between grid cells, spread over the layout's span count of 3.
        recyclerView.addItemDecoration(SpacesItemDecoration.newInstance(spacing, 0, layoutManager.getSpanCount(), -1));
        recyclerView.setHasFixedSize(true);

        recyclerViewAdapter.setOnItemClickListener((view, position) -> {
            Bundle bundle = new Bundle();
            bundle.putString("url", list.get(position).getUrl());
            startAct(WebActivity.class, bundle);
        });

    }

    @Override
    public void onLeftClick() {
        // Set before finish so the calling screen receives this code in onActivityResult.
        setResult(OTHERBUSINESSACTIVITY_FLAG);
        finish();
    }

    @Override
    public void initData() {
        loadData("");
    }

    private void loadData(String position) {
        // The first argument is fixed at "2"; position is the last loaded id, or empty for the
        // first page.
        Disposable subscribe = ApiUtil.INSTANCE.getApiService(context).third_list("2", position)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<SanFangCodeBean>(context) {
                    @Override
                    protected void _onNext(SanFangCodeBean bean) {
                        MyLog.d(new Gson().toJson(bean));
                        if (bean.getCode() == 0) {
                            // list and the adapter both keep every page loaded so far.
                            if (list == null) {
                                list = new ArrayList<OtherBusinessBean>();
                            }
                            list.addAll(bean.getData());
                            otherBusinessAdapter.addAll(bean.getData());

                        } else {
                            // A non-zero code stops further load-more requests.
                            recyclerView.setNoMore(true);
                        }
                    }
                });
        RxApiManager.get().add("EvaluateActivity_", subscribe);
    }

    @Override
    public void onViewClick(View v) {
    }

    @Override
    public int initLayoutId() {
        return R.layout.act_otherbusiness;
    }
}
