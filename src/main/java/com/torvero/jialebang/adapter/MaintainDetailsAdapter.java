/*
 * Shows each repair item as one button-style label: its title followed by its price in brackets.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.widget.TextView;

import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.MaintainDetailsBean;

public class MaintainDetailsAdapter extends ListBaseAdapter<MaintainDetailsBean> {
    public MaintainDetailsAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        MaintainDetailsBean dataBean = getDataList().get(position);
        TextView tv_btn = holder.getView(R.id.tv_btn);
        // Example: title "Pipe" with price 30 gives "Pipe(¥30)".
        tv_btn.setText(dataBean.getRepairs_title() + "(¥" + dataBean.getRepairs_price() + ")");
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_maintaindetails;
    }
}
