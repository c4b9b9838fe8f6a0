/*
 * Fills one row of the transaction history list for each RechargeListBean record, choosing the
 * sign, colour, label and timestamp from the record's ore_type, where 1 is a top-up, 2 a purchase
 * and 3 a refund, as the code's own comments mark them.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.RechargeListBean;
import com.torvero.jialebang.utils.AppUtil;

/**
 * 交易明细适配器
 */
public class DetailsAdapter extends ListBaseAdapter<RechargeListBean.DataBeanX.DataBean> {

    public DetailsAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_details;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        RechargeListBean.DataBeanX.DataBean bean = getDataList().get(position);

        TextView txtResult = holder.getView(R.id.txt_result);//失败
        TextView txtTime = holder.getView(R.id.txt_time);//时间
        TextView txtOrder = holder.getView(R.id.txt_order);//订单号
        TextView txtPrice = holder.getView(R.id.txt_price);//价格
        TextView txtName = holder.getView(R.id.txt_name);//类型

        txtOrder.setText("订单号:" + bean.getOre_order_num());
        // Result and time are cleared first so a holder last bound to a failed top-up does not
        // keep its text; price and name are not reset, so a type other than 1, 2 or 3 leaves
        // whatever they held before.
        txtResult.setText("");
        txtTime.setText("");
        if (bean.getOre_type() == 1) {//充值
            txtPrice.setText("+¥" + bean.getOre_price());
            txtPrice.setTextColor(mContext.getResources().getColor(R.color.adapter_details_addtxtcolor, null));
            txtName.setText("充值");
            // Only ore_is_pay equal to "1" counts as paid and shows the pay time; any other value
            // is shown as failed, with the create time and a different price colour.
            if (bean.getOre_is_pay().equals("1")) {//充值成功
                // The time string goes through Long.valueOf and AppUtil.getDateTime with a
                // date-only pattern, so a non-numeric value throws NumberFormatException.
                txtTime.setText(AppUtil.getDateTime(Long.valueOf(bean.getOre_pay_time()), "yyyy/MM/dd "));
            } else {//充值失败
                txtPrice.setTextColor(Color.parseColor("#e34d12"));
                txtResult.setText("(充值失败)");
                txtTime.setText(AppUtil.getDateTime(Long.valueOf(bean.getOre_create_time()), "yyyy/MM/dd "));

            }

        } else if (bean.getOre_type() == 3) {//退款
            txtPrice.setText("+¥" + bean.getOre_price());
            txtPrice.setTextColor(mContext.getResources().getColor(R.color.adapter_details_addtxtcolor, null));
            txtName.setText("退款");
            txtTime.setText(AppUtil.getDateTime(Long.valueOf(bean.getOre_create_time()), "yyyy/MM/dd "));
        } else if (bean.getOre_type() == 2) {//消费
            txtPrice.setText("-¥" + bean.getOre_price());
            txtPrice.setTextColor(mContext.getResources().getColor(R.color.adapter_details_subtxtcolor, null));
            txtName.setText(bean.getNote());
            txtTime.setText(AppUtil.getDateTime(Long.valueOf(bean.getOre_create_time()), "yyyy/MM/dd "));
        }
    }
}
