/*
 * Hosts the goods category screen: a scrollable tab row built from the goods tag list, with one
 * ClassifyFragment per tag swapped into a container as tabs are selected. The tag list is
 * requested when the view is built and again from onStartData, and each response rebuilds
 * fragments and tabs and restores the tab selected before. The custom toolbar leads to search or
 * the payment screen, or to login when no stored user data exists. pos tracks the selected tab so
 * a return from OtherBusinessActivity can reselect it.
 */
package com.torvero.jialebang.ui.goods;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.ClassifyAdapter;
import com.torvero.jialebang.bean.GoodsTagBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.fragment.ClassifyFragment;
import com.torvero.jialebang.ui.fragment.NullFragment;
import com.torvero.jialebang.ui.login.LoginActivity;
import com.torvero.jialebang.ui.mine.MinePayActivity;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ShoppingActivity extends BaseActivity implements ClassifyAdapter.OnItemClickListener, TabLayout.OnTabSelectedListener {
    /**
     * Request code that, paired with OtherBusinessActivity's result flag, reselects the saved tab.
     */
    public static final int SECONDFRAGMENT_FLAG = 10101;
    private TabLayout tabLayout;
    private String[] titles;
    private List<Fragment> fragments;
    private TextView tv_balance;
    /**
     * Index of the selected tab, updated in onTabSelected.
     */
    private int pos=0;




    @Override
    public void initView() {
        getApp().getAct().add(this);
        setTitle();
        tabLayout = (TabLayout) getView(R.id.tabs);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.addOnTabSelectedListener(this);
        loadData();
    }

    @Override
    public void onStartData() {
        super.onStartData();
        // Tags are requested again each time this callback runs, so the tab row reflects the
        // latest list.
        loadData();
    }

    /**
     * 请求菜单
     */
    private void loadData() {
        Disposable subscribe = ApiUtil.INSTANCE.getApiService(context).get_goods_tag()
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<GoodsTagBean>(context) {
                    @Override
                    protected void _onNext(GoodsTagBean bean) {
                        MyLog.d(new Gson().toJson(bean));
                        if (bean.getCode() == 0) {
                            // One title per tag, in server order; fragment i belongs to tab i.
                            titles = new String[bean.getData().size()];
                            for (int i = 0; i < bean.getData().size(); i++) {
                                titles[i] = bean.getData().get(i).getTitle();
                            }
                            // Old fragments are dropped and rebuilt before any tab is added,
                            // because adding a selected tab calls onTabSelected, which indexes
                            // fragments.
                            if (fragments != null) {
                                fragments.clear();
                                fragments = null;
                            }
                            if (fragments == null) {
                                fragments = new ArrayList<>();
                                for (int i = 0; i < titles.length; i++) {
                                    fragments.add(ClassifyFragment.newInstance(bean.getData().get(i).getId()));
                                }
                                // An extra NullFragment follows the tag fragments, so fragments
                                // holds one more entry than there are tabs.
                                fragments.add(NullFragment.newInstance());
                            }
                            // Saved first, because adding the first tab as selected fires
                            // onTabSelected and resets pos to 0.
                            int lastPos = pos;
                            tabLayout.removeAllTabs();
                            if (titles.length > 0) {
                                tabLayout.addTab(tabLayout.newTab().setText(titles[0]), true);
                            }
                            for (int i = 1; i < titles.length; i++) {
                                tabLayout.addTab(tabLayout.newTab().setText(titles[i]));
                            }
                            TabLayout.Tab lastTab = tabLayout.getTabAt(lastPos);
                            // Example: on tab 2 before a refresh, tab 0 is selected and then tab 2
                            // again; if the new list has only two tabs, getTabAt(2) is null and
                            // tab 0 stays. For lastPos 0 nothing is needed, since tab 0 is already
                            // selected.
                            if (lastPos > 0 && lastTab != null) {
                                lastTab.select();
                            }
                        } else {
                            MyToast.show(context, bean.getMsg());
                        }
                    }
                });
        RxApiManager.get().add("shoppingAct_get_goods_tag", subscribe);
    }



    @Override
    public int initLayoutId() {
        return R.layout.act_shopping;
    }

    @Override
    public void initData() {

    }


    @Override
    public void onLeftLeftClick() {
        // Empty stored USERDATA means no logged-in user, so login is shown instead of search.
        if (AppUtil.isEmpty(myShare.getString("USERDATA"))) {
            startAct(LoginActivity.class);
        } else {
            startAct(GoodsSearchActivity.class);
        }
    }

    @Override
    public void onRightClick(View v) {
        if (AppUtil.isEmpty(myShare.getString("USERDATA"))) {
            startAct(LoginActivity.class);
        } else {
            startAct(MinePayActivity.class);
        }
    }

    @Override
    public void onViewClick(View v) {
    }

    public void onItem(int pos) {

    }


    public void onShopping(int pos) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getApp().removeThisAct(this);
        // Removes this screen's request keys from RxApiManager when the screen goes away.
        RxApiManager.get().remove("shoppingAct_userInfo");
        RxApiManager.get().remove("shoppingAct_get_goods_tag");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from OtherBusinessActivity's back button restores the tab saved in pos.
        if (SECONDFRAGMENT_FLAG == requestCode && OtherBusinessActivity.OTHERBUSINESSACTIVITY_FLAG == resultCode) {
            TabLayout.Tab tab = tabLayout.getTabAt(pos);
            if (tab != null) {
                tab.select();
            }
        }
    }

    public void setTitle() {
        Toolbar header = (Toolbar) getHeader();
        // Skipped when the header already has a head_vTitle view, so the custom title is added
        // once.
        if (header.findViewById(R.id.head_vTitle) == null) {
            View view = View.inflate(context, R.layout.act_shopping_title, null);
            getViewAndClick(view, R.id.head_vLeft);
            getViewAndClick(view, R.id.head_vLeft_vLeft);
            getViewAndClick(view, R.id.head_vRight);
            tv_balance = getView(view, R.id.tv_balance);
            // Full width and centered in the toolbar.
            Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            header.addView(view, layoutParams);
        }
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // pos is set before the fragment swap so it matches the visible tab.
        pos = tab.getPosition();
        replaceFragment(fragments.get(tab.getPosition()));
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    private void replaceFragment(Fragment fragment) {
        // commitAllowingStateLoss lets the swap run even after the state has been saved, as when a
        // tag response arrives while the screen is stopping, at the cost that this change may not
        // survive a state restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_flyContainer, fragment).commitAllowingStateLoss();
    }
}
