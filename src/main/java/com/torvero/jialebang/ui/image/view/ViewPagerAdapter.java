/*
 * A PagerAdapter over a list of views built in advance, with each view serving as its own page
 * key. refresh replaces the whole list, and getItemPosition then tells the pager which existing
 * pages have moved or been removed.
 */
package com.torvero.jialebang.ui.image.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages over a list of ready-made views.
 */
public class ViewPagerAdapter extends PagerAdapter {
    private List<View> views;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    public void refresh(List<View> views) {
        this.views = views;
        // Makes ViewPager call getItemPosition for each page it holds, checking them against the
        // new list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity comparison works because instantiateItem returns the View itself as the page
        // key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position);
        // Attaches the stored view rather than inflating a new one, so each page shows the same
        // instance every time.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Views no longer in the list are dropped from the pager.
        int index = views.indexOf(object);
        // A view still in the list reports its new index, so the pager moves it rather than
        // rebuilding it.
        return index < 0 ? POSITION_NONE : index;
    }
}
