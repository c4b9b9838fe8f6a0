/*
 * Hosts a scrollable tab bar of fee categories loaded from the server. Each tab has its own
 * AvaiableAllFragment, which is swapped into a child container when the tab is selected. initData
 * calls loadData, which fills titles and fragments with matching indices and adds the tabs. It
 * then calls initTabSelect to jump to a category name saved earlier in the app-level store. The
 * tab callbacks read the fragments list by tab position, so it must be built before any tab is
 * added.
 */
package com.torvero.jialebang.ui.order.avaiable;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.AvaiableTypeBean;
import com.torvero.jialebang.common.BaseFragment;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import java.util.ArrayList;
import java.util.List;

public class AvaiableFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {


    private TabLayout tabLayout;
    public static final int SECONDFRAGMENT_FLAG = 10102;

    private String[] titles;
    private List<BaseFragment> fragments;

    @Override
    public int initLayoutId() {
        return R.layout.frg_washcar;
    }

    @Override
    public void initView() {
        hideHeader();
        tabLayout = (TabLayout) getView(R.id.dingdan_tab_view);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.addOnTabSelectedListener(this);
        
    }
    private void loadData() {
        ApiUtil.INSTANCE.getApiService(context)
                .payment_type(userDeta.getToken(),userDeta.getUid())
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<AvaiableTypeBean>(getActivity()) {
                    @Override
                    protected void _onNext(AvaiableTypeBean bean) {
                        MyLog.d(new Gson().toJson(bean));
                        if(bean.getCode()==0) {
                            // Sized to the response, so an empty category list yields no titles
                            // and no tabs.
                            titles = new String[bean.getData().getData().size()];
                            for (int i = 0; i < bean.getData().getData().size(); i++) {
                                titles[i] = bean.getData().getData().get(i).getCost_name();
                            }
                            // Fragments are built only once; a later load keeps the existing
                            // instances and their order.
                            if (fragments == null) {
                                fragments = new ArrayList<>();
                                for (int i = 0; i < titles.length; i++) {
                                    fragments.add(AvaiableAllFragment.newInstance(bean.getData().getData().get(i).getCost_name()));
                                }
                            }
                            // 默认选中第一个
                            if (titles.length > 0) {
                                // Adding the first tab as selected fires onTabSelected, which
                                // shows fragment 0. This is why fragments is filled above.
                                tabLayout.addTab(tabLayout.newTab().setText(titles[0]), true);
                            }
                            for (int i = 1; i < titles.length; i++) {
                                tabLayout.addTab(tabLayout.newTab().setText(titles[i]));
                            }
                            initTabSelect();
                        }else {
                            MyToast.show(AvaiableFragment.this.context,bean.getMsg());
                        }
                    }
                });

    }
    /**
     * The saved name is removed once read, so it is applied only once. Each tab whose text matches
     * is selected and scrolled into view.
     */
    private void initTabSelect() {
        //选中预先保存的费用名称对应的tab
        String cost = (String) getApp().getValue("Avaiable_Cost_Name");
        if(AppUtil.isEmpty(cost))return;
        getApp().removeValue("Avaiable_Cost_Name");
        for (int i = 0; i < titles.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if(tab.getText().equals(cost)) {
                tab.select();
                // The offset is estimated in dp and converted to pixels by density. The scroll is
                // posted so it runs after the tab bar has laid out.
                int offset = (int) (getTablayoutOffsetWidth(tab.getPosition()) * this.getActivity().getResources().getDisplayMetrics().density);
                tabLayout.post(() -> tabLayout.smoothScrollTo(offset, 0));
            }
        }
    }

    /**
     * Estimates how far tab k sits from the start: 14 dp per character of all earlier titles plus
     * 12 dp per earlier tab. For example, with k = 2 and titles "Water" and "Gas", 8 characters
     * give 8*14+2*12 = 136.
     */
    private int getTablayoutOffsetWidth(int k ) {
        String key = "";
        for (int i = 0; i < k; i++) {
            key += titles[i];
        }
        return key.length() * 14 + k * 12;
    }

    @Override
    public void initData() {
        loadData();
    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        //切换Fragment
        replaceFragment(fragments.get(tab.getPosition()));
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * 切换fragment
     *
     * @param fragment
     */
    private void replaceFragment(Fragment fragment) {
        // Allowing state loss lets the swap run from a network callback after the fragment's state
        // is saved; the change may then be lost on restore.
        getChildFragmentManager().beginTransaction().replace(R.id.main_flyContainer, fragment).commitAllowingStateLoss();

    }
}
