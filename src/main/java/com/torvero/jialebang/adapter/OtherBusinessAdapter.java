/*
 * Shows each business entry as a logo, loaded relative to the server base address and
 * centre-cropped, with its title beside it.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.OtherBusinessBean;

public class OtherBusinessAdapter extends ListBaseAdapter<OtherBusinessBean> {
    public OtherBusinessAdapter(Context context) {
        super(context);
    }
    @Override
    public int getLayoutId() {
        return R.layout.adapter_otherbusiness;

    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        LinearLayout layout_main=holder.getView(R.id.layout_main);
        ImageView san_icon=holder.getView(R.id.san_icon);
        TextView san_name=holder.getView(R.id.san_name);
        // dontAnimate drops Glide's default fade, and centerCrop fills the icon bounds by cropping
        // whatever part of the image overflows them.
        Glide.with(san_icon.getContext())
                .load("http://api.example/" + getDataList().get(position).getLog())
                .dontAnimate()
                .centerCrop()
                .into(san_icon);
        san_name.setText(getDataList().get(position).getTitle());

    }
}
