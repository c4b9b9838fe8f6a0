/*
 * Lists community terms. Each row shows its term label and a three-column grid of units built by
 * UnitAdapter from that row's CommunityBean and position. The delete listener given at
 * construction is handed on to every inner UnitAdapter.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.CommunityBean;

public class CommunityAdapter extends ListBaseAdapter<CommunityBean> {
    /**
     * Stored once here and shared by all inner UnitAdapters.
     */
    UnitAdapter.onSwipeListener listener;

    public CommunityAdapter(Context context, UnitAdapter.onSwipeListener listener) {
        super(context);
        this.listener = listener;

    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_community;
    }



    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        RecyclerView recyclerView = holder.getView(R.id.community_recyclerview);
        TextView txt_term = holder.getView(R.id.txt_term);
        txt_term.setText(getDataList().get(position).getExpect());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext,3);

        recyclerView.setLayoutManager(gridLayoutManager);

        // A new UnitAdapter is created on every bind, so a recycled row never keeps another term's
        // units.
        UnitAdapter unitAdapter = new UnitAdapter(mContext,getDataList().get(position),position);
        unitAdapter.setOnDelListener(listener);
        recyclerView.setAdapter(unitAdapter);
    }
}
