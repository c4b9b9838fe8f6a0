/*
 * Shows each third-section home entry as a tag holding its name, and can draw every card on a
 * background resource passed in at construction.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.widget.TextView;

import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.HomeBean;

public class HomeAdapter_third extends ListBaseAdapter<HomeBean.DataBean.ThirdBean> {
    /**
     * Drawable resource id for the card; 0, the value left by the one-argument constructor, keeps
     * the layout's own background.
     */
    private int bg;
    public HomeAdapter_third(Context context) {
        super(context);
    }



    public HomeAdapter_third(Context context, int bg) {
        super(context);
        this.bg = bg;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        TextView textView = holder.getView(R.id.tag_1);
        textView.setText(mDataList.get(position).getName());
        if (bg != 0) {
            holder.getView(R.id.card).setBackgroundResource(bg);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_homethird;
    }

    @Override
    public int getItemCount() {
        // Returns the same count as the base class, the size of the held list.
        return getDataList().size();
    }
}
