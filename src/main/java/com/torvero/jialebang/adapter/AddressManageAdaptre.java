/*
 * Binds contact-address rows that show name, phone and address, with a default-address checkbox
 * and with delete, edit, history and whole-row tap targets. Every interaction is forwarded as the
 * row position to a single onSwipeListener, and the adapter itself never changes the beans. The
 * edit button's visibility depends on the auth field, and the checkbox's state and label depend on
 * is_default, both read again on each bind.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.AddressManageBean;
import com.torvero.jialebang.utils.baseutils.MyToast;

public class AddressManageAdaptre extends ListBaseAdapter<AddressManageBean> {
    /**
     * Sets the only listener. With none set, every tap except the checkbox's already-default toast
     * does nothing.
     */
    public void setOnDelListener(AddressManageAdaptre.onSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    public interface onSwipeListener {
        void onItem(int pos);

        void onDel(int pos);

        void onCheck(int pos);

        void onEdit(int pos);

        void history(int pos);
    }

    private AddressManageAdaptre.onSwipeListener mOnSwipeListener;

    public AddressManageAdaptre(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_addressmanage;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        View delete = holder.getView(R.id.btnDelete);
        delete.setOnClickListener(v -> {
            if (mOnSwipeListener != null) {
                mOnSwipeListener.onDel(position);
            }
        });

        View btnEdit = holder.getView(R.id.btnEdit);
        btnEdit.setOnClickListener(v -> {
            if (mOnSwipeListener != null) {
                mOnSwipeListener.onEdit(position);
            }
        });

        AddressManageBean data = getDataList().get(position);
        // Only an auth of "1" hides edit. Any other value, including null, which TextUtils.equals
        // tolerates, shows it again, so a recycled row never keeps a hidden button by mistake.
        if (TextUtils.equals(data.getAuth(), "1")) {
            holder.getView(R.id.btnEdit).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.btnEdit).setVisibility(View.VISIBLE);
        }
        ((TextView) holder.getView(R.id.shouhuoren_name)).setText("联系人：" + data.getName());
        ((TextView) holder.getView(R.id.shouhuoren_tel)).setText(data.getPhone());
        ((TextView) holder.getView(R.id.shouhuoren_address)).setText("联系地址：" + data.getAddress());


        CheckBox checkBox = (CheckBox) holder.getView(R.id.shouhuoren_cb);
        // is_default drives both state and label: "1" gives a checked box reading 默认地址, and any
        // other value gives an unchecked box reading 设为默认地址.
        if (data.getIs_default().equals("1")) {
            checkBox.setChecked(true);
            checkBox.setText("默认地址");
        } else {
            checkBox.setChecked(false);
            checkBox.setText("设为默认地址");
        }

        // The click has already toggled the box before this runs. For a default row the box is
        // forced back to checked and a toast explains why. Otherwise a newly checked box is
        // unchecked again and onCheck fires, so the box only stays checked once the data says
        // default and the row is bound again.
        checkBox.setOnClickListener(view -> {
            if (data.getIs_default().equals("1")) {
                MyToast.show(mContext, "已经是默认地址！");
                checkBox.setChecked(true);
            } else {
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onCheck(position);
                    }
                }
            }
        });

        // A tap on the row body reports onItem, and the history area reports history, both with
        // the same position.
        holder.getView(R.id.main_layout).setOnClickListener(v -> {
            if (mOnSwipeListener != null) {
                mOnSwipeListener.onItem(position);
            }
        });
        holder.getView(R.id.fl_history).setOnClickListener(v -> {
            if (mOnSwipeListener != null) {
                mOnSwipeListener.history(position);
            }
        });

    }
}
