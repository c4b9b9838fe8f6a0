/*
 * Builds its children in code: the pager first and the dot row second, so the dots are drawn over
 * the pages and any views the caller adds later lie over both. addImage fills the page list and
 * the dot row together, one dot per image, and show() hands the list to the adapter. The
 * page-change listener and show() both call selectPoint, which keeps the current dot opaque and
 * dims the others.
 */
package com.torvero.jialebang.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.torvero.jialebang.ui.image.view.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Guide pages: full-screen images in a ViewPager with one dot per page at the bottom. Views added
 * by the caller (buttons) lie over the pager.
 */
public class GuideScrollView extends RelativeLayout {
    private final ViewPager viewPager;
    private final LinearLayout llyPoint;
    private final List<View> views = new ArrayList<>();
    private ViewPagerAdapter adapter;

    public GuideScrollView(Context context) {
        super(context);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        llyPoint = new LinearLayout(context);
        llyPoint.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        // Keeps the dots 20 dp above the bottom edge, which is 60 pixels at density 3.
        params.bottomMargin = dp(20);
        addView(llyPoint, params);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPoint(position);
            }
        });
    }

    /**
     * Adds a page showing this image and its dot; show() puts new pages on screen.
     */
    public void addImage(int resId) {
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(resId);
        // Page i and dot i are added together, so a page's list index equals its dot index.
        views.add(image);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.WHITE);
        View point = new View(getContext());
        point.setBackground(dot);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(8), dp(8));
        params.setMargins(dp(4), 0, dp(4), 0);
        llyPoint.addView(point, params);
    }

    public void show() {
        // The first call creates the adapter over the views list; later calls pass that same list
        // to refresh.
        if (adapter == null) {
            adapter = new ViewPagerAdapter(views);
            viewPager.setAdapter(adapter);
        } else {
            adapter.refresh(views);
        }
        // New dots start fully opaque, so this call sets their alpha for the current page.
        selectPoint(viewPager.getCurrentItem());
    }

    public void hidePoint() {
        llyPoint.setVisibility(GONE);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public int getPostion() {
        return viewPager.getCurrentItem();
    }

    /**
     * Returns the list field itself, not a copy.
     */
    public List<View> getViews() {
        return views;
    }

    public ViewGroup getLlyPoint() {
        return llyPoint;
    }

    private void selectPoint(int position) {
        for (int i = 0; i < llyPoint.getChildCount(); i++) {
            // With three dots and position 1, the alphas are 0.4, 1 and 0.4.
            llyPoint.getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
        }
    }

    private int dp(int value) {
        // Rounds dp times screen density, so 8 dp at density 2.625 is 21 pixels.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
