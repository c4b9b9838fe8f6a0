/*
 * Binds address rows that sit inside a swipe menu, and turns the delete and edit buttons that
 * swiping reveals into callbacks carrying the row position. A caller registers one listener
 * through setOnDelListener. Until it does, taps on either button are ignored.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.widget.Button;

import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.AddressListBean;
import com.torvero.jialebang.view.SwipeMenuView;

public class AddressListAdapter extends ListBaseAdapter<AddressListBean> {

    public interface onSwipeListener {
        void onDel(int pos);

        void onEdit(int pos);
    }

    /**
     * Both buttons of every row share this one listener. While it is null, taps do nothing.
     */
    private onSwipeListener mOnSwipeListener;

    public AddressListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_addresslist;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        Button btnDelete = (Button) holder.getView(R.id.btnDelete);
        Button btnEdit = (Button) holder.getView(R.id.btnEdit);

        ((SwipeMenuView) holder.itemView).setIos(false).setLeftSwipe(true);

        btnDelete.setOnClickListener(v -> {
            if (mOnSwipeListener != null) {
                mOnSwipeListener.onDel(position);
            }
        });

        btnEdit.setOnClickListener(v -> {
            if (mOnSwipeListener != null) {
                mOnSwipeListener.onEdit(position);
            }
        });
    }

    public void setOnDelListener(onSwipeListener listener) {
        mOnSwipeListener = listener;
    }

}
