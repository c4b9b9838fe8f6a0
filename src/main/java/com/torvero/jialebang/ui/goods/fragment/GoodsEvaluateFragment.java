/*
 * Shows the appraisals of one goods item in a list that does not scroll on its own. initView
 * builds an LRecyclerView around EvaluateGoodsAdapter, turns off pull-refresh and load-more, and
 * adds a footer with a "more" control. initData then fills the adapter from the DataBean passed in
 * the fragment arguments. initView must run before initData, because initData writes into the
 * adapter that initView creates.
 */
package com.torvero.jialebang.ui.goods.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.view.CommonHeader;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.EvaluateGoodsAdapter;
import com.torvero.jialebang.bean.GoodsDetailsCodeBean;
import com.torvero.jialebang.common.BaseFragment;

//评价
public class GoodsEvaluateFragment extends BaseFragment {
    private LRecyclerView goods_evaluate_recyclerview;
    private EvaluateGoodsAdapter evaluateGoodsAdapter;
    private LRecyclerViewAdapter recyclerViewSecondAdapter = null;

    @Override
    public void initView() {
        goods_evaluate_recyclerview = (LRecyclerView) getView(R.id.goods_evaluate_recyclerview);
        // Turning nested scrolling off lets an enclosing scrolling container drive the scroll, so
        // this list moves with the rest of the detail page.
        goods_evaluate_recyclerview.setNestedScrollingEnabled(false);
        evaluateGoodsAdapter = new EvaluateGoodsAdapter(context);
        recyclerViewSecondAdapter = new LRecyclerViewAdapter(evaluateGoodsAdapter);
        goods_evaluate_recyclerview.setAdapter(recyclerViewSecondAdapter);
        goods_evaluate_recyclerview.setLayoutManager(new LinearLayoutManager(context));

        goods_evaluate_recyclerview.setPullRefreshEnabled(false);
        goods_evaluate_recyclerview.setLoadMoreEnabled(false);


        // A CommonHeader is used here as a footer view; it inflates the footer layout, and
        // getViewAndClick routes taps on goods_evaluate_more to onViewClick.
        CommonHeader commonHeader = new CommonHeader(context, R.layout.act_goodsdetail_evaluatefooter);
        recyclerViewSecondAdapter.addFooterView(commonHeader);
        getViewAndClick(commonHeader, R.id.goods_evaluate_more);
    }

    @Override
    public void initData() {
        // The caller must put a serialized GoodsDetailsCodeBean.DataBean under "data". If it is
        // missing, data is null and the next line throws a NullPointerException.
        GoodsDetailsCodeBean.DataBean data = (GoodsDetailsCodeBean.DataBean) getArguments().getSerializable("data");
        evaluateGoodsAdapter.addAll(data.getAppraise());
    }

    @Override
    public int initLayoutId() {
        return R.layout.frg_goodsevaluate;
    }

    @Override
    public void onViewClick(View view) {

    }
}
