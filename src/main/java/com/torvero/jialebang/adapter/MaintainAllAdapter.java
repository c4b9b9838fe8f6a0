/*
 * Binds repair orders into cards whose status label, button groups and actions depend on the
 * order's d_state code. Because rows are recycled, each bind first resets the group visibility,
 * the evaluate, delete and pay buttons, and the label colour, then turns on what the current state
 * needs. Taps either open other screens with the order number or with the order serialised to JSON
 * by Gson, or, after a confirmation dialog, hand the order to the ClickOper given at construction.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.RepairsBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.ui.aftersale.ApplyForAfterSalesActivity;
import com.torvero.jialebang.ui.dialog.OrderConfirmDialog;
import com.torvero.jialebang.ui.order.MineOrderEvaluateActivity;
import com.torvero.jialebang.ui.order.maintain.MaintainOrderDetailsActivity;
import com.torvero.jialebang.ui.property.Second.PaymentActivity;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.StringUtils;

public class MaintainAllAdapter extends ListBaseAdapter<RepairsBean.DataBeanX.DataBean> {
    /**
     * Receives the cancel, delete and confirm-service actions after the user accepts the matching
     * dialog; it is never null-checked, so it must be supplied.
     */
    private ClickOper clickOper;

    public MaintainAllAdapter(Context context, ClickOper clickOper) {
        super(context);
        this.clickOper = clickOper;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        RepairsBean.DataBeanX.DataBean bean = getDataList().get(position);
        TextView state = holder.getView(R.id.state);//状态
        TextView order_num = holder.getView(R.id.order_num);//订单号
        TextView order_palce = holder.getView(R.id.order_palce);//地址
        TextView order_address = holder.getView(R.id.order_address);//维修项目
        TextView order_money = holder.getView(R.id.order_money);//价格
        TextView cancel = holder.getView(R.id.cancel);//取消订单
        TextView pay = holder.getView(R.id.pay);//立即付款
        ImageView iv_icon = holder.getView(R.id.iv_icon);//商品图标
        LinearLayout stay_payment = holder.getView(R.id.stay_payment);
        LinearLayout stay_shipment = holder.getView(R.id.stay_shipment);
        LinearLayout stay_receiving = holder.getView(R.id.stay_receiving);
        LinearLayout stay_evaluate = holder.getView(R.id.stay_evaluate);
        stay_payment.setVisibility(View.GONE);
        stay_shipment.setVisibility(View.GONE);
        stay_receiving.setVisibility(View.GONE);
        stay_evaluate.setVisibility(View.GONE);
        holder.getView(R.id.evaluate).setVisibility(View.VISIBLE);
        holder.getView(R.id.del).setVisibility(View.VISIBLE);
        // The label's original colour list is stored in a tag on first bind and restored on every
        // bind, so the green set for "-6" does not leak into a recycled row showing another state.
        if (state.getTag(R.id.state) == null) {
            state.setTag(R.id.state, state.getTextColors());
        }
        state.setTextColor((ColorStateList) state.getTag(R.id.state));

        pay.setVisibility(View.GONE);// 立即付款默认不显示
        // Codes map to labels as follows. "4" is awaiting service, with cancel shown. "5" is in
        // service. "9" is evaluated, with evaluate hidden. "-6" is served, in green, with delete
        // hidden. "-2" is cancelled and "-9" is refund or after-sales. "0" or "1" is awaiting
        // payment, with the pay button. "-1" uses the finished string resource and "-5" is
        // deleted. Any other code leaves the groups hidden.
        if ("4".equals(mDataList.get(position).getD_state())) {
            state.setText("待服务");
            stay_payment.setVisibility(View.VISIBLE);
            cancel.setVisibility(View.VISIBLE);
        } else if ("5".equals(mDataList.get(position).getD_state())) {
            state.setText("服务中");
        } else if ("9".equals(mDataList.get(position).getD_state())) {
            state.setText("已评价");
            stay_evaluate.setVisibility(View.VISIBLE);
            holder.getView(R.id.evaluate).setVisibility(View.GONE);
        } else if ("-6".equals(mDataList.get(position).getD_state())) {
            stay_evaluate.setVisibility(View.VISIBLE);
            holder.getView(R.id.del).setVisibility(View.GONE);
            state.setText("已服务");
            state.setTextColor(Color.parseColor("#7AC04C"));
        } else if ("-2".equals(mDataList.get(position).getD_state())) {
            stay_shipment.setVisibility(View.VISIBLE);
            state.setText("取消订单");
        } else if ("-9".equals(mDataList.get(position).getD_state())) {
            stay_shipment.setVisibility(View.VISIBLE);
            state.setText("退款/售后");
        } else if ("1".equals(mDataList.get(position).getD_state()) || "0".equals(mDataList.get(position).getD_state())) {
            stay_payment.setVisibility(View.VISIBLE);
            state.setText("待付款");
            pay.setVisibility(View.VISIBLE);
            // The payment screen gets the price, the order number and fixed page-type and
            // order-type markers; the cast requires mContext to be a BaseActivity or it throws
            // ClassCastException.
            pay.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                bundle.putString("total_price", bean.getO_price());
                bundle.putString("page_type", "MAINTAINACTIVITY_TYPE");
                bundle.putString("order_type", "buy");
                bundle.putString("order_num", bean.getD_order_num());
                ((BaseActivity) mContext).startAct(PaymentActivity.class, bundle);
            });
        } else if ("-1".equals(mDataList.get(position).getD_state())) {
            stay_shipment.setVisibility(View.VISIBLE);
            state.setText(StringUtils.INSTANCE.getString(R.string.order_finished));
        } else if ("-5".equals(mDataList.get(position).getD_state())) {
            stay_shipment.setVisibility(View.VISIBLE);
            state.setText("删除订单");
        }

        order_num.setText(String.format("%s%s", "订单号：", mDataList.get(position).getD_order_num()));
        order_palce.setText(bean.getAddress());

        //拼接维修项目名，以顿号分隔
        String Nam = "";
        if (bean.getRepairs_types() != null) {
            for (RepairsBean.DataBeanX.DataBean.RepairsTypesBean name : bean.getRepairs_types()) {
                Nam = Nam + name.getRepairs_title() + "、";
            }
        }

        if (AppUtil.isNoEmpty(Nam)) {
            order_address.setText("维修项目：" + Nam.substring(0, Nam.length() - 1));
            order_address.setVisibility(View.VISIBLE);
        } else {
            order_address.setVisibility(View.GONE);
        }

        // An empty or null price is shown as 0.
        if (!TextUtils.isEmpty(mDataList.get(position).getO_price())) {
            order_money.setText(String.format("%s", mDataList.get(position).getO_price()));
        } else {
            order_money.setText(String.format("%s", "0"));
        }

        // Every handler is attached on every row, whichever buttons the state made visible.
        holder.getView(R.id.order).setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(mContext, MaintainOrderDetailsActivity.class);
            // The order number, not a separate id, is sent under the repairs_id key.
            intent.putExtra("repairs_id", mDataList.get(position).getD_order_num());
            mContext.startActivity(intent);
        });

        holder.getView(R.id.evaluate).setOnClickListener(v -> {
            Intent intent = new Intent(mContext, MineOrderEvaluateActivity.class);
            intent.putExtra("r_class", "3");
            intent.putExtra("maintainAllJsons", new Gson().toJson(mDataList.get(position)));
            mContext.startActivity(intent);
        });

        holder.getView(R.id.cancel).setOnClickListener(v -> {
            RepairsBean.DataBeanX.DataBean dataBean = getDataList().get(position);
            int online_pay = dataBean.online_pay;
            // When online_pay is 1, cancelling opens the after-sales screen as a refund-only
            // request carrying the order as JSON. Any other value asks for confirmation and then
            // hands the order to clickOper.onCancel.
            if (online_pay == 1) {
                Intent intent = new Intent(mContext, ApplyForAfterSalesActivity.class);
                intent.putExtra("r_class", "3");
                intent.putExtra("order_num", dataBean.getD_order_num());
                intent.putExtra("g_type", "仅退款");
                intent.putExtra("maintainAllJson", new Gson().toJson(dataBean));
                mContext.startActivity(intent);
            } else {
                OrderConfirmDialog dialog = new OrderConfirmDialog(mContext, "确定要取消该订单吗？");
                // The dialog is dismissed before the callback runs, so it is already closed
                // whatever the callback then does.
                dialog.setListener(v1 -> {
                    dialog.dismiss();
                    clickOper.onCancel(mDataList.get(position));
                });
                dialog.show();
            }


        });

        holder.getView(R.id.del).setOnClickListener(v -> {
            OrderConfirmDialog dialog = new OrderConfirmDialog(mContext, "确定要删除该订单吗？");
            dialog.setListener(v1 -> {
                dialog.dismiss();
                clickOper.onDel(mDataList.get(position));
            });
            dialog.show();
        });

        // Opens after-sales with the order as JSON but without the g_type extra that the
        // online-pay cancel path sends.
        holder.getView(R.id.after).setOnClickListener(v -> {
            Intent intent = new Intent(mContext, ApplyForAfterSalesActivity.class);
            intent.putExtra("r_class", "3");
            intent.putExtra("order_num", mDataList.get(position).getD_order_num());
            intent.putExtra("maintainAllJson", new Gson().toJson(mDataList.get(position)));
            mContext.startActivity(intent);
        });

        holder.getView(R.id.confirm).setOnClickListener(v -> {
            // Service confirmation reaches clickOper.onConfirmService only once the user accepts
            // the dialog.
            OrderConfirmDialog dialog = new OrderConfirmDialog(mContext, "已为您服务再点击确认服务哦！");

            dialog.setListener(v1 -> {
                dialog.dismiss();
                clickOper.onConfirmService(mDataList.get(position));
            });
            dialog.show();
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_maintainall;
    }

    /**
     * Implemented by the host to carry out the order actions; each method receives the bean of the
     * row that was tapped.
     */
    public interface ClickOper {
        void onDel(RepairsBean.DataBeanX.DataBean data);

        void onConfirmService(RepairsBean.DataBeanX.DataBean data);

        void onCancel(RepairsBean.DataBeanX.DataBean data);
    }
}
