package com.torvero.jialebang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Footer bar holding NavView tabs (directly or inside wrappers): one tab is checked at a time and
 * every check is reported to the listener.
 */
public class NavGroup extends LinearLayout {
    private final List<NavView> navViews = new ArrayList<>();
    private OnCheckedChangeListener listener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(NavGroup navGroup, NavView navView, int checkedId);
    }

    public NavGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        collect(this);
    }

    private void collect(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof NavView) {
                navViews.add((NavView) child);
                child.setOnClickListener(v -> check(v.getId()));
            } else if (child instanceof ViewGroup) {
                collect((ViewGroup) child);
            }
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Checks the tab with this id and unchecks the others; -1 unchecks all and reports nothing.
     */
    public void check(int id) {
        NavView checked = null;
        for (NavView navView : navViews) {
            boolean on = id != View.NO_ID && navView.getId() == id;
            navView.setChecked(on);
            if (on) checked = navView;
        }
        if (checked != null && listener != null) {
            listener.onCheckedChanged(this, checked, id);
        }
    }

    public void setCheckedChildByPosition(int position) {
        check(navViews.get(position).getId());
    }
}
