package com.torvero.jialebang.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * List row whose first child is the content and whose other children are menu buttons hidden
 * beside it (right for left swipe, left otherwise). A horizontal drag reveals the menu; it snaps
 * open past half its width. Tapping the content or a button of an open row closes it, and only
 * one row stays open. In iOS mode a touch on another row while one is open only closes that one.
 */
public class SwipeMenuView extends ViewGroup {
    private static SwipeMenuView openView;
    private final int touchSlop;
    private boolean ios = true, leftSwipe = true, swipeEnable = true;
    private boolean dragging, blocked;
    private float downX, downY, lastX;
    private int menuWidth;
    private ValueAnimator animator;

    public SwipeMenuView(Context context) {
        this(context, null);
    }

    public SwipeMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuView setIos(boolean ios) {
        this.ios = ios;
        return this;
    }

    public SwipeMenuView setLeftSwipe(boolean leftSwipe) {
        this.leftSwipe = leftSwipe;
        requestLayout();
        return this;
    }

    public SwipeMenuView setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getChildAt(0);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int height = content.getMeasuredHeight();
        for (int i = 1; i < getChildCount(); i++) {
            measureChild(getChildAt(i), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(resolveSize(content.getMeasuredWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth(), height = getMeasuredHeight();
        getChildAt(0).layout(0, 0, width, height);
        menuWidth = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            int w = menu.getMeasuredWidth();
            int left = leftSwipe ? width + menuWidth : -menuWidth - w;
            menu.layout(left, 0, left + w, height);
            menuWidth += w;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                blocked = false;
                if (openView != null && openView != this) {
                    openView.smoothTo(0);
                    blocked = ios;
                }
                // A touch on the content of an open row (or blocked in iOS mode) is kept from the children.
                return blocked || (getScrollX() != 0 && isOnContent(ev.getX()));
            case MotionEvent.ACTION_MOVE:
                if (startDrag(ev)) return true;
                break;
            case MotionEvent.ACTION_UP:
                // A button of the open menu was tapped: it gets the click, then the row closes.
                if (getScrollX() != 0) smoothTo(0);
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (blocked) return true;
        if (action == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            downY = ev.getY();
            // On the content of an open row this touch only closes it (or drags it).
            if (getScrollX() != 0) return true;
        } else if (action == MotionEvent.ACTION_MOVE && (dragging || startDrag(ev))) {
            int min = leftSwipe ? 0 : -menuWidth, max = leftSwipe ? menuWidth : 0;
            scrollTo(Math.max(min, Math.min(max, getScrollX() + (int) (lastX - ev.getX()))), 0);
            lastX = ev.getX();
            return true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (dragging) {
                smoothTo(Math.abs(getScrollX()) > menuWidth / 2 ? (leftSwipe ? menuWidth : -menuWidth) : 0);
                return true;
            }
            if (getScrollX() != 0) {
                smoothTo(0);
                return true;
            }
        }
        return super.onTouchEvent(ev) || action == MotionEvent.ACTION_DOWN;
    }

    private boolean startDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        if (!swipeEnable || dragging || Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(ev.getY() - downY)) {
            return dragging;
        }
        dragging = true;
        if (animator != null) animator.cancel();
        lastX = ev.getX();
        getParent().requestDisallowInterceptTouchEvent(true);
        // Cancels the press the content or the row may have started.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        return true;
    }

    private boolean isOnContent(float x) {
        float contentX = x + getScrollX();
        return contentX >= 0 && contentX < getWidth();
    }

    private void smoothTo(int x) {
        openView = x != 0 ? this : (openView == this ? null : openView);
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofInt(getScrollX(), x).setDuration(200);
        animator.addUpdateListener(a -> scrollTo((int) a.getAnimatedValue(), 0));
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (openView == this) openView = null;
        scrollTo(0, 0);
        super.onDetachedFromWindow();
    }
}
