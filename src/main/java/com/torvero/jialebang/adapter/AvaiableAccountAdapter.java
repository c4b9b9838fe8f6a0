/*
 * Binds a user's bound property accounts, each showing community name, building plus unit, room
 * number and a review status, in swipe rows. The status field decides whether the row can swipe
 * and how the delete button is labelled. Delete taps and row taps go to a single listener by
 * position.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.AvaiableAccountBean;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.view.SwipeMenuView;

public class AvaiableAccountAdapter extends ListBaseAdapter<AvaiableAccountBean> {

    public interface onSwipeListener {
        void onItem(int pos);

        void onDel(int pos);
    }

    private onSwipeListener mOnSwipeListener;

    public AvaiableAccountAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_avaiableaccount;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        AvaiableAccountBean data = getDataList().get(position);

        Button btnDelete = (Button) holder.getView(R.id.btnDelete);

        // Only "-1" and "2" set the label, 删除 or 解除绑定. Any other status keeps whatever text the
        // button already had, from the layout or from an earlier bind of a recycled row.
        if (data.getStatus().equals("-1")) {
            btnDelete.setText("删除");
        } else if (data.getStatus().equals("2")) {
            btnDelete.setText("解除绑定");
        }
        // Status "1" disables swiping, so its delete button cannot be reached. Every other status,
        // "-1" and "2" included, allows swiping left.
        if (data.getStatus().equals("1")) {
            ((SwipeMenuView) holder.itemView).setIos(false).setLeftSwipe(true).setSwipeEnable(false);
        } else {
            ((SwipeMenuView) holder.itemView).setIos(false).setLeftSwipe(true).setSwipeEnable(true);
        }


        btnDelete.setOnClickListener(v -> {
            if (mOnSwipeListener != null) {
                mOnSwipeListener.onDel(position);
            }
        });

        LinearLayout mainLayout = (LinearLayout) holder.getView(R.id.main_layout);
        mainLayout.setOnClickListener(v -> {
            if (mOnSwipeListener != null) {
                mOnSwipeListener.onItem(position);
            }
        });

        TextView tvName = (TextView) holder.getView(R.id.village_name);
        tvName.setText(data.getVillage_name());

        TextView tvLoc = (TextView) holder.getView(R.id.village_location);
        // House and element are joined with no separator between them.
        tvLoc.setText(data.getHouse() + data.getElement());

        TextView tvRoom = (TextView) holder.getView(R.id.village_room);
        tvRoom.setText(data.getNumber());

        TextView tvStatus = (TextView) holder.getView(R.id.village_status);

        // Exactly 已通过 is coloured green (#34ed50), and any other non-empty text is red (#ff4646).
        // An empty or null value clears the text, so a recycled row shows no earlier status.
        if (AppUtil.isNoEmpty(data.getStatus_test())) {
            if (data.getStatus_test().equals("已通过")) {
                tvStatus.setTextColor(Color.parseColor("#34ed50"));
            } else {
                tvStatus.setTextColor(Color.parseColor("#ff4646"));
            }
            tvStatus.setText(data.getStatus_test());
        } else {
            tvStatus.setText("");
        }

    }

    public void setOnDelListener(onSwipeListener listener) {
        mOnSwipeListener = listener;
    }

}
