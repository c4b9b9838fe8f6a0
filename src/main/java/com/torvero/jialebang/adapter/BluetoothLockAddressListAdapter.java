/*
 * Shows address entries as read-only rows of contact name, phone and address, prefixed with 联系人
 * and 联系地址. A tap anywhere on a row reports its position to the one listener set through
 * setOnDelListener, and nothing else in the row reacts to input.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.widget.TextView;

import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.AddressManageBean;

public class BluetoothLockAddressListAdapter extends ListBaseAdapter<AddressManageBean> {

    public interface onSwipeListener {
        void onItem(int pos);
    }

    private onSwipeListener mOnSwipeListener;

    public BluetoothLockAddressListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_address_list;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        AddressManageBean data = getDataList().get(position);
        ((TextView) holder.getView(R.id.shouhuoren_name)).setText("联系人：" + data.getName());
        ((TextView) holder.getView(R.id.shouhuoren_tel)).setText(data.getPhone());
        ((TextView) holder.getView(R.id.shouhuoren_address)).setText("联系地址：" + data.getAddress());
        holder.getView(R.id.main_layout).setOnClickListener(v -> {
            if (mOnSwipeListener != null) {
                mOnSwipeListener.onItem(position);
            }
        });
    }

    /**
     * Despite its name, this sets the row-tap listener. Passing null turns taps off.
     */
    public void setOnDelListener(BluetoothLockAddressListAdapter.onSwipeListener listener) {
        mOnSwipeListener = listener;
    }

}
