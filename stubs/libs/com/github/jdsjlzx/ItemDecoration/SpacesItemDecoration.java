// Stand-in for LRecyclerView's SpacesItemDecoration (com.github.jdsjlzx): equal coloured spacing between grid items and at the edges.
package com.github.jdsjlzx.ItemDecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends ColorDecoration {
    private final int space;
    private final int edge;
    private final int spanCount;

    private SpacesItemDecoration(int space, int edge, int spanCount, int color) {
        super(color, 0);
        this.space = space;
        this.edge = edge;
        this.spanCount = spanCount;
    }

    public static SpacesItemDecoration newInstance(int space, int edge, int spanCount, int color) {
        return new SpacesItemDecoration(space, edge, spanCount, color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = dataPosition(parent, view);
        if (position < 0) {
            outRect.setEmpty();
            return;
        }
        // Columns keep equal widths: edge at both sides, space between neighbours.
        int column = position % spanCount;
        int row = position / spanCount;
        outRect.left = edge + column * (space - 2 * edge) / spanCount;
        outRect.right = edge + (spanCount - 1 - column) * (space - 2 * edge) / spanCount;
        outRect.top = row == 0 ? edge : space;
        outRect.bottom = row == (dataCount(parent) - 1) / spanCount ? edge : 0;
    }
}
