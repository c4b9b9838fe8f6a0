/*
 * Lists car models by name and reports taps through an optional callback. Both the name text and
 * the whole row forward the tapped position to the listener set by setOnItemListener. Only the
 * first row shows the v_line divider.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.CarModelBean;

public class CarModelAdapter extends ListBaseAdapter<CarModelBean> {

    /**
     * Optional; taps are ignored while it is null.
     */
    private onSwipeListener mOnSwipeListener;

    public CarModelAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_carmodel;
    }



    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        TextView title;
        title = holder.getView(R.id.car_xinghao_);
        title.setText(getDataList().get(position).getName());
        // The lambda captures the position at bind time, so the reported index is the one this
        // holder was last bound with.
        title.setOnClickListener(v -> {
            if (mOnSwipeListener != null) {
                mOnSwipeListener.onItem(position);
            }
        });
        View layout = holder.getView(R.id.layout_main);
        layout.setOnClickListener(v -> {
            if (mOnSwipeListener != null) {
                mOnSwipeListener.onItem(position);
            }
        });

        // Visibility is set in both branches so a recycled holder that was row 0 does not keep its
        // divider.
        if (position == 0){
            holder.getView(R.id.v_line).setVisibility(View.VISIBLE);
        }else {
            holder.getView(R.id.v_line).setVisibility(View.GONE);
        }

    }

    public void setOnItemListener(onSwipeListener mOnSwipeListener) {
        this.mOnSwipeListener = mOnSwipeListener;
    }


    public interface onSwipeListener {
        void onItem(int pos);

    }
}
