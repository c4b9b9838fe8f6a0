/*
 * Shows payment history for one address as tabs, one tab per entry returned by the server.
 * initData reads the address under "data" and a start tab index under "page" from the bundle, then
 * requests the list using the address's room id and hid. The reply builds one HistoryPayFragment
 * per entry and one tab with a matching title per entry, in the same order, so a tab's position
 * indexes its fragment. Selecting a tab swaps that fragment into the container. An empty or
 * missing list shows a hint panel in place of the tabs.
 */
package com.torvero.jialebang.ui.address;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.AddressManageBean;
import com.torvero.jialebang.bean.CommonResponse;
import com.torvero.jialebang.bean.PayBillBean;
import com.torvero.jialebang.bean.PayBillResponseBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class HistoryPayActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    private TabLayout tabLayout;
    /**
     * Built only once, on the first code-0 reply whose list is not null; fragments.get(i) belongs
     * to tab i.
     */
    private List<Fragment> fragments;
    private AddressManageBean bean;
    /**
     * Index of the tab to select after loading; it is 0 when the bundle has no "page".
     */
    private int page = 0;
    /**
     * ll_type_1 holds the tabs and content and is shown when entries exist; ll_type_2 holds
     * tv_hint and is shown when the list is empty or null.
     */
    LinearLayout ll_type_1, ll_type_2;
    TextView tv_hint;


    @Override
    public int initLayoutId() {
        return R.layout.act_historypay;
    }

    @Override
    public void initView() {
        setTitle("历史记录");
        setHeaderLeft(R.mipmap.login_back);
        tabLayout = (TabLayout) getView(R.id.tabLayout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.addOnTabSelectedListener(this);

        ll_type_1 = (LinearLayout) getView(R.id.ll_type_1);
        ll_type_2 = (LinearLayout) getView(R.id.ll_type_2);
        tv_hint = (TextView) getView(R.id.tv_hint);
        tv_hint.setText("暂无历史缴费记录~");

    }

    @Override
    public void initData() {
        bean = (AddressManageBean) getBundle().getSerializable("data");
        page = getBundle().getInt("page");
        // The room id is sent as village_id and hid as household_id.
        loadData(bean.getRoom_id(), bean.getHid());
    }

    private void loadData(String village_id, String household_id) {
        Disposable disposable =
                ApiUtil.INSTANCE.getApiService(context).
                        new_villagePays_index_list(userDeta.getToken(),
                                userDeta.getUid(),
                                village_id,
                                household_id)
                        .compose(RxHelper.INSTANCE.handleResult())
                        .subscribeWith(new RxSubscriber<CommonResponse<PayBillResponseBean>>(context) {
                            @Override
                            protected void _onNext(CommonResponse<PayBillResponseBean> response) {
                                if (response.getCode() == 0) {
                                    List<PayBillBean> list = response.getData().getList();
                                    if (fragments == null && list != null) {
                                        fragments = new ArrayList<>();
                                        for (int i = 0; i < list.size(); i++) {
                                            fragments.add(HistoryPayFragment.newInstance(list.get(i), bean));
                                        }
                                    }
                                    // Old tabs are removed first so a repeated reply does not
                                    // stack duplicate tabs.
                                    tabLayout.removeAllTabs();
                                    if (list != null && list.size() != 0) {
                                        // Adding the first tab as selected fires onTabSelected,
                                        // which shows fragment 0. This works because the fragments
                                        // list was filled just above.
                                        tabLayout.addTab(tabLayout.newTab().setText(list.get(0).getPay_title()), true);
                                        for (int i = 1; i < list.size(); i++) {
                                            tabLayout.addTab(tabLayout.newTab().setText(list.get(i).getPay_title()));
                                        }
                                    }
                                    if (list != null && list.size() != 0) {
                                        ll_type_2.setVisibility(View.GONE);
                                        ll_type_1.setVisibility(View.VISIBLE);
                                    } else {
                                        ll_type_2.setVisibility(View.VISIBLE);
                                        ll_type_1.setVisibility(View.GONE);
                                    }
                                    // getTabAt returns null when page is out of range, for example
                                    // 3 with only 2 tabs, and the first tab then stays selected.
                                    // When page is 0 the tab is already selected, so only the
                                    // empty onTabReselected runs.
                                    if (tabLayout.getTabAt(page) != null) {
                                        tabLayout.getTabAt(page).select();
                                    }
                                } else {
                                    MyToast.show(context, response.getMsg());
                                }
                            }
                        });
        RxApiManager.get().add("VillagePays_index_list_HistoryPay", disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxApiManager.get().remove("VillagePays_index_list_HistoryPay");
    }

    @Override
    public void onViewClick(View view) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Relies on fragments having been built before any tab was added; tab position i maps
        // directly to the fragment at index i.
        replaceFragment(fragments.get(tab.getPosition()));

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
    private void replaceFragment(Fragment fragment) {  //替换容器中显示的 fragment
        // commitAllowingStateLoss lets the swap go through even after the activity has saved its
        // state, for example when the reply lands while the screen is in the background; the
        // fragment state from that commit may then be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_flyContainer, fragment).commitAllowingStateLoss();
    }
}
