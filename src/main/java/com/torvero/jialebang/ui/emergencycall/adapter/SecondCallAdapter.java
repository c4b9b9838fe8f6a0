/*
 * Shows a list of WuyeBean entries in a RecyclerView, using two kinds of row. An entry with an
 * empty title becomes a contact row showing nickname and account; an entry with a title becomes a
 * section header row. getItemViewType picks the kind, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills it through the holder's view cache. Tapping a contact row
 * reports its position to the listener set with setOnItemListener.
 */
package com.torvero.jialebang.ui.emergencycall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvero.jialebang.R;

import java.util.ArrayList;
import java.util.List;

public class SecondCallAdapter extends RecyclerView.Adapter<SecondCallAdapter.SecondCallHolder> {
    private Context context;
    private List<SecondCallBean.DataBean.WuyeBean> data = new ArrayList<>();

    /**
     * Keeps the caller's list object itself, so changes made to that list show after a notify
     * call.
     */
    public SecondCallAdapter(Context context, List<SecondCallBean.DataBean.WuyeBean> data) {
        this.context = context;
        this.data = data;
    }

    public List<SecondCallBean.DataBean.WuyeBean> getData() {
        return data;
    }

    /**
     * Swaps in a new list object and redraws every row.
     */
    public void setData(List<SecondCallBean.DataBean.WuyeBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Empties the held list in place, so a list passed in by the caller is emptied as well.
     */
    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public SecondCallHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 is a contact row, 0 a header; this must agree with getItemViewType.
        if (viewType == 1) {
            return new SecondCallHolder(View.inflate(context, R.layout.adapter_secondcall, null));
        } else {
            return new SecondCallHolder(View.inflate(context, R.layout.item_call_title, null));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example, title null or "" gives 1 (contact row), and a title such as "A" gives 0
        // (header).
        if (TextUtils.isEmpty(data.get(position).title)) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(final SecondCallHolder holder, final int position) {
        SecondCallBean.DataBean.WuyeBean bean = data.get(position);
        if (getItemViewType(position) == 1) {
            TextView textView = (TextView) holder.getView(R.id.adapter_second_nickname);
            TextView number = (TextView) holder.getView(R.id.adapter_second_number);
            textView.setText(bean.getS_nickname());
            number.setText(bean.getS_account());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onCall(position);
                    }
                }
            });
        } else {
            TextView textView = (TextView) holder.getView(R.id.item_call_title_tv);
            textView.setText(bean.title);
            View line = (View) holder.getView(R.id.item_call_title_view);
            // The first header hides its divider line, so the list does not open with a line;
            // later headers show it to separate sections.
            if (position == 0) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
            holder.itemView.setOnClickListener(null);
        }
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches child views by id, so repeated binds of a recycled holder skip findViewById.
     */
    class SecondCallHolder extends RecyclerView.ViewHolder {
        private SparseArray<View> views;

        public SecondCallHolder(View itemView) {
            super(itemView);
            views = new SparseArray<>();
        }

        @SuppressWarnings({"unchecked", "RedundantCast"})
        public <T extends View> T getView(int id) {
            // A null result is stored but still looks like a miss, so an id missing from the
            // layout is searched for again on every call.
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return (T) view;
        }
    }

    public void setOnItemListener(onSwipeListener mOnSwipeListener1) {
        this.mOnSwipeListener = mOnSwipeListener1;
    }

    /**
     * Only onCall is invoked by this adapter, from contact-row taps.
     */
    public interface onSwipeListener {
        void onItem(int positon);

        void onCall(int position);
    }

    /**
     * Null until setOnItemListener is called; taps are ignored while it is null.
     */
    private onSwipeListener mOnSwipeListener;
}
