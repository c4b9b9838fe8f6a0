/*
 * Renders floor choices as toggle-style text cells and passes taps back by position. Binding sets
 * the name, chooses margins from the position and the item's type flag, and styles the cell from
 * its check flag. The adapter never changes check itself, so the highlight only moves when the
 * data is updated and rebound.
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
import com.torvero.jialebang.ui.area.bean.FloorBean;

/**
 * 楼层筛选适配器
 */
public class FloorAdapter extends ListBaseAdapter<FloorBean> {
    public FloorAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        final FloorBean floorBean=getDataList().get(position);
        TextView textView=holder.getView(R.id.tv_floor);
        LinearLayout linearLayout = holder.getView(R.id.layout_content);
        textView.setOnClickListener(v -> {
            if (mOnSwipeListener!=null) {
                // The position is captured at bind time rather than read from the holder when the
                // tap happens.
                mOnSwipeListener.onItem(position);
            }
        });
        textView.setText(floorBean.getName());
//        第一个特殊处理
//        设置margins
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) linearLayout.getLayoutParams();
        // Only positions 0 to 3 get a top margin: dp_11 when type is true and dp_30 otherwise,
        // while position 5 gets 0. Left and right margins (dp_3) and the bottom margin (dp_15) are
        // the same everywhere.
        if (position>=0 && position<4){
            if (floorBean.type){//第一个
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
        // Reassigning the params makes the view lay out again with the new margins.
        linearLayout.setLayoutParams(params);

        // Checked cells use the txt_checkback_24b491 background with white text; unchecked cells
        // use txt_checkback_e5 with grey text.
        if (floorBean.check){
            textView.setBackgroundResource(R.drawable.txt_checkback_24b491);
            textView.setTextColor(Color.parseColor("#ffffff"));
        }else {
            textView.setBackgroundResource(R.drawable.txt_checkback_e5);
            textView.setTextColor(Color.parseColor("#999999"));
        }
    }
    /**
     * This stays null until setOnItemListener is called, and taps are ignored while it is null.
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
        return R.layout.adapter_floor;
    }
}
