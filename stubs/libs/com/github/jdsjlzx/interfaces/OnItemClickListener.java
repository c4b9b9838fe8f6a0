// Stand-in for LRecyclerView's OnItemClickListener (com.github.jdsjlzx).
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemClickListener {
    /** position is the row's index in the wrapped adapter, headers not counted. */
    void onItemClick(View view, int position);
}
