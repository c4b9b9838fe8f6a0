/*
 * Adapter holders extend this class and implement bindItem to fill their item view.
 */
package com.torvero.jialebang.ui.area.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torvero.jialebang.ui.area.AreaActivity;
import com.torvero.jialebang.ui.area.bean.Visitable;

/**
 * AreaAdapter holder that binds one Visitable.
 */
public abstract class BetterViewHolder extends RecyclerView.ViewHolder {

    public BetterViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The item arrives as a Visitable, which only exposes type(). A subclass therefore has to cast
     * it to its concrete class before reading any data.
     */
    public abstract void bindItem(Visitable item, AreaActivity activity);
}
