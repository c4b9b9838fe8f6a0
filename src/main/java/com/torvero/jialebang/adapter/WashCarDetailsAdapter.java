/*
 * Shows each wash type of an order as one text line with its name followed by its new price in
 * brackets, so a name Wax with price 30 shows Wax(¥30). The price text is shown as delivered, with
 * no number formatting.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.widget.TextView;

import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.WashCarAllBean;

public class WashCarDetailsAdapter extends ListBaseAdapter<WashCarAllBean.WashTypeBean> {
    public WashCarDetailsAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_maintaindetails;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {

        WashCarAllBean.WashTypeBean maintainDetailsTypeBean = mDataList.get(position);
        TextView text = holder.getView(R.id.tv_btn);
        text.setText(maintainDetailsTypeBean.getBusines_name() + "(¥" + maintainDetailsTypeBean.getBusines_new_price() + ")");
    }
}
