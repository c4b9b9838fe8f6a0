/*
 * Binds each maintenance after-sale order row to its list item views and opens the after-sale
 * state screen when a row is tapped. Rows come from the adapter's data list, which
 * MaintainAfterSaleFragment fills, and each item uses the layout returned by getLayoutId.
 */
package com.torvero.jialebang.ui.aftersale.maintain;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.ListBaseAdapter;
import com.torvero.jialebang.adapter.SuperViewHolder;
import com.torvero.jialebang.ui.aftersale.ApplyForAfterSalesStateActivity;

public class MaintainAfterSaleAdapter extends ListBaseAdapter<MaintainAfterSaleBean.DataBean> {

    public MaintainAfterSaleAdapter(Context context) {
        super(context);
    }


    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {

        MaintainAfterSaleBean.DataBean bean = mDataList.get(position);
        TextView oderNumber = holder.getView(R.id.order_number);
        TextView orderPlace = holder.getView(R.id.order_place);
        TextView address = holder.getView(R.id.order_address);
        TextView orderType = holder.getView(R.id.order_type);
        TextView orderMoney = holder.getView(R.id.order_money);
        TextView tvBac = holder.getView(R.id.order_type2);
        TextView orderState = holder.getView(R.id.order_state);

        // The order number and the total are shown after a fixed label and a yuan sign, so a total
        // of 58 displays as ¥58.
        oderNumber.setText(String.format("%s%s", "订单号：", bean.getOrder_num()));
        orderPlace.setText(bean.getVillage_name());
        address.setText(bean.getHouse());
        orderType.setText(bean.getService_type());
        orderMoney.setText(String.format("%s%s", "¥", bean.getTotal()));
        tvBac.setText(bean.getRe_type());
        // The re_type text is written into this view, but the view is then hidden, so that text
        // never appears in the list.
        tvBac.setVisibility(View.GONE);
        orderState.setText(bean.getStatus_text());

        holder.getView(R.id.order_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, ApplyForAfterSalesStateActivity.class);
                intent.putExtra("id", bean.getId());
                // Passes the row's id and type "3", which is the same type value the maintenance
                // fragment uses for its list requests.
                intent.putExtra("type", "3");
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_maintainaftersale;
    }
}
