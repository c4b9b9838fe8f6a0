/*
 * Shows wish entries, each with a title and a checkbox whose state is kept in the bean's check
 * field. The checkbox and the whole row (myquark) both toggle that field, and the row handler also
 * flips the checkbox so view and bean stay in step. The last row hides its divider.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.WishBean;

public class WishAdapter extends ListBaseAdapter<WishBean> {
    public WishAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_wish;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        WishBean bean = getDataList().get(position);
        TextView tv_title = holder.getView(R.id.tv_title);
        CheckBox cb_check = holder.getView(R.id.cb_check);
        tv_title.setText(bean.getTitle());
        // Set from the bean on every bind, since a rebound view may still show another entry's
        // state.
        cb_check.setChecked(bean.check);
        cb_check.setOnClickListener(v -> {
            if ( cb_check.isChecked()){
                bean.check=true;
            }else {
                bean.check=false;
            }
        });
        View iv_line = holder.getView(R.id.iv_line);
        if (getDataList().size()-1==position){
            iv_line.setVisibility(View.GONE);
        }else {
            iv_line.setVisibility(View.VISIBLE);
        }
        holder.getView(R.id.myquark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles from the bean value rather than the view, so a row tap and a checkbox
                // tap leave the same result.
                if (bean.check){
                    cb_check.setChecked(false);
                    bean.check=false;
                }else {
                    cb_check.setChecked(true);
                    bean.check=true;
                }
            }
        });
    }
}
