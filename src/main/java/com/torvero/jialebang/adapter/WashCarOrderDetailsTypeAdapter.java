/*
 * Fills one row per wash type in an order's details with its name and its new price, with the
 * price prefixed by ¥.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.widget.TextView;

import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.WashCarOrderDetailsTypeBean;

public class WashCarOrderDetailsTypeAdapter extends ListBaseAdapter<WashCarOrderDetailsTypeBean> {


    public WashCarOrderDetailsTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_washcarorderdetailstype;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        TextView wash_title = holder.getView(R.id.wash_title);
        TextView wash_price = holder.getView(R.id.wash_price);

        wash_title.setText(mDataList.get(position).getWash_name());
        // No number formatting is applied, so a price of 20.5 appears as ¥20.5.
        wash_price.setText("¥"+mDataList.get(position).getWash_new_price());
    }
}
