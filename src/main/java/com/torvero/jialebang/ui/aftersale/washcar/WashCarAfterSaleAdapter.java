/*
 * Binds each wash-car after-sale record into a list row showing its order number, car number, car
 * type, total, colour, status text and car image. Tapping the row opens
 * ApplyForAfterSalesStateActivity for that record.
 */
package com.torvero.jialebang.ui.aftersale.washcar;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.ListBaseAdapter;
import com.torvero.jialebang.adapter.SuperViewHolder;
import com.torvero.jialebang.ui.aftersale.ApplyForAfterSalesStateActivity;

public class WashCarAfterSaleAdapter extends ListBaseAdapter<WashCarAfterSaleBean.DataBean> {
    public WashCarAfterSaleAdapter(Context context) {
        super(context);
    }


    @Override
    public int getLayoutId() {
        return R.layout.adapter_washcaraftersale;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        // mDataList belongs to ListBaseAdapter and is indexed directly, so position must be below
        // the list's current size.
        WashCarAfterSaleBean.DataBean bean = mDataList.get(position);
        TextView order_number = (TextView) holder.getView(R.id.order_number);
        ImageView order_photo = (ImageView) holder.getView(R.id.order_photo);
        TextView order_name = (TextView) holder.getView(R.id.order_name);
        TextView order_name2 = (TextView) holder.getView(R.id.order_name2);
        TextView order_money = (TextView) holder.getView(R.id.order_money);
        TextView order_shuxing = (TextView) holder.getView(R.id.order_shuxing);
        TextView order_type = (TextView) holder.getView(R.id.order_type);
        TextView order_state = (TextView) holder.getView(R.id.order_state);
        // The label and the value are joined with no separator, so order "A1" shows as "订单号：A1".
        order_number.setText(String.format("%s%s","订单号：",bean.getOrder_num()));

        order_name.setText(bean.getCar_num());
        order_name2.setText(bean.getCar_type());
        order_money.setText(String.format("%s%s","¥",bean.getTotal()));
        order_shuxing.setText(bean.getCar_color());

        order_type.setText(bean.getRe_type());
        // The type text is still set, but the view is hidden in every row, so it never shows.
        order_type.setVisibility(View.GONE);
        order_state.setText(bean.getStatus_text());

        // Glide is keyed to the image view's own context; dontAnimate turns off the fade-in and
        // centerCrop fills the view by cropping.
        Glide.with(order_photo.getContext())
                .load(bean.getCar_img())
                .dontAnimate()
                .centerCrop()
                .into(order_photo);
        // A new listener is built on every bind and captures this bean, so a recycled row always
        // opens the record it now shows.
        holder.getView(R.id.order_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, ApplyForAfterSalesStateActivity.class);
                intent.putExtra("id", bean.getId());
                // "2" is the same type value the fragment sends when it fetches this list.
                intent.putExtra("type", "2");
                mContext.startActivity(intent);
            }
        });
    }


}
