// Stand-in for LRecyclerView's GridItemDecoration (com.github.jdsjlzx): coloured lines between the rows and columns of a grid.
package com.github.jdsjlzx.ItemDecoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class GridItemDecoration extends ColorDecoration {
    private final int horizontal;
    private final int vertical;

    private GridItemDecoration(int horizontal, int vertical, int color) {
        super(color, 0);
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = dataPosition(parent, view);
        if (position < 0) {
            outRect.setEmpty();
            return;
        }
        // A line right of every column but the last, and below every row but the last.
        int spans = spanCount(parent);
        boolean lastColumn = position % spans == spans - 1;
        boolean lastRow = position / spans == (dataCount(parent) - 1) / spans;
        outRect.set(0, 0, lastColumn ? 0 : vertical, lastRow ? 0 : horizontal);
    }

    public static class Builder {
        private final Context context;
        private int horizontal;
        private int vertical;
        private int color;

        public Builder(Context context) {
            this.context = context;
        }

        /** Thickness of the lines between rows. */
        public Builder setHorizontal(int dimenRes) {
            horizontal = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        /** Thickness of the lines between columns. */
        public Builder setVertical(int dimenRes) {
            vertical = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public Builder setColorResource(int colorRes) {
            color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public GridItemDecoration build() {
            return new GridItemDecoration(horizontal, vertical, color);
        }
    }
}
