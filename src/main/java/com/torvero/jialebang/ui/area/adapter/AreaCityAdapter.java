/*
 * Binds each ProductList row as a titled block that holds its own nested three-column grid, with
 * pull-to-refresh and load-more turned off. On every bind, a new AreaCityDetailsAdapter is wrapped
 * in an LRecyclerViewAdapter and given a CommonHeader whose title is the row's perfix. It is then
 * filled with the row's Product data.
 */
package com.torvero.jialebang.ui.area.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.view.CommonHeader;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.ListBaseAdapter;
import com.torvero.jialebang.adapter.SuperViewHolder;
import com.torvero.jialebang.ui.area.AreaActivity;
import com.torvero.jialebang.ui.area.bean.ProductList;

/**
 * 城市适配器
 */
public class AreaCityAdapter extends ListBaseAdapter<ProductList> {

    private AreaCityDetailsAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private LRecyclerView recyclerView;
    private CommonHeader headerView;
    AreaActivity context;

    public AreaCityAdapter(Context context){
        super(context);
        // The cast means this adapter can only be built with an AreaActivity; any other Context
        // throws ClassCastException here.
        this.context = (AreaActivity)context;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        // These fields are overwritten on every bind, so they refer only to the most recently
        // bound row.
        recyclerView = holder.getView(R.id.list);
        recyclerView.setFocusable(false);
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);

        recyclerView.setLayoutManager(manager);
        // 设置适配器
        adapter = new AreaCityDetailsAdapter(context);

        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mLRecyclerViewAdapter);

        // A new header is made on each bind, so the nested list shows a single header carrying
        // this row's title.
        headerView = new CommonHeader(mContext, R.layout.layout_list_item_category);
        mLRecyclerViewAdapter.addHeaderView(headerView);

//      设置是否可以下拉刷新
        recyclerView.setPullRefreshEnabled(false);
        //设置是否可以自动加载更多
        recyclerView.setLoadMoreEnabled(false);

        TextView title = headerView.findViewById(R.id.title);
        title.setText(getDataList().get(position).perfix);

        adapter.addAll(getDataList().get(position).data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_item_list;
    }
}
