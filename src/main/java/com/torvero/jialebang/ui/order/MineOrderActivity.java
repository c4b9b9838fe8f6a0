/*
 * Shows the user's orders as four tabs (supermarket, car wash, repair, public facilities), each
 * backed by one fragment shown in the container main_flyContainer. initView wires the four radio
 * buttons to this listener and finds the four views v_1 to v_4. initData then builds the fragments
 * and picks the opening tab from the incoming "page_type". Every tab change goes through check(),
 * which sets the buttons, swaps the fragment and hides the view for the chosen tab.
 */
package com.torvero.jialebang.ui.order;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import com.torvero.jialebang.R;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.common.BaseFragment;
import com.torvero.jialebang.ui.order.avaiable.AvaiableAllFragment;
import com.torvero.jialebang.ui.order.maintain.MaintainFragment;
import com.torvero.jialebang.ui.order.market.MarketFragment;
import com.torvero.jialebang.ui.order.washcar.WashCarFragment;
import com.torvero.jialebang.ui.property.CommunityAvaiableActivity;

import java.util.ArrayList;
import java.util.List;

public class MineOrderActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{
    public static final String MINEORDERACTIVITY_TYPE="MINEORDERACTIVITY_TYPE";
    public RadioButton checkbox_1;
    public RadioButton checkbox_2;
    public RadioButton checkbox_3;
    public RadioButton checkbox_4;
    /**
     * Index 0 to 3 matches checkbox_1 to checkbox_4. The list is filled once, and the same
     * instances are reused on every tab switch.
     */
    private List<BaseFragment> fragments;
    View v_1;
    View v_2;
    View v_3;
    View v_4;
    @Override
    public void initView() {
        setTitle("我的订单");
        setHeaderLeft(R.mipmap.login_back);
        checkbox_1=(RadioButton) getView(R.id.checkbox_1);
        checkbox_2=(RadioButton) getView(R.id.checkbox_2);
        checkbox_3=(RadioButton) getView(R.id.checkbox_3);
        checkbox_4=(RadioButton) getView(R.id.checkbox_4);
        checkbox_1.setOnCheckedChangeListener(this);
        checkbox_2.setOnCheckedChangeListener(this);
        checkbox_3.setOnCheckedChangeListener(this);
        checkbox_4.setOnCheckedChangeListener(this);
        v_1=getView(R.id.v_1);
        v_2=getView(R.id.v_2);
        v_3=getView(R.id.v_3);
        v_4=getView(R.id.v_4);
        // This matches the state check() leaves when the first tab is chosen.
        v_1.setVisibility(View.GONE);

    }

    @Override
    public void initData() {
        // The null guard keeps a repeated initData call from creating new fragment instances.
        if (fragments==null){
            fragments=new ArrayList<>();
            fragments.add(new MarketFragment());
            fragments.add(new WashCarFragment());
            fragments.add(new MaintainFragment());
            fragments.add(new AvaiableAllFragment());
        }
        if (getBundle()!=null){
            String pageType=getBundle().getString("page_type");
            // The incoming page_type is read first, then the app-wide value is overwritten with
            // this activity's type.
            getApp().putValue("page_type",MINEORDERACTIVITY_TYPE);
            // If page_type matches none of the four values, no tab is checked and the container
            // stays empty.
            if (pageType.equals("ORDERCONFIRMACTIVITY_TYPE")){//超市
                check(R.id.checkbox_1);
            }else if (pageType.equals(WashCarOrderActivity.WASHCARORDERTYPE)){//洗车
                check(R.id.checkbox_2);
            }else if (pageType.equals("MAINTAINACTIVITY_TYPE")){//维修
                check(R.id.checkbox_3);
            }
            else if (pageType.equals(CommunityAvaiableActivity.COMMUNITYAVAIABLEACTIVITY)){//公用配套
                check(R.id.checkbox_4);
            }
        }else {
            check(R.id.checkbox_1);
        }

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public int initLayoutId() {
        return R.layout.act_mineorder;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Uncheck events are ignored, because check() unchecks the other buttons itself.
        if (isChecked){
        check(buttonView.getId());

        }
    }
    /**
     * Acts as a hand-made radio group: it clears all four buttons, then checks only the chosen
     * one. For example, check(R.id.checkbox_3) shows fragments.get(2) and hides only v_3. An id
     * that matches no button leaves all four unchecked.
     */
    private void check(int checkId){
        checkbox_1.setChecked(false);
        checkbox_2.setChecked(false);
        checkbox_3.setChecked(false);
        checkbox_4.setChecked(false);
        if (checkId==R.id.checkbox_1){
            checkbox_1.setChecked(true);
            // setView makes all four views visible, so it must run before the chosen view is
            // hidden.
            setView();
           replaceFragment(fragments.get(0));
            v_1.setVisibility(View.GONE);
        }else   if (checkId==R.id.checkbox_2){
            checkbox_2.setChecked(true);
            setView();
            replaceFragment(fragments.get(1));
            v_2.setVisibility(View.GONE);
        }else   if (checkId==R.id.checkbox_3){
            checkbox_3.setChecked(true);
           replaceFragment(fragments.get(2));
            setView();
            v_3.setVisibility(View.GONE);
        }else   if (checkId==R.id.checkbox_4){
            checkbox_4.setChecked(true);
           replaceFragment(fragments.get(3));
            setView();
            v_4.setVisibility(View.GONE);
        }
    }
    private void replaceFragment(Fragment baseFragment){
        // The replace removes whatever fragment is in the container. commitAllowingStateLoss lets
        // the commit go ahead even after the activity's state has been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_flyContainer, baseFragment)
                .commitAllowingStateLoss();

    }
    private void setView(){
        v_1.setVisibility(View.VISIBLE);
        v_4.setVisibility(View.VISIBLE);
        v_3.setVisibility(View.VISIBLE);
        v_2.setVisibility(View.VISIBLE);
    }
}
