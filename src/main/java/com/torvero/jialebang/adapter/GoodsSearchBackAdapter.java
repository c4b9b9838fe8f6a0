/*
 * Shows each search result as a single line holding only the goods name, in rows that
 * ListBaseAdapter inflates from the layout named by getLayoutId; no click handling is attached.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.widget.TextView;

import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.GoodsSearchResultBean;

public class GoodsSearchBackAdapter extends ListBaseAdapter<GoodsSearchResultBean> {
    public GoodsSearchBackAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        TextView goods_name = holder.getView(R.id.goods_name);
        goods_name.setText(getDataList().get(position).getG_name());
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_goodssearchback;
    }
}
