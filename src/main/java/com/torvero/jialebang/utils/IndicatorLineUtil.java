/*
 * Lays out a TabLayout's tab views again so they share its width equally, each one inset by
 * margins given in dp.
 */
package com.torvero.jialebang.utils;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;

public class IndicatorLineUtil {

    /** Gives every tab equal width with left/right margins in dp, which shortens the indicator line. */
    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // The TabLayout's first child is the strip that holds one view per tab.
        LinearLayout strip = (LinearLayout) tabs.getChildAt(0);
        int left = AppUtil.dip2px(tabs.getContext(), leftDip);
        int right = AppUtil.dip2px(tabs.getContext(), rightDip);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            // Width 0 with weight 1 splits the strip evenly; tabs added after this call keep their
            // old layout params.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            tab.setLayoutParams(params);
            tab.invalidate();
        }
    }
}
