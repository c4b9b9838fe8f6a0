/*
 * Binds an after-sales list row with the same fields as MineAfterSale2Adapter, but loads getG_img
 * as a complete address and makes the row clickable. Tapping order_view opens
 * ApplyForAfterSalesStateActivity with the record id and a type of "1".
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.MineAfterSaleBean;
import com.torvero.jialebang.ui.aftersale.ApplyForAfterSalesStateActivity;

public class MineAfterSaleAdapter extends ListBaseAdapter<MineAfterSaleBean.DataBean>{
    public MineAfterSaleAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_mineaftersale;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {

        // The record is captured by the click listener below, so the id sent on a tap belongs to
        // the record bound at this moment.
        MineAfterSaleBean.DataBean mineAfterSaleBean = mDataList.get(position);
        /*订单号*/
        TextView order_number = holder.getView(R.id.order_number);
        /*订单图片*/
        ImageView order_photo = holder.getView(R.id.order_photo);
        /*订单名称*/
        TextView order_name = holder.getView(R.id.order_name);
        /*价钱*/
        TextView order_money = holder.getView(R.id.order_money);
        /*商品属性*/
        TextView order_shuxing = holder.getView(R.id.order_shuxing);
        /*数量*/
        TextView order_num = holder.getView(R.id.order_num);
        /*退款/退货*/
        TextView order_types =  holder.getView(R.id.order_type);
        /*订单完成状态*/
        TextView orderstate =  holder.getView(R.id.order_state);

        order_number.setText(String.format("%s%s", "订单号：", mineAfterSaleBean.getOrder_num()));
        order_name.setText(mineAfterSaleBean.getG_name());
        order_money.setText(String.format("%s%s", "¥", mineAfterSaleBean.getTotal()));
        order_shuxing.setText(mineAfterSaleBean.getG_intro());
        order_num.setText(String.format("%s%s", "×", mineAfterSaleBean.getNum()));
        order_types.setText(mineAfterSaleBean.getRe_type());
        orderstate.setText(mineAfterSaleBean.getStatus_text());
        // The value from getG_img is loaded as given, with no base URL prepended and no
        // placeholder set.
        Glide.with(order_photo.getContext())
                .load(mineAfterSaleBean.getG_img())
                .dontAnimate()
                .centerCrop()
                .into(order_photo);

        // Each bind sets a new listener that replaces the old one, so a recycled holder opens the
        // record it currently shows; getIdX supplies the id, not the order number.
        holder.getView(R.id.order_view).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, ApplyForAfterSalesStateActivity.class);
                intent.putExtra("id",mineAfterSaleBean.getIdX());
                intent.putExtra("type","1");
                mContext.startActivity(intent);
            }
        });
    }
}
