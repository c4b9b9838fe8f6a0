/*
 * Lists previous payment entries, each as an icon and a title. The icon field holds a relative
 * path that is appended to a fixed server base address before Glide loads it centre-cropped, with
 * a placeholder shown until it arrives.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.HistoryPayListBean;

public class Avaiable2_1Adapter extends ListBaseAdapter<HistoryPayListBean> {

    public Avaiable2_1Adapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_avaiable2_1;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        HistoryPayListBean data = getDataList().get(position);

        ImageView ivIcon = (ImageView) holder.getView(R.id.iv_icon);
        TextView tvTitle = (TextView) holder.getView(R.id.tv_title);

        Glide.with(ivIcon.getContext())
                .load("http://api.app-server.example/" + data.getIcon())
                .placeholder(R.mipmap.b40_image)
                .centerCrop()
                .into(ivIcon);

        // Rows get no click handling here. Binding only sets this title from pay_title and the
        // icon above.
        tvTitle.setText(data.getPay_title());
    }


}
