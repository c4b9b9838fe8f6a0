/*
 * Shows stored-value card offers and passes a tap on the pay button to the listener set through
 * setOnItemListener. Each row works out its bonus, labels the city scope and validity, and tints
 * its background with the card's own colour.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.RechargeCardBean;
import com.torvero.jialebang.utils.AppUtil;

public class RechargeAdapter extends ListBaseAdapter<RechargeCardBean> {
    private onSwipeListener mOnSwipeListener;

    public RechargeAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_recharge;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        RechargeCardBean bean = getDataList().get(position);
        TextView tv_recharge_money = holder.getView(R.id.tv_recharge_money);
        TextView tv_pay_money = holder.getView(R.id.tv_pay_money);
        TextView tv_give_money = holder.getView(R.id.tv_give_money);
        TextView tv_city = holder.getView(R.id.tv_city);
        TextView tv_validity = holder.getView(R.id.txt_time);
        TextView tv_pay = holder.getView(R.id.tv_pay);
        tv_recharge_money.setText(bean.getRecharge_price() + "元储值卡");
        tv_pay_money.setText(bean.getPay_price() + "元");
        // Both prices must be numeric strings or parseDouble throws. For a card value of 100 and a
        // pay price of 80 the bonus is 20.0, and the text of a double always carries a decimal
        // point.
        double giveMoney = Double.parseDouble(bean.getRecharge_price()) - Double.parseDouble(bean.getPay_price());
        tv_give_money.setText("含赠送" + giveMoney + "元");

        if (AppUtil.isEmpty(bean.getCity())) {
            tv_city.setText("所有城市通用");
        } else {
            tv_city.setText("仅限" + bean.getCity());
        }

        // A validity of 0 means the card never expires; any other value is shown as given.
        if ("0".equals(bean.getValidity())) {
            tv_validity.setText("有效期:永久有效");
        } else {
            tv_validity.setText("有效期:" + bean.getValidity());
        }

        tv_pay.setOnClickListener(v -> {
            if (mOnSwipeListener != null) {
                mOnSwipeListener.onPay(position, bean);
            }
        });

        LinearLayout linearLayout = holder.getView(R.id.layou_root);
        // mutate gives this view its own copy of the drawable state, so the new colour does not
        // spread to other rows that use the same background. The background must be a
        // GradientDrawable or the cast throws.
        GradientDrawable myGrad = (GradientDrawable) linearLayout.getBackground().mutate();
        // The colour arrives without a leading hash, for example FF8800, and must parse as a hex
        // colour.
        myGrad.setColor(Color.parseColor("#" + bean.getColor()));
    }

    public interface onSwipeListener {
        void onPay(int pos, RechargeCardBean bean);
    }

    public void setOnItemListener(onSwipeListener mOnSwipeListener) {
        this.mOnSwipeListener = mOnSwipeListener;
    }
}
