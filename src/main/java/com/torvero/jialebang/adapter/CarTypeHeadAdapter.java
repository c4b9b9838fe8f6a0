/*
 * Binds each CarNameBean's name and icon into a row, fetching the icon from the fixed remote host
 * joined with the bean's relative icon path.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.CarNameBean;

public class CarTypeHeadAdapter extends ListBaseAdapter<CarNameBean> {

    public CarTypeHeadAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_cartypehead;
    }



    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        ImageView img;
        TextView title;
        img = holder.getView(R.id.carimg);
        title = holder.getView(R.id.carname);
        title.setText(getDataList().get(position).getName());
        // No placeholder is set, so the image view stays empty until the icon has loaded.
        Glide.with(img.getContext())
                .load("http://api.homeservice.example/" + getDataList().get(position).getIcon())
                .dontAnimate()
                .into(img);
    }
}
