/*
 * Lists entries by their s_nickname text in rows that ListBaseAdapter inflates from adapter_kefu;
 * no click handling is attached.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.KeFuAdapterBean;

public class KeFuAdapter extends ListBaseAdapter<KeFuAdapterBean.DataBean> {
    public KeFuAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {


        ImageView kefu_head = holder.getView(R.id.kefu_head);
        TextView kefu_name = holder.getView(R.id.kefu_name);
        // The name is set on every bind, so recycled rows never keep an earlier entry's text.
        kefu_name.setText(getDataList().get(position).getS_nickname());
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_kefu;
    }
}
