/*
 * Shows the saved city search history, one row per entry with a delete icon. The hosting context
 * must itself implement ItemClickListener, since the constructor casts it to that type. Tapping
 * the icon reports the view, the entry's id and its position.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.CitySearchHistoryBean;

public class CitySearchHistoryAdapter extends ListBaseAdapter<CitySearchHistoryBean.DataBean> {
    private ItemClickListener itemClickListener;
    public CitySearchHistoryAdapter(Context context) {
        super(context);
        // A context that does not implement ItemClickListener makes this cast throw
        // ClassCastException.
        setItemClickListener((ItemClickListener) context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_goodssearch;
    }


    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        TextView title;
        ImageView imgDel;
        title = holder.getView(R.id.jilu_title);
        imgDel = holder.getView(R.id.jilu_del);
        title.setText(getDataList().get(position).getContent());


        // There is no null check here, so a listener must be set by the time the icon is tapped.
        imgDel.setOnClickListener(v -> itemClickListener.onClickCity(v,getDataList().get(position).getId(),position));
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener{
        void onClickCity(View v, String id, int pot);
    }
}
