/*
 * Shows each entry's cost name with its logo cropped to a circle.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.OnLineAvaiableBean;

public class OnLineAvaiableAdapter extends ListBaseAdapter<OnLineAvaiableBean.DataBeanX.DataBean> {

    public OnLineAvaiableAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_onlineavaiable;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        holder.<TextView>getView(R.id.txt_name).setText(getDataList().get(position).getCost_name());
        ImageView imageView = holder.getView(R.id.img_picture);
        // The logo value goes to Glide as it is, with no server base prefix, so it must already be
        // an address Glide can load. CircleCrop makes the image round.
        Glide.with(imageView.getContext())
                .load(getDataList().get(position).getCost_log())
                .transform(new CircleCrop())
                .dontAnimate()
                .into(imageView);
    }
}
