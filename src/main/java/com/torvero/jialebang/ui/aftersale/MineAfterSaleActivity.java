/*
 * Hosts three after-sale fragments (market, wash car, maintain) in main_flyContainer and switches
 * between them with a radio group. initData builds the fragment list once and shows the first one.
 * The check listener indexes into that list, so initData has to run before any check change.
 */
package com.torvero.jialebang.ui.aftersale;

import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torvero.jialebang.R;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.common.BaseFragment;
import com.torvero.jialebang.ui.aftersale.maintain.MaintainAfterSaleFragment;
import com.torvero.jialebang.ui.aftersale.market.MarketAfterSaleFragment;
import com.torvero.jialebang.ui.aftersale.washcar.WashCarAfterSaleFragment;

import java.util.ArrayList;
import java.util.List;

public class MineAfterSaleActivity extends BaseActivity {
    private List<BaseFragment> fragments;
    public RadioGroup group;
    @Override
    public void initView() {
        setTitle("我的售后");
        setHeaderLeft(R.mipmap.login_back);
        group = (RadioGroup) getView(R.id.group);
        // checkbox_1 to checkbox_3 map to list indexes 0 to 2; other ids do nothing.
        group.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            switch (checkedId) {
                case R.id.checkbox_1:
                    replaceFragment(fragments.get(0));
                    break;
                case R.id.checkbox_2:
                    replaceFragment(fragments.get(1));
                    break;
                case R.id.checkbox_3:
                    replaceFragment(fragments.get(2));
                    break;
            }
        });
    }

    @Override
    public void initData() {
        // The null check keeps the same three fragment instances when initData runs again.
        if (fragments == null) {
            fragments = new ArrayList<>();
            fragments.add(new MarketAfterSaleFragment());
            fragments.add(new WashCarAfterSaleFragment());
            fragments.add(new MaintainAfterSaleFragment());
        }
        replaceFragment(fragments.get(0));
    }
    private void replaceFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // replace removes whatever fragment is in the container first. commitAllowingStateLoss
        // lets the switch go through even after the activity state is saved, though the change may
        // then be lost on restore.
        transaction.replace(R.id.main_flyContainer, fragment).commitAllowingStateLoss();
    }
    @Override
    public int initLayoutId() {
        return R.layout.act_mineaftersale;
    }

    @Override
    public void onViewClick(View view) {

    }
}
