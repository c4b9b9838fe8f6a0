/*
 * Renders RoomBean.DataBean rooms as toggle-style text cells and reports taps by position to the
 * listener set with setOnItemListener. Binding sets the room name, chooses margins from the
 * position and the integer type field, and styles the cell from its check flag. The adapter never
 * flips check itself, so the selection only changes once the data is updated and rebound.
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
import com.torvero.jialebang.bean.RoomBean;

/**
 * 房间号适配器
 */
public class RoomAdapter extends ListBaseAdapter<RoomBean.DataBean> {

    /**
     * This stays null until setOnItemListener is called, and taps are ignored until then.
     */
    private onSwipeListener mOnSwipeListener;
    public void setOnItemListener(onSwipeListener onItemListener) {
        this.mOnSwipeListener = onItemListener;
    }

    public RoomAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        final RoomBean.DataBean roomBean = getDataList().get(position);
        TextView textView = holder.getView(R.id.tv_floor);
        LinearLayout linearLayout = holder.getView(R.id.layout_content);
        textView.setOnClickListener(v -> {
            if (mOnSwipeListener != null){

                // The position is the one captured when the cell was bound.
                mOnSwipeListener.onItem(position);
            }
        });
        textView.setText(roomBean.getRoom_name());
        //第一个特殊处理
        //设置margins
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) linearLayout.getLayoutParams();
        if (position >= 0 && position < 4){
            // Among positions 0 to 3, type 3 gets a dp_11 top margin and any other value gets
            // dp_30. For example, type 0 at position 2 gets dp_30, while position 6 gets 0
            // whatever its type.
            if (roomBean.type == 3){//第一个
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
        // Setting the params again makes the margin change take effect in the next layout.
        linearLayout.setLayoutParams(params);

        // Checked rooms show the txt_checkback_24b491 background with white text; the rest show
        // txt_checkback_e5 with grey text.
        if (roomBean.check){
            textView.setBackgroundResource(R.drawable.txt_checkback_24b491);
            textView.setTextColor(Color.parseColor("#ffffff"));
        }else {
            textView.setBackgroundResource(R.drawable.txt_checkback_e5);
            textView.setTextColor(Color.parseColor("#999999"));
        }
    }

    public interface onSwipeListener {
        void onItem(int pos);
    }

    @Override
    public int getLayoutId() {
        // This reuses the floor cell layout, so it relies on the tv_floor and layout_content ids.
        return R.layout.adapter_floor;
    }
}
