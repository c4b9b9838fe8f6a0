/*
 * Shows one group of unit labels taken from a CommunityBean and highlights the label the bean
 * marks as selected. The bean stores the selection as a group index in check and a position in
 * check_pos. pos is this adapter's group index and is compared with check.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.CommunityBean;

public class UnitAdapter extends ListBaseAdapter<String> {
    private UnitAdapter.onSwipeListener mOnSwipeListener;
    private CommunityBean bean;
    private int pos;
    public UnitAdapter(Context context, CommunityBean bean,int pos) {
        super(context);
        this.bean=bean;
        setDataList(bean.getElement());
        this.pos=pos;
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_adapter_community;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        TextView unit = holder.<TextView>getView(R.id.unit);
        unit.setText(getDataList().get(position));
        // A label is highlighted only when check equals pos and check_pos equals its position. For
        // pos 2, position 3 is highlighted when check is 2 and check_pos is 3. A value of -1 in
        // both fields means nothing is selected.
        if((bean.check==-1&&bean.check_pos==-1)||bean.check!=pos||bean.check_pos!=position){
            unit.setBackground(ContextCompat.getDrawable(mContext,R.drawable.btn_login_register));

        }else {
            unit.setBackground(ContextCompat.getDrawable(mContext,R.drawable.btn_login));

        }
        // The click reports both the label position and the group index. The selection stored in
        // the bean is not changed here.
        unit.setOnClickListener(view->{
            if (mOnSwipeListener!=null){
                mOnSwipeListener.onItem(position,pos);
            }
        });

    }

    public interface onSwipeListener {
        void onItem(int position,int pos);
    }

    public void setOnDelListener(UnitAdapter.onSwipeListener mOnSwipeListener) {
        this.mOnSwipeListener = mOnSwipeListener;
    }


}
