/*
 * Shows a user's community service payment orders with status, order number, address, title and
 * price. Unpaid orders split on o_img: with an image they read as pending check, and without one
 * they read as unpaid and show pay and delete buttons. Tapping the card opens the detail screen
 * with the serialised bean. Pay starts PaymentActivity and finishes the host activity, and delete
 * asks for confirmation before handing the bean to ClickOper.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.AvaiableAllBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.common.BaseDialog;
import com.torvero.jialebang.ui.dialog.OrderConfirmDialog;
import com.torvero.jialebang.ui.order.avaiable.AvaiableOrderDetailsActivity;
import com.torvero.jialebang.ui.property.CommunityAvaiableActivity;
import com.torvero.jialebang.ui.property.Second.PaymentActivity;
import com.torvero.jialebang.utils.StringUtils;

import java.io.Serializable;

public class AvaiableAllAdapter extends ListBaseAdapter<AvaiableAllBean.DataBeanX.DataBean> {

    private ClickOper clickOper;
    /**
     * Kept apart from mContext because the pay handler casts it to BaseActivity to call startAct
     * and finish, so the context passed in must be a BaseActivity.
     */
    private Context context;

    public AvaiableAllAdapter(Context context, ClickOper clickOper) {
        super(context);
        this.clickOper = clickOper;
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_avaiableall;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        AvaiableAllBean.DataBeanX.DataBean bean = getDataList().get(position);

        TextView state = (TextView) holder.getView(R.id.state);
        TextView orderNum = (TextView) holder.getView(R.id.order_num);
        TextView order_place = (TextView) holder.getView(R.id.order_place);
        TextView order_address = (TextView) holder.getView(R.id.order_address);
        TextView order_money = (TextView) holder.getView(R.id.order_money);
        TextView btnDelete = (TextView) holder.getView(R.id.btnDelete);
        TextView btnPay = (TextView) holder.getView(R.id.btnPay);

        // Both buttons are hidden first, so a recycled row shows them only when the unpaid,
        // no-image branch turns them back on.
        btnDelete.setVisibility(View.GONE);
        btnPay.setVisibility(View.GONE);

        AvaiableAllBean.DataBeanX.DataBean data = mDataList.get(position);

        // Any o_is_pay other than "0", null included, is shown as 成功 in the add text colour.
        if ("0".equals(data.getO_is_pay())){
            // Any non-null o_img, even an empty one, selects the un_check text and keeps both
            // buttons hidden.
            if (data.getO_img() != null) {
                state.setText(StringUtils.INSTANCE.getString(R.string.un_check));
            } else {
                state.setText(StringUtils.INSTANCE.getString(R.string.un_pay));
                btnDelete.setVisibility(View.VISIBLE);
                btnPay.setVisibility(View.VISIBLE);
            }
            state.setTextColor(mContext.getResources().getColor(R.color.adapter_details_subtxtcolor));
        } else {
            state.setText("成功");
            state.setTextColor(mContext.getResources().getColor(R.color.adapter_details_addtxtcolor));
        }

        orderNum.setText(String.format("%s%s", "订单号：", data.getO_num()));
        order_place.setText(String.format("%s", bean.getAddress()));
        order_address.setText(String.format("%s", bean.getPay_title()));
        order_money.setText(String.format("%s%s", "¥", bean.getO_price()));

        holder.getView(R.id.order).setOnClickListener(v->{
            Intent intent = new Intent();
            intent.setClass(mContext, AvaiableOrderDetailsActivity.class);
            // The whole bean travels in the intent under the key "avaiable", so the cast to
            // Serializable must hold for this item type.
            intent.putExtra("avaiable", (Serializable) getDataList().get(position));
            mContext.startActivity(intent);
        });


        // The payment screen receives o_final_price rather than the o_price shown on the card,
        // together with the order number, the community page type and order_type "buy". The host
        // activity is then finished, so leaving payment does not return to this list.
        btnPay.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("total_price",bean.getO_final_price());
            bundle.putString("page_type", CommunityAvaiableActivity.COMMUNITYAVAIABLEACTIVITY);
            bundle.putString("order_type", "buy");
            bundle.putString("order_num",bean.getO_num());
            ((BaseActivity) context).startAct(PaymentActivity.class, bundle);
            ((BaseActivity) context).finish();
        });


        btnDelete.setOnClickListener(v -> {
            OrderConfirmDialog dialog = new OrderConfirmDialog(mContext, "确定要删除该订单吗？");
            // The dialog is dismissed before onDel runs. The adapter does not remove the row
            // itself and leaves that to the ClickOper.
            dialog.setListener(new BaseDialog.OnConfirmListener() {
                @Override
                public void onConfirm(BaseDialog baseDialog) {
                    dialog.dismiss();
                    clickOper.onDel(data);
                }
            });
            dialog.show();
        });


    }

    /**
     * The callback receives the order bean itself, not a position.
     */
    public interface ClickOper {
        void onDel(AvaiableAllBean.DataBeanX.DataBean pos);
    }
}
