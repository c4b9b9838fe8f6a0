/*
 * Shows the market-order screen as five status tabs, each backed by a child fragment built from
 * its tab index. initView finds the TabLayout and registers this fragment as its listener.
 * initData builds the child fragments and then adds the tabs, and selecting a tab swaps the
 * matching child into the container.
 */
package com.torvero.jialebang.ui.order.market;

import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.torvero.jialebang.R;
import com.torvero.jialebang.common.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城订单
 */

public class MarketFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {


    private TabLayout tabLayout;
    private String[] titles;
    private List<BaseFragment> fragments;


    @Override
    public void initView() {
        hideHeader();
        tabLayout = getView(R.id.tabLayout);
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    public void initData() {
        titles = new String[]{"全部", "待付款", "待发货", "待收货", "待评价"};
        // The null check keeps the same child instances if initData runs again, so tab switches
        // reuse them instead of building new ones.
        if (fragments == null) {
            fragments = new ArrayList<>();
            for (int i = 0; i < titles.length; i++) {
                fragments.add(MarketAllFragment.newInstance(i));
            }
        }
        // Adding the first tab as selected fires onTabSelected at once, so fragments must already
        // be filled at this point.
        tabLayout.addTab(tabLayout.newTab().setText(titles[0]), true);
        for (int i = 1; i < titles.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(titles[i]));

        }


    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tab position indexes fragments directly because both were built in the same titles
        // order.
        replaceFragment(fragments.get(tab.getPosition()));
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }


    /**
     * 切换Fragment，避免重复创建
     *
     * @param fragment
     */
    private void replaceFragment(BaseFragment fragment) {
        getChildFragmentManager().beginTransaction().replace(R.id.main_flyContainer, fragment).commitAllowingStateLoss();
    }

    @Override
    public int initLayoutId() {
        return R.layout.frg_market;
    }
}
