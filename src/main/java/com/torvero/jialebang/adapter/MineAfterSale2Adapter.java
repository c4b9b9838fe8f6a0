/*
 * Binds a read-only after-sales record: order number, goods image, name, total, intro, quantity,
 * return type and status text, with no click handling. Labelled values are assembled with
 * String.format("%s%s", label, value), which puts the order-number label, ¥ or × in front of the
 * value.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.MineAfterSaleBean;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class MineAfterSale2Adapter extends ListBaseAdapter<MineAfterSaleBean.DataBean>{
    public MineAfterSale2Adapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_mineaftersale2;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        TextView order_money2 = holder.getView(R.id.order_money2);
        // The strike-through is reapplied on every bind; setFlags replaces all paint flags, so
        // anti-aliasing has to be set again afterwards.
        order_money2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        //抗锯齿
        order_money2.getPaint().setAntiAlias(true);
        MineAfterSaleBean.DataBean mineAfterSaleBean = mDataList.get(position);
        TextView order_number = holder.getView(R.id.order_number);//订单号
        ImageView order_photo = holder.getView(R.id.order_photo);//图片
        TextView order_name = holder.getView(R.id.order_name);//名称
        TextView order_money = holder.getView(R.id.order_money);//新价格
        TextView order_shuxing = holder.getView(R.id.order_shuxing);//属性
        TextView order_num = holder.getView(R.id.order_num);//个数
        TextView order_types = holder.getView(R.id.order_type);
        TextView orderstate = holder.getView(R.id.order_state);

        // Example: order number 123 shows as 订单号：123, a total of 9.9 as ¥9.9 and a quantity of 2
        // as ×2.
        order_number.setText(String.format("%s%s", "订单号：", mineAfterSaleBean.getOrder_num()));
        order_name.setText(mineAfterSaleBean.getG_name());
        order_money.setText(String.format("%s%s", "¥", mineAfterSaleBean.getTotal()));
        order_shuxing.setText(mineAfterSaleBean.getG_intro());
        order_num.setText(String.format("%s%s", "×", mineAfterSaleBean.getNum()));
        order_types.setText(mineAfterSaleBean.getRe_type());
        orderstate.setText(mineAfterSaleBean.getStatus_text());
        // The relative image path is prefixed with a fixed base URL. CenterCrop runs before the
        // rounded-corner transformation (radius 5, margin 0), so the corners are cut from the
        // already cropped image.
        Glide.with(order_photo.getContext())
                .load("http://api.shop.example/" + mineAfterSaleBean.getG_img())
                .placeholder(R.mipmap.b40_image)
                .dontAnimate()
                .transform(new CenterCrop(),
                        new RoundedCornersTransformation(
                                5, 0))
                .into(order_photo);
    }
}
