/*
 * Lists the cars of one brand group, each with its name and remote icon, and opens
 * CarModelActivity for the tapped car. The list is passed in through the constructor, as
 * CarTypeAdapter does for each group. The last row hides its divider.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.CarNameBean;
import com.torvero.jialebang.ui.mine.car.CarModelActivity;

import java.util.List;

public class CarTypeListAdapter extends ListBaseAdapter<CarNameBean> {


    public CarTypeListAdapter(Context context,List<CarNameBean> dataList) {
        super(context);
        // The given list becomes the adapter's data at construction, so it can bind without a
        // later setDataList call.
        setDataList(dataList);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_cartypelist;
    }



    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        ImageView img;
        TextView title;
        img = holder.getView(R.id.img_ct_img);
        title = holder.getView(R.id.img_ct_name);
        title.setText(getDataList().get(position).getName());
        Glide.with(img.getContext())
                .load("http://api.homeservice.example/" + getDataList().get(position).getIcon())
                .dontAnimate()
                .into(img);

        // The divider shows on every row except the last; for example, with 4 cars, position 3
        // hides it.
        if (position == mDataList.size() - 1){
            holder.getView(R.id.car_line).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.car_line).setVisibility(View.VISIBLE);
        }
        // The extras hold a bundle under "TAG_BUNDLE" with the car's id as "pid" and its name as
        // "carname". They also hold "LAST_ACT", set to "CarTypeListAdapter", since getClass()
        // inside the lambda refers to this adapter.
        holder.getView(R.id.layout_main).setOnClickListener(v -> {
            Intent intent = new Intent(mContext, CarModelActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("pid",getDataList().get(position).getId());
            bundle.putString("carname",getDataList().get(position).getName());
            intent.putExtra("TAG_BUNDLE", bundle);
            intent.putExtra("LAST_ACT", getClass().getSimpleName());
            mContext.startActivity(intent);
        });
    }
}
