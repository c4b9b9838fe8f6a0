/*
 * Shows specification key and value pairs, one pair per row, with both read from the same list
 * entry.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.widget.TextView;

import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.SpecificationBean;

public class SpecificationAdapter extends ListBaseAdapter<SpecificationBean> {
    public SpecificationAdapter(Context context) {
        super(context);
    }


    @Override
    public int getLayoutId() {
        return R.layout.adapter_specification;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        TextView title = holder.<TextView>getView(R.id.guige_title);
        TextView content = holder.<TextView>getView(R.id.guige_num);
        title.setText(getDataList().get(position).getKey());
        // The value is prefixed with five full-width spaces, which indents it inside its text
        // view.
        content.setText("　　　　　" + getDataList().get(position).getVal());
    }
}
