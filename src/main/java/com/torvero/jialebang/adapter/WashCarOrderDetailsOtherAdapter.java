/*
 * Fills one row per extra item in a wash-car order's details with its name, brand and new price.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.widget.TextView;

import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.WashCarOrderDetailsOtherBean;

public class WashCarOrderDetailsOtherAdapter extends ListBaseAdapter<WashCarOrderDetailsOtherBean> {


    public WashCarOrderDetailsOtherAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_washcarorderdetailsother;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        TextView other_title = holder.getView(R.id.other_title);
        TextView other_type = holder.getView(R.id.other_type);
        TextView other_price = holder.getView(R.id.other_price);

        other_title.setText(mDataList.get(position).getWash_name());
        other_type.setText(mDataList.get(position).getWash_brand());
        // The ¥ prefix is added to the raw price text, so a price of 15 shows as ¥15 rather than
        // ¥15.00.
        other_price.setText("¥"+mDataList.get(position).getWash_new_price());

    }

}
