/*
 * Lists choosable items with their name and price, a checkbox that mirrors each bean's check
 * field, and a divider under every row except the last.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.MaintainTypeBean;

public class MainTainConfirmAdapter extends ListBaseAdapter<MaintainTypeBean.DataBean> {
    public MainTainConfirmAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        MaintainTypeBean.DataBean dataBean = getDataList().get(position);
        TextView tv_title = holder.getView(R.id.pay_name);
        TextView tv_price = holder.getView(R.id.pay_money);
        CheckBox checkBox = holder.getView(R.id.select_p);
        tv_title.setText(dataBean.getName());
        tv_price.setText(dataBean.getPrice());
        if (dataBean.check) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        // The box is made non-focusable and non-clickable so it cannot toggle itself and touches
        // reach the row instead; the shown state changes only when check changes and the row is
        // rebound.
        checkBox.setFocusable(false);
        checkBox.setClickable(false);
        checkBox.setFocusableInTouchMode(false);
        // Both branches are set because a recycled row may carry the divider visibility of an
        // earlier position.
        if (position == getDataList().size() - 1) {
            holder.getView(R.id.v_line).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.v_line).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_maintaindialog;
    }
}
