/*
 * Shows a bill screen whose list holds three empty beans created in initData rather than loaded
 * from the server. A header right text leads to WebActivity with no extras, and a click routed to
 * onViewClick leads to PaymentActivity with the property-bill page_type.
 */
package com.torvero.jialebang.ui.property.Second;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.torvero.jialebang.R;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.ui.address.history.HistoryPayBean;
import com.torvero.jialebang.ui.property.CommunityAvaiableActivity;
import com.torvero.jialebang.ui.property.Second.adapter.PropertyAdapter;
import com.torvero.jialebang.ui.web.WebActivity;

import java.util.ArrayList;
import java.util.List;

public class HeatingActivity extends BaseActivity {
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter recyclerViewAdapter = null;
    private PropertyAdapter adapter;

    private List<HistoryPayBean> list;

    @Override
    public void initView() {
        setTitle("采暖缴费");
        setHeaderLeft(R.mipmap.login_back);
        setHeaderRightTxt(R.string.property_right);
        // Hands the right header text to the base class so its clicks are dispatched.
        getViewAndClick(R.id.txt_right);
        recyclerView = (LRecyclerView) getView(R.id.lr_list);
        // Keeps the list from taking focus.
        recyclerView.setFocusable(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new PropertyAdapter(context);
        recyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(recyclerViewAdapter);
        // Refresh and load-more are disabled, leaving initData as the only source of rows.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
    }

    @Override
    public void initData() {
        // Each of the three beans is left empty, so the row count is fixed at three and the
        // contents are whatever PropertyAdapter shows for unset fields.
        list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            HistoryPayBean bean = new HistoryPayBean();
            list.add(bean);
        }
        adapter.setDataList(list);
    }

    @Override
    public int initLayoutId() {
        return R.layout.act_heating;
    }

    @Override
    public void onViewClick(View view) {
        // Every click routed here opens PaymentActivity, whichever view was clicked. It needs a
        // page_type, so it gets the property-bill one that PropertyActivity and ParkingActivity give.
        Bundle bundle = new Bundle();
        bundle.putString("page_type", CommunityAvaiableActivity.COMMUNITYAVAIABLEACTIVITY);
        startAct(PaymentActivity.class, bundle);
    }

    @Override
    public void onRightClick(View view) {
        // Starts WebActivity without a bundle, unlike the grid in Avaiable2Activity, which passes
        // a "url".
        startAct(WebActivity.class);
    }
}
