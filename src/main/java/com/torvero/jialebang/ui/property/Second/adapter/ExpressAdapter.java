/*
 * Binds a list of ExpressBean items into rows of adapter_express, showing the mail name and two
 * thumbnails. Each thumbnail path comes from the "|"-separated mail image string, falling back to
 * the bean's own img field, and Glide loads it from a fixed host prefix.
 */
package com.torvero.jialebang.ui.property.Second.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.ListBaseAdapter;
import com.torvero.jialebang.adapter.SuperViewHolder;
import com.torvero.jialebang.bean.ExpressBean;
import com.torvero.jialebang.utils.AppUtil;

public class ExpressAdapter extends ListBaseAdapter<ExpressBean> {

    public ExpressAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_express;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        // The item is read from the base adapter's data list, so position must be within that
        // list's current size.
        ExpressBean bean = getDataList().get(position);

        TextView tvContent = (TextView) holder.getView(R.id.tv_content);
        tvContent.setText(bean.getMail_name());

        ImageView ivIcon1 = (ImageView) holder.getView(R.id.iv_icon1);
        ImageView ivIcon2 = (ImageView) holder.getView(R.id.iv_icon2);

        // 图片以“|”分隔，不足两张时使用默认图片
        String imgs1 = bean.img;
        String imgs2 = bean.img;
        // With "a.jpg|b.jpg" each slot gets its own path; with just "a.jpg" the second slot keeps
        // bean.img, and segments after the second are ignored.
        if (AppUtil.isNoEmpty(bean.getMail_img())) {
            String[] str = bean.getMail_img().split("\\|");
            if (str.length>=1){
                imgs1 = str[0];
            }
            if (str.length>=2){
                imgs2 = str[1];
            }

        }

        // The placeholder shows while the image loads, and dontAnimate turns off Glide's crossfade
        // when a recycled row gets a new image.
        Glide.with(ivIcon1.getContext())
                .load("http://api.homeservice.example/" + imgs1) // 图片地址
                // 图片加载时的显示
                .placeholder(R.mipmap.b31_bg1)
                // 取消动画
                .dontAnimate()
                .centerCrop()
                // 控件
                .into(ivIcon1);

        Glide.with(ivIcon2.getContext())
                .load("http://api.homeservice.example/" + imgs2) // 图片地址
                // 图片加载时的显示
                .placeholder(R.mipmap.b31_bg2)
                // 取消动画
                .dontAnimate()
                .centerCrop()
                // 控件
                .into(ivIcon2);

    }
}
