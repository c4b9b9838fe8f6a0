/*
 * One flag gates both touch entry points, so with scrolling off the pager neither takes touches
 * from its children nor handles its own.
 */
package com.torvero.jialebang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off; pages then change only through setCurrentItem.
 */
public class EnhancedViewPager extends ViewPager {
    private boolean scrollable = true;

    public EnhancedViewPager(Context context) {
        super(context);
    }

    public EnhancedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so when scrolling is off, ViewPager's own drag tracking never
        // sees the event.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }
}
