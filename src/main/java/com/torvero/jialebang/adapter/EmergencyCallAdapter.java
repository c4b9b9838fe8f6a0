/*
 * Binds emergency contacts to swipeable rows that show a name and number, with a checkbox that
 * marks the default contact and swipe buttons to delete or edit. Tapping the name or number asks
 * the host to call, tapping the checkbox asks it to change the default, and delete or edit is
 * refused with a toast unless the contact's tel_type is 1. Every action goes through the
 * onSwipeListener set by setOnDelListener and passes the contact object, not its position.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.EmergencyCallBean;
import com.torvero.jialebang.utils.baseutils.MyToast;
import com.torvero.jialebang.view.SwipeMenuView;

/**
 * 紧急呼救适配器
 */

public class EmergencyCallAdapter extends ListBaseAdapter<EmergencyCallBean.DataBean> {

    public EmergencyCallAdapter(Context context) {
        super(context);
    }

    public interface onSwipeListener {
        void onDel(EmergencyCallBean.DataBean item);
        void onEdit(EmergencyCallBean.DataBean item);
        void onCall(EmergencyCallBean.DataBean item);
        void onSet(EmergencyCallBean.DataBean item);
    }

    private onSwipeListener mOnSwipeListener;


    @Override
    public int getLayoutId() {
        return R.layout.adapter_emergencycall;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        // A null entry leaves the row exactly as it was last bound, including its old click
        // handlers.
        if (mDataList.get(position) == null) {
            return;
        }
        CheckBox cb_county = holder.getView(R.id.cb_county);
        Button btnDelete = holder.getView(R.id.btnDelete);
        Button btnEdit = holder.getView(R.id.btnEdit);
        TextView name = holder.getView(R.id.tel_name);
        // The checkbox mirrors isDefaultX from the data, so a new default appears only after the
        // list data is updated and rebound.
        if(mDataList.get(position).isDefaultX()){
            cb_county.setChecked(true);
        }else {
            cb_county.setChecked(false);
        }
        name.setText(mDataList.get(position).getName());

        TextView anInt = holder.getView(R.id.tel);
        anInt.setText(getDataList().get(position).getTel());
        EmergencyCallBean.DataBean bean = getDataList().get(position);


        SwipeMenuView view = (SwipeMenuView)holder.itemView;
        view.setIos(false).setLeftSwipe(true);


        btnDelete.setOnClickListener(view12 -> {
            // Only tel_type 1 entries may be deleted; any other type shows a toast and never
            // reaches the listener.
            if(bean.getTel_type()!=1){
                MyToast.show(mContext,"系统设置不能删除！");
                return;
            }

            if (mOnSwipeListener != null) {
                mOnSwipeListener.onDel(mDataList.get(position));
            }
        });

        btnEdit.setOnClickListener(view1 -> {


            if(bean.getTel_type()!=1){
                MyToast.show(mContext,"系统设置不能编辑！");
                return;
            }

            if (mOnSwipeListener != null) {
                mOnSwipeListener.onEdit(mDataList.get(position));
            }
        });

        cb_county.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the checkbox stays in its toggled state, because the revert
                // below runs only when a listener is set.
                if (mOnSwipeListener != null) {

                    // keep the old state; the listener decides whether the default changes
                    if(cb_county.isChecked()){
                        cb_county.setChecked(false);
                    }else {
                        cb_county.setChecked(true);
                    }


                    mOnSwipeListener.onSet(mDataList.get(position));

                }

            }
        });

        name.setOnClickListener(view13 -> {
            if (mOnSwipeListener != null) {
                // The name and the number both trigger the same call callback with the same
                // contact.
                mOnSwipeListener.onCall(mDataList.get(position));
            }
        });

        anInt.setOnClickListener(view14 -> {
            if (mOnSwipeListener != null) {
                mOnSwipeListener.onCall(mDataList.get(position));
            }
        });
    }

    public void setOnDelListener(onSwipeListener listener) {
        mOnSwipeListener = listener;
    }

}
