/*
 * Lists search-content entries, each with a delete icon; a tap on the icon is reported to the
 * hosting context through ItemClickListener along with the entry id and its position.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.GoodsSearchBean;

public class GoodsSearchAdapter extends ListBaseAdapter<GoodsSearchBean> {
    private ItemClickListener itemClickListener;

    public GoodsSearchAdapter(Context context) {
        super(context);
        // The context must implement ItemClickListener or this cast throws ClassCastException;
        // setItemClickListener can replace the listener later.
        setItemClickListener((ItemClickListener) context);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        TextView jilu_title = holder.getView(R.id.jilu_title);
        jilu_title.setText(getDataList().get(position).getSearch_content());

        ImageView jilu_del = holder.getView(R.id.jilu_del);
        // Passes the tapped view, the entry id and the adapter position, so the receiver knows
        // which entry and which row the tap belongs to.
        jilu_del.setOnClickListener(v -> itemClickListener.onClickCity(v, getDataList().get(position).getId(), position));
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_goodssearch;
    }


    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    // 自定义一个接口
    public interface ItemClickListener {
        void onClickCity(View view, String id, int position);
    }
}
