/*
 * Binds each CityBean's village name into the single title view of the adapter_city row.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.widget.TextView;

import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.CityBean;

public class CityAdapter extends ListBaseAdapter<CityBean> {

    public CityAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_city;
    }


    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        TextView title;
        title = holder.getView(R.id.title);
        title.setText(mDataList.get(position).getVillage_name());
    }
}
