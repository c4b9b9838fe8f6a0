/*
 * Shows five status tabs of repair orders, and each tab holds a MaintainAllFragment whose index
 * picks its status filter. Choosing a tab swaps that tab's fragment into the container through the
 * child fragment manager. The five fragment objects are made once and reused, while each swap
 * replaces the view on screen.
 */
package com.torvero.jialebang.ui.order.maintain;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.torvero.jialebang.R;
import com.torvero.jialebang.common.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class MaintainFragment extends BaseFragment implements  TabLayout.OnTabSelectedListener {

    private TabLayout tabLayout;
   private List<BaseFragment> fragments;
    private String[] titles ;

    @Override
    public int initLayoutId() {
        return R.layout.frg_washcar;
    }

    @Override
    public void initView() {
        hideHeader();
        tabLayout = getView(R.id.tabLayout);
        tabLayout.addOnTabSelectedListener(this);
       }

    @Override
    public void initData() {
        titles = new String[]{"全部","待服务","服务中","已服务","已评价"};
        // The fragments are built only once, so a second call to initData reuses the same
        // instances.
        if (fragments==null) {
            fragments = new ArrayList<>();
            for (int i=0;i<titles.length;i++) {
                fragments.add(MaintainAllFragment.newInstance(i));
            }
        }
        // The listener was registered in initView. Adding the first tab as selected fires
        // onTabSelected, which shows the "全部" (all) list.
        tabLayout.addTab(tabLayout.newTab().setText(titles[0]),true);
        for (int i=1;i<titles.length;++i){
            tabLayout.addTab(tabLayout.newTab().setText(titles[i]));
        }
      }

    @Override
    public void onViewClick(View v) {

    }

   @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tab position equals the index in fragments because both come from titles in the same
        // order.
        replaceFragment(fragments.get(tab.getPosition()));
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }


    private void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        // commitAllowingStateLoss does not throw when a tab is switched after the state has been
        // saved, but that switch may be lost if the state is restored.
        fragmentTransaction.replace(R.id.main_flyContainer, fragment).commitAllowingStateLoss();
    }

}
