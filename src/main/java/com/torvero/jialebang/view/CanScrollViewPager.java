/*
 * Adds no behavior to ViewPager; the two-argument constructor is the one used when the view is
 * inflated from XML.
 */
package com.torvero.jialebang.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager of the "my posts" tab screens.
 */
public class CanScrollViewPager extends ViewPager {

    public CanScrollViewPager(Context context) {
        super(context);
    }

    public CanScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
