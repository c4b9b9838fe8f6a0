/*
 * A row holder that remembers child views by id, so repeated binds skip findViewById.
 */
package com.torvero.jialebang.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SuperViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> views=new SparseArray<>();

    public SuperViewHolder(View itemView) {
        super(itemView);
    }

    // caches looked-up child views by id
    @SuppressWarnings("unchecked")
    public<T extends View> T getView(int viewId){
        View view = views.get(viewId);
        // An id with no matching child stores null, which reads back as a miss, so such an id is
        // searched for again on every call.
        if (view==null){
            view=itemView.findViewById(viewId);
            views.put(viewId,view);
        }
        return (T)view;
    }
}
