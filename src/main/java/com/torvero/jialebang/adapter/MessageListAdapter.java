/*
 * Lists the user's messages, each showing its title, its creation time formatted by
 * AppUtil.getDateTime as yyyy-MM-dd HH:mm, and a dot when it is unread. A tap opens
 * MessageDetailsActivity with the message id.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.MessageBean;
import com.torvero.jialebang.ui.mine.MessageDetailsActivity;
import com.torvero.jialebang.utils.AppUtil;

public class MessageListAdapter extends ListBaseAdapter<MessageBean.DataBeanX.DataBean> {
    /**
     * Kept as its own field and used to start the details screen.
     */
    private Context context;

    public MessageListAdapter(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    public int getLayoutId() {
        return R.layout.adapter_messagelist;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        MessageBean.DataBeanX.DataBean messageListAdapterBean = mDataList.get(position);
        // A null entry returns before any view is touched, so the holder keeps whatever it last
        // displayed.
        if (messageListAdapterBean == null) {
            return;
        }

        TextView title = holder.getView(R.id.name);
        TextView content = holder.getView(R.id.content);
        View view = holder.getView(R.id.view);
        title.setText(messageListAdapterBean.getTitle());
        content.setText(AppUtil.getDateTime(messageListAdapterBean.getCreate_time(), "yyyy-MM-dd HH:mm"));
        view.setOnClickListener(view1 -> {
            Intent intent = new Intent(context, MessageDetailsActivity.class);
            intent.putExtra("message_id", messageListAdapterBean.getId());
            context.startActivity(intent);

        });

        View msg_dot = holder.getView(R.id.msg_dot);
        // Only is_read "0" shows the dot and any other value hides it, so a recycled row is reset
        // in both directions.
        if (messageListAdapterBean.getIs_read().equals("0")) {//0未读
            msg_dot.setVisibility(View.VISIBLE);
        } else {
            msg_dot.setVisibility(View.GONE);
        }
    }
}
