/*
 * Shows the car-wash order screen as five status tabs, each backed by a WashCarAllFragment created
 * with a status code. The child fragments are built once in initData, and the tabs are added after
 * them. Adding the first tab as selected fires onTabSelected, which swaps the child at that tab's
 * position into the container, so the fragments list must be filled before any tab is added.
 */
package com.torvero.jialebang.ui.order.washcar;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.torvero.jialebang.R;
import com.torvero.jialebang.common.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class WashCarFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {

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
        titles = new String[]{"全部", "待服务", "服务中", "已服务", "已评价"};
        if (fragments == null) {
            fragments = new ArrayList<>();
            for (int i = 0; i < titles.length; i++) {
                // the last tab requests order state 9
                int state = i;
                // Tabs 0 to 3 pass their own index as the state, so for example tab 2 sends 2.
                if (i == 4) {
                    state = 9;
                }
                fragments.add(WashCarAllFragment.newInstance(state));
            }
        }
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
        // The tab position indexes fragments directly because both follow the titles order.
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
    private void replaceFragment(Fragment fragment) {
        // commitAllowingStateLoss lets the swap go through even after the host has saved its
        // state, though such a change may then not be restored.
        getChildFragmentManager().beginTransaction().replace(R.id.main_flyContainer, fragment).commitAllowingStateLoss();
    }


    @Override
    public int initLayoutId() {
        return R.layout.frg_washcar;
    }
}
