/*
 * Binds each CarModelBean's name into the car_xinghao_ text of the same row layout CarModelAdapter
 * uses. It has none of that adapter's callback or row-0 divider handling.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.widget.TextView;

import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.CarModelBean;

public class CarModelHeaderAdapter extends ListBaseAdapter<CarModelBean> {


    public CarModelHeaderAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_carmodel;
    }



    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        TextView title;
        title = holder.getView(R.id.car_xinghao_);
        title.setText(getDataList().get(position).getName());
        title.setOnClickListener(v -> {

        });
    }

}
