/*
 * Shows a mixed list of Visitable items in one RecyclerView and lets each item choose its own view
 * type through the shared TypeFactory. The value returned as the view type is used directly as a
 * layout resource to inflate. The same factory then builds the matching BetterViewHolder, which
 * binds the item together with the AreaActivity passed in.
 */
package com.torvero.jialebang.ui.area.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torvero.jialebang.ui.area.AreaActivity;
import com.torvero.jialebang.ui.area.bean.Visitable;
import com.torvero.jialebang.ui.area.holder.BetterViewHolder;
import com.torvero.jialebang.ui.area.type.TypeFactory;

import java.util.List;

/**
 * 主适配器
 */
public class AreaAdapter extends RecyclerView.Adapter<BetterViewHolder>{

    private List<Visitable> mVisitables;
    private TypeFactory mTypeFactory;
    private AreaActivity context;

    public AreaAdapter(TypeFactory typeFactory, List<Visitable> visitables, AreaActivity context) {
        mTypeFactory = typeFactory;
        mVisitables = visitables;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // The item picks its type by calling back into the factory. The result must be a valid
        // layout id, because onCreateViewHolder inflates it as one.
        return mVisitables.get(position).type(mTypeFactory);
    }

    @Override
    public BetterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // The factory must map this same viewType to a holder whose lookups fit the layout just
        // inflated from it.
        return mTypeFactory.onCreateViewHolder(itemView, viewType, context);
    }

    @Override
    public void onBindViewHolder(BetterViewHolder holder, int position) {
        holder.bindItem(mVisitables.get(position), context);
    }

    @Override
    public int getItemCount() {
        return mVisitables.size();
    }
}
