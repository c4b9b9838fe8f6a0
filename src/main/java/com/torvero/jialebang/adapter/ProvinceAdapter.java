/*
 * Shows a plain list of province names, one text row for each string in the data list.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.widget.TextView;

import com.torvero.jialebang.R;

public class ProvinceAdapter extends ListBaseAdapter<String> {
    public ProvinceAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_province;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        // The string is shown unchanged, and a null entry leaves the row blank.
        holder.<TextView>getView(R.id.tv_province).setText(getDataList().get(position));
    }
}
