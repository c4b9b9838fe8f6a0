/*
 * Shows each CarModelBean's name in a single text view of the adapter_carmodel2 row layout.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.widget.TextView;

import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.CarModelBean;

public class CarModel2Adapter extends ListBaseAdapter<CarModelBean> {

    public CarModel2Adapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_carmodel2;
    }



    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        // The bean is read once, and its name is the only field bound to the row.
        CarModelBean itemHolder = getDataList().get(position);
        TextView type = holder.getView(2131232180);
        TextView title = holder.getView(R.id.car_xinghao_);
        title.setText(itemHolder.getName());
    }
}
