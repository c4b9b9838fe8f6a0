/*
 * Shows car brands grouped by initial. Each row binds the group's initials as a heading and fills
 * an inner vertical list with the group's CarNameBean entries through CarTypeListAdapter.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.CarTypeBean;

public class CarTypeAdapter extends ListBaseAdapter<CarTypeBean> {

    public CarTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_cartype;
    }


    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {


        TextView title = holder.getView(R.id.title_text);
        RecyclerView recyclerView = holder.getView(R.id.rv_cartypelist);
        recyclerView.setFocusable(false);

        title.setText(mDataList.get(position).getInitials());

        // A new layout manager and inner adapter are built on every bind, so a recycled row always
        // shows the group at its current position rather than an earlier one.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);

        CarTypeListAdapter adapter = new CarTypeListAdapter(mContext, mDataList.get(position).getData());
        recyclerView.setAdapter(adapter);

    }
}
