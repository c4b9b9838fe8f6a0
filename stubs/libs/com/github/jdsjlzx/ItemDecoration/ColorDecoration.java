// Part of the LRecyclerView decoration stand-ins (com.github.jdsjlzx): finds an item's data position and paints the gaps around items.
package com.github.jdsjlzx.ItemDecoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

abstract class ColorDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    /** Left and right inset of the strips above and below an item. */
    private final int inset;

    ColorDecoration(int color, int inset) {
        paint.setColor(color);
        this.inset = inset;
    }

    /** The child's index among the app's rows, or -1 for a header or footer. */
    static int dataPosition(RecyclerView parent, View child) {
        int position = parent.getChildAdapterPosition(child);
        if (parent.getAdapter() instanceof LRecyclerViewAdapter) {
            position -= ((LRecyclerViewAdapter) parent.getAdapter()).getHeaderViewsCount();
        }
        return position < dataCount(parent) ? position : -1;
    }

    static int dataCount(RecyclerView parent) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (adapter instanceof LRecyclerViewAdapter) return ((LRecyclerViewAdapter) adapter).getInnerAdapter().getItemCount();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    static int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (manager == null || dataPosition(parent, child) < 0) continue;
            int left = manager.getDecoratedLeft(child), top = manager.getDecoratedTop(child);
            int right = manager.getDecoratedRight(child), bottom = manager.getDecoratedBottom(child);
            c.drawRect(left, top, child.getLeft(), bottom, paint);
            c.drawRect(child.getRight(), top, right, bottom, paint);
            c.drawRect(child.getLeft() + inset, top, child.getRight() - inset, child.getTop(), paint);
            c.drawRect(child.getLeft() + inset, child.getBottom(), child.getRight() - inset, bottom, paint);
        }
    }
}
