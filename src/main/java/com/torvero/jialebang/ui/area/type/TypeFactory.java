package com.torvero.jialebang.ui.area.type;

import android.view.View;

import com.torvero.jialebang.ui.area.AreaActivity;
import com.torvero.jialebang.ui.area.holder.BetterViewHolder;

/**
 * Makes the AreaAdapter holder for an inflated item of a view type (a layout id).
 */
public interface TypeFactory {
    BetterViewHolder onCreateViewHolder(View itemView, int viewType, AreaActivity activity);
}
