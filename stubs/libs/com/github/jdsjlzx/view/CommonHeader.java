// Stand-in for LRecyclerView's CommonHeader (com.github.jdsjlzx): a RelativeLayout holding an inflated layout.
package com.github.jdsjlzx.view;

import android.content.Context;
import android.widget.RelativeLayout;

public class CommonHeader extends RelativeLayout {

    public CommonHeader(Context context, int layoutRes) {
        super(context);
        inflate(context, layoutRes, this);
    }
}
