/*
 * Binds one goods line inside a market order card: image, name, new price, struck-through old
 * price, intro and quantity. When the order holds more than one item and this item's status is "8"
 * or "9", the line shows its own after-sales button. For status "8" it also shows an evaluate
 * button, and both buttons open their screens with the item serialized to JSON by Gson. A tap on
 * the line itself goes to the onSwipeListener registered by the outer order adapter, which opens
 * the order details.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.GoodsOrderCodeBean;
import com.torvero.jialebang.ui.aftersale.ApplyForAfterSalesActivity;
import com.torvero.jialebang.ui.order.MineOrderEvaluateActivity;
import com.torvero.jialebang.utils.AppUtil;

public class MarketAllAdapter_Adapter extends ListBaseAdapter<GoodsOrderCodeBean.DataBean.GoodsBean> implements View.OnClickListener {
    /**
     * Order number of the parent order, sent with after-sales requests so the request carries the
     * order as well as the item.
     */
    String order_num;

    public MarketAllAdapter_Adapter(Context context, String order_num) {
        super(context);
        this.order_num = order_num;
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_adapter_market;
    }


    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        final GoodsOrderCodeBean.DataBean.GoodsBean adapterBean = getDataList().get(position);

        LinearLayout bottom_button = holder.getView(R.id.bottom_button);//下面按钮
        TextView evaluate = holder.getView(R.id.evaluate);

        // The size check keeps single-item orders from showing a second set of buttons, since the
        // outer order row shows them in that case. Example: two items with statuses 8 and 3 give
        // the first line after-sales plus evaluate, while the second line hides its button bar.
        if (getDataList().size() > 1 && (adapterBean.getStatus().equals("8") || adapterBean.getStatus().equals("9"))) {
            bottom_button.setVisibility(View.VISIBLE);
            holder.getView(R.id.after).setOnClickListener(v -> {
                Intent intent = new Intent(mContext, ApplyForAfterSalesActivity.class);
                intent.putExtra("r_class", "1");
                intent.putExtra("order_num", order_num);
                intent.putExtra("marketAllJson", new Gson().toJson(adapterBean));
                mContext.startActivity(intent);
            });
            if (adapterBean.getStatus().equals("8")) {
                evaluate.setVisibility(View.VISIBLE);
                evaluate.setOnClickListener(v -> {
                    Intent intent = new Intent(mContext, MineOrderEvaluateActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("marketAll", new Gson().toJson(adapterBean));
                    intent.putExtra("TAG_BUNDLE", bundle);
                    mContext.startActivity(intent);

                });

            } else {
                evaluate.setVisibility(View.GONE);
            }
        } else {
            bottom_button.setVisibility(View.GONE);
        }


        ImageView goods_img = holder.getView(R.id.goods_img);
        // The item's image path is appended to a fixed base URL; a placeholder shows until loading
        // finishes, and dontAnimate skips the transition.
        Glide.with(goods_img.getContext())
                .load("http://api.shop.example/" + adapterBean.getG_img())
                .placeholder(R.mipmap.b40_image)
                .dontAnimate()
                .centerCrop()
                .into(goods_img);

        TextView goods_name = holder.getView(R.id.goods_name);
        goods_name.setText(adapterBean.getG_name());

        TextView goods_new_price = holder.getView(R.id.txt_new_price);//新价格
        goods_new_price.setText("￥" + adapterBean.getNew_price());

        TextView goods_price = holder.getView(R.id.txt_original_price);//旧价格
        // setFlags replaces every paint flag at once, which is why anti-aliasing is switched back
        // on right after the strike-through flag is set.
        goods_price.setText("￥" + adapterBean.getPrice());
        //添加横线
        goods_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        //抗锯齿
        goods_price.getPaint().setAntiAlias(true);

        TextView goods_info = holder.getView(R.id.goods_info);//简介
        goods_info.setText(adapterBean.getG_intro());

        TextView goods_num = holder.getView(R.id.goods_num);//数量
        goods_num.setText("x" + adapterBean.getNum());

        // Forwards the position and the bean; nothing happens until the outer adapter calls
        // setOnItemListener.
        holder.getView(R.id.order).setOnClickListener(view -> {
            if (null != mOnSwipeListener) {
                mOnSwipeListener.onItem(position, adapterBean);
            }
        });

    }

    @Override
    public void onClick(View view) {

        // Drops rapid repeat clicks reported by AppUtil.isFastClick before dispatching on the view
        // id.
        if (AppUtil.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.after:
                mContext.startActivity(new Intent(mContext, ApplyForAfterSalesActivity.class));
                break;
            case R.id.evaluate:
                mContext.startActivity(new Intent(mContext, MineOrderEvaluateActivity.class));
                break;
            default:
                break;
        }
    }

    public void setOnItemListener(onSwipeListener onSwipeListener) {
        mOnSwipeListener = onSwipeListener;
    }

    /**
     * Declared after its setter; it is null until setOnItemListener is called, and the tap lambda
     * checks for that.
     */
    private onSwipeListener mOnSwipeListener;

    public interface onSwipeListener {

        void onItem(int position, GoodsOrderCodeBean.DataBean.GoodsBean adapterBean);
    }
}
