/*
 * Shows each service type as a logo with rounded corners, together with its title, both read from
 * the same list entry.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.OtherServeBean;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class OtherServeAdapter extends ListBaseAdapter<OtherServeBean.DataBean> {
    public OtherServeAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_otherserve;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        ImageView iv_type=holder.getView(R.id.iv_type);
        // The logo path is appended to the server base address, and the placeholder shows until
        // the image loads. All four corners get a 30-pixel radius with no margin. With no crop
        // step, the rounding applies to the image in its loaded shape.
        Glide.with(iv_type.getContext())
                .load("http://api.example/" + getDataList().get(position).getLog())
                .placeholder(R.mipmap.b40_image)
                .transform(new RoundedCornersTransformation(30, 0, RoundedCornersTransformation.CornerType.ALL))
                .dontAnimate()
                .into(iv_type);
        holder.<TextView>getView(R.id.txt_type).setText(getDataList().get(position).getTitle());
    }
}
