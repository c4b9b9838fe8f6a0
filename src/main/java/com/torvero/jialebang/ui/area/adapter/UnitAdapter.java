/*
 * Renders UnitBean.DataBean units as toggle-style text cells and passes the tapped position to the
 * listener set with setOnItemListener. Binding sets the unit name, chooses margins from the
 * position and the boolean type flag, and picks the selected or unselected style from check.
 * Selection changes only when the data behind the cells is updated and rebound.
 */
package com.torvero.jialebang.ui.area.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.ListBaseAdapter;
import com.torvero.jialebang.adapter.SuperViewHolder;
import com.torvero.jialebang.bean.UnitBean;

public class UnitAdapter extends ListBaseAdapter<UnitBean.DataBean> {
    public UnitAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        final UnitBean.DataBean unitBean=getDataList().get(position);
        TextView textView = holder.getView(R.id.tv_floor);
        LinearLayout linearLayout = holder.getView(R.id.layout_content);
        textView.setOnClickListener(v -> {
            if (mOnSwipeListener != null){
                // The position is captured at bind time rather than looked up when the tap
                // happens.
                mOnSwipeListener.onItem(position);
            }
        });

        textView.setText(unitBean.getUnit_name());
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) linearLayout.getLayoutParams();
        // Positions 0 to 3 get a top margin of dp_11 when type is true and dp_30 otherwise; later
        // positions get 0. Every cell gets dp_3 on the sides and dp_15 below.
        if (position >= 0 && position < 4){
            if (unitBean.type){//第一个
                params.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.dp_3),
                        mContext.getResources().getDimensionPixelSize(R.dimen.dp_11), mContext.getResources().getDimensionPixelSize(R.dimen.dp_3), mContext.getResources().getDimensionPixelSize(R.dimen.dp_15));
            }else {
                params.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.dp_3),
                        mContext.getResources().getDimensionPixelSize(R.dimen.dp_30), mContext.getResources().getDimensionPixelSize(R.dimen.dp_3), mContext.getResources().getDimensionPixelSize(R.dimen.dp_15));
            }
        }else {
            params.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.dp_3),
                    0, mContext.getResources().getDimensionPixelSize(R.dimen.dp_3), mContext.getResources().getDimensionPixelSize(R.dimen.dp_15));
        }
        // Reassigning the params makes the view lay out again with the changed margins.
        linearLayout.setLayoutParams(params);

        // Checked units use the txt_checkback_24b491 background with white text; unchecked units
        // use txt_checkback_e5 with grey text.
        if (unitBean.check){
            textView.setBackgroundResource(R.drawable.txt_checkback_24b491);
            textView.setTextColor(Color.parseColor("#ffffff"));
        }else {
            textView.setBackgroundResource(R.drawable.txt_checkback_e5);
            textView.setTextColor(Color.parseColor("#999999"));
        }
    }
    /**
     * This stays null until setOnItemListener is called, and taps are ignored until then.
     */
    private onSwipeListener mOnSwipeListener;

    public void setOnItemListener(onSwipeListener onItemListener) {
        this.mOnSwipeListener = onItemListener;
    }


    public interface onSwipeListener {
        void onItem(int pos);
    }
    @Override
    public int getLayoutId() {
        // This shares the floor cell layout, so the tv_floor and layout_content ids must exist in
        // it.
        return R.layout.adapter_floor;
    }
}
