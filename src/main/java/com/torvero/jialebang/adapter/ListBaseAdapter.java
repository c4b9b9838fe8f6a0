/*
 * Base RecyclerView adapter that owns the item list, inflates the one row layout chosen by the
 * subclass and hands binding to subclass hooks. Data changes go through setDataList, addAll,
 * remove and clear, and each one posts the matching notification so the view stays in step with
 * mDataList. It also keeps a single, lazily created progress dialog tied to the construction
 * context, which subclasses can show and dismiss.
 */
package com.torvero.jialebang.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvero.jialebang.R;
import com.torvero.jialebang.utils.AppUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class ListBaseAdapter<T> extends RecyclerView.Adapter<SuperViewHolder> {
    /**
     * getDataList returns this same list, so callers that change it directly must notify the
     * adapter themselves.
     */
    protected List<T> mDataList = new ArrayList<>();
    protected Context mContext;
    private LayoutInflater mInflater;
    private Dialog progressDialog;

    public ListBaseAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(getLayoutId(), parent, false);
        return new SuperViewHolder(view);
    }


    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        onBindItemHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position, List<Object> payloads) {
        // Empty payloads mean a full rebind. Otherwise only the payload hook runs, and it does
        // nothing unless a subclass overrides it.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            onBindItemHolder(holder, position, payloads);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public abstract void onBindItemHolder(SuperViewHolder holder, int position);

    public void onBindItemHolder(SuperViewHolder holder, int position, List<Object> payloads) {
    }

    public abstract int getLayoutId();

    public List<T> getDataList() {
        return mDataList;
    }

    public void setDataList(Collection<T> list) {
        mDataList.clear();
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    public void addAll(Collection<T> list) {
        // The insertion notice starts at the old size. Example: 3 items plus 2 new ones reports
        // the range (3, 2); nothing is reported when addAll leaves the list unchanged.
        int lastIndex = mDataList.size();
        if (mDataList.addAll(list)) {
            notifyItemRangeInserted(lastIndex, list.size());
        }
    }

    public void remove(int position) {
        mDataList.remove(position);
        notifyItemRemoved(position);
        // Rows below the removed one shift up and are rebound so their positions refresh. Example:
        // removing index 2 of 5 leaves 4 items and rebinds indices 2–3; removing index 4 leaves
        // size 4, so no range remains to rebind.
        if (position != getDataList().size()) { // 如果移除的是最后一个，忽略
            notifyItemRangeChanged(position, mDataList.size() - position);
        }
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }



    public void buildProgressDialog(boolean cancel) {
        buildProgressDialog(cancel, "");
    }

    public void buildProgressDialog(boolean cancel, String desc) {
        // One dialog is created on first use and reused after that; a dialog already showing is
        // dismissed first so its content can be replaced before it is shown again.
        if (progressDialog == null) {
            progressDialog = new Dialog(mContext, R.style.progress_dialog);
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // A non-empty desc sets the message. Otherwise cancel only decides whether the default
        // loading text layout is set, and with neither the dialog keeps its earlier content;
        // setCancelable(true) applies in every case.
        if (AppUtil.isNoEmpty(desc)) {
            progressDialog.setContentView(R.layout.in_dialog);
            TextView view = progressDialog.findViewById(R.id.id_tv_loadingmsg);
            view.setText(desc);
        } else {
            if (cancel) {
                progressDialog.setContentView(R.layout.in_dialog);
                TextView view = progressDialog.findViewById(R.id.id_tv_loadingmsg);
                view.setText("加载中...");

            }
        }
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource
                (android.R.color.transparent);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void cancelProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

}
