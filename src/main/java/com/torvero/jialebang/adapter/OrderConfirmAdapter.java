/*
 * Binds goods lines on an order confirmation screen: image, name, intro, the old price struck
 * through beside the new price, the quantity, and an optional unit suffix.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.OrderConfirmBean;

public class OrderConfirmAdapter extends ListBaseAdapter<OrderConfirmBean.DataBean.ListBean> {
    public OrderConfirmAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_orderconfirm;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        OrderConfirmBean.DataBean.ListBean bean = getDataList().get(position);
        TextView text = holder.getView(R.id.goods_price);
        text.setText("¥" + bean.getG_price());
        // OR-ing in the strike-through flag keeps the paint's existing flags, such as
        // anti-aliasing. The flag stays on the recycled TextView, which does no harm here since
        // every row sets it anyway.
        text.getPaint().setFlags(text.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        ImageView imageView = holder.getView(R.id.goods_img);
        Glide.with(imageView.getContext())
                .load("http://api.example/" + bean.getG_img())
                .placeholder(R.mipmap.b40_image)
                .dontAnimate()
                .centerCrop()
                .into(imageView);
        holder.<TextView>getView(R.id.goods_name).setText(bean.getG_name());
        holder.<TextView>getView(R.id.goods_info).setText(bean.getG_intro());
        holder.<TextView>getView(R.id.txt_new_price).setText("¥" + bean.getG_new_price());
        holder.<TextView>getView(R.id.txt_num).setText("x" + bean.getG_num());
        TextView tv_unit = holder.<TextView>getView(R.id.tv_unit);
        // TextUtils.isEmpty treats both null and empty units as missing. INVISIBLE rather than
        // GONE keeps the unit's space so the row layout does not shift. A unit such as kg shows as
        // /kg.
        if (TextUtils.isEmpty(bean.getUnit())){
            tv_unit.setVisibility(View.INVISIBLE);
        }else {
            tv_unit.setVisibility(View.VISIBLE);
            tv_unit.setText("/"+bean.getUnit());
        }
    }
}
