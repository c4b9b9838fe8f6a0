/*
 * Shows a screen titled "地址选择" with a header row above a divided vertical address list, built on
 * LRecyclerView with pull-to-refresh and load-more turned off. initView wires AddressListAdapter
 * into an LRecyclerViewAdapter and adds the header. initData then fills the list with one blank
 * AddressListBean, so one empty row shows below the header.
 */
package com.torvero.jialebang.ui.address;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.view.CommonHeader;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.AddressListAdapter;
import com.torvero.jialebang.bean.AddressListBean;
import com.torvero.jialebang.common.BaseActivity;

import java.util.ArrayList;

public class AddressListActivity extends BaseActivity {
    private LRecyclerView recyclerView;
    /**
     * Wraps addressListAdapter so the list can carry the header view added in initView.
     */
    private LRecyclerViewAdapter recyclerViewAdapter = null;
    private AddressListAdapter addressListAdapter;
    private ArrayList<AddressListBean> list;

    @Override
    public void initView() {

        setTitle("地址选择");
        setHeaderLeft(R.mipmap.login_back);
        recyclerView= (LRecyclerView) getView(R.id.l_recycler_view);
        addressListAdapter=new AddressListAdapter(context);
        addressListAdapter.setOnDelListener(new AddressListAdapter.onSwipeListener() {
            @Override
            public void onDel(final int pos) {

            }

            @Override
            public void onEdit(int pos) {

            }
        });
        recyclerViewAdapter = new LRecyclerViewAdapter(addressListAdapter);
        recyclerView.setAdapter(recyclerViewAdapter);
        DividerDecoration divider = new DividerDecoration.Builder(context)
                .setHeight(R.dimen.default_divider_height_1dp)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.split)
                .build();
        recyclerView.addItemDecoration(divider);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Both are off, so the list shows only what initData adds.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
        CommonHeader header=new CommonHeader(context,R.layout.act_addresslist_head);
        recyclerViewAdapter.addHeaderView(header);
    }

    @Override
    public void initData() {
        list=new ArrayList<>();
        // One blank bean is added so the adapter draws a single row under the header.
        list.add(new AddressListBean());
        addressListAdapter.addAll(list);

    }

    @Override
    public int initLayoutId() {
        return R.layout.act_addresslist;
    }

    @Override
    public void onViewClick(View v) {

    }
}
