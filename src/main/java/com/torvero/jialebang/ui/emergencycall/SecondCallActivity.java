/*
 * Shows the convenience phone directory as a sectioned grid and lets the user filter it by name,
 * place a call, or open an entry for editing. initData, and onResume when the shared "refresh"
 * flag is true, call loadDataCalls, which rebuilds list from the server response and hands it to
 * the adapter. list is the master copy; search builds filtered views from it into the reused
 * search_results list, so the adapter may be showing either one. Editing goes through
 * SecondAddCallActivity, which sets the refresh flag on success so that returning here reloads the
 * data.
 */
package com.torvero.jialebang.ui.emergencycall;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.AddressManageBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.dialog.OrderConfirmDialog;
import com.torvero.jialebang.ui.dialog.SettingDialog;
import com.torvero.jialebang.ui.emergencycall.adapter.SecondCallAdapter;
import com.torvero.jialebang.ui.emergencycall.adapter.SecondCallBean;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.ComUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class SecondCallActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private SecondCallAdapter adapter;
    private ArrayList<SecondCallBean.DataBean.WuyeBean> list;
    private ArrayList<SecondCallBean.DataBean.WuyeBean> search_results = new ArrayList<>();
    private EditText et_search;
    @Override
    public void initView() {
        hideHeader();
        View menue = getView(R.id.iv_menue);
        menue.setVisibility(View.VISIBLE);
        menue.setOnClickListener(v -> onLeftClick());
        TextView tv_title = (TextView) getView(R.id.tv_Title);
        tv_title.setText("便民电话");
        et_search = (EditText) getView(R.id.et_search);
        // The search field stays hidden until the search area is tapped; see onViewClick.
        et_search.setVisibility(View.INVISIBLE);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke, including deletions back to empty, which restores
                // the full list.
                search(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        getViewAndClick(R.id.rl_search);
        recyclerView = (RecyclerView) getView(R.id.lr_list);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        // view type 1 items share a row three at a time; everything else spans the full width
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.getItemViewType(position) == 1) {
                    return 1;
                }else
                    return 3;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new SecondCallAdapter(context,new ArrayList<>());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemListener(new SecondCallAdapter.onSwipeListener() {
            @Override
            public void onCall(int position) {
                // position indexes the adapter's current data, so while a search is active it
                // resolves to the filtered row rather than to an entry of list.
                String s_account = adapter.getData().get(position).getS_account();
                String s_nickname = adapter.getData().get(position).getS_nickname();
                // The dialog text is the nickname and the number separated by a space, with call
                // and cancel buttons.
                OrderConfirmDialog orderConfirmDialog = new OrderConfirmDialog(context, s_nickname+" "+s_account,"呼叫","取消");
                orderConfirmDialog.setListener(dialog -> {
                    orderConfirmDialog.show();
                    // The call intent is started only if the permission helper returns true;
                    // otherwise this confirmation places no call.
                    if (ComUtil.requesCallPhonePermission(SecondCallActivity.this)){
                        Intent intent =new Intent("android.intent.action.CALL",Uri.parse("tel:"+s_account));
                        startActivity(intent);
                    }
                });
                orderConfirmDialog.show();

            }

            @Override
            public void onItem(int position) {
                // Confirming the edit dialog opens SecondAddCallActivity with the name, phone and
                // id keys it reads back to prefill its fields and to choose its edit request.
                SettingDialog settingDialog = new SettingDialog(context).setContent("编辑");
                settingDialog.setListener(dialog -> {
                    SecondCallBean.DataBean.WuyeBean wuyeBean = adapter.getData().get(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("name",wuyeBean.getS_nickname());
                    bundle.putString("phone",wuyeBean.getS_account());
                    bundle.putString("id",wuyeBean.getId());
                    startAct(SecondAddCallActivity.class,bundle);
                });
                settingDialog.show();
            }
        });
    }
    /**
     * An empty query puts the full list back on the adapter. Otherwise each entry whose nickname
     * contains the query as a case-sensitive substring is collected, and entries with no nickname
     * never match. For example, with nicknames "Gas" and "Water" the query "Ga" yields a 搜索结果
     * title row followed by the Gas entry, while a query that matches nothing leaves an empty
     * list.
     */
    private void search(String name) {
        if (TextUtils.isEmpty(name)) {
            adapter.setData(list);
            return;
        }
        // search_results is reused across calls, so it is cleared before refilling.
        search_results.clear();
        for (SecondCallBean.DataBean.WuyeBean contact : list) {
            String search_name = contact.getS_nickname();
            if (!TextUtils.isEmpty(search_name)) {
                if (search_name.contains(name)) {
                    // Result rows are the listed objects themselves, so they keep their id.
                    search_results.add(contact);
                }
            }
        }
        // The title row is added only when something matched, so an empty result shows no rows at
        // all.
        if (!search_results.isEmpty()){
            SecondCallBean.DataBean.WuyeBean country = new SecondCallBean.DataBean.WuyeBean("搜索结果");
            search_results.add(0,country);
        }
        adapter.setData(search_results);
    }
    @Override
    public void initData() {
        list = new ArrayList<>();
        // Without stored USERDATA the request goes out with empty token, uid and village id;
        // otherwise it uses the logged-in user's token and uid plus the village id of the object
        // stored under HOMEFRAGMENT_VILLAGEINFO, or an empty string when none is stored.
        if(AppUtil.isEmpty(myShare.getString("USERDATA"))){
            loadDataCalls("","","");
        }else {
            AddressManageBean info = (AddressManageBean) getApp().getValue("HOMEFRAGMENT_VILLAGEINFO");
            loadDataCalls(userDeta.getToken(), userDeta.getUid(),(info==null?"":info.getVillage_id()));
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The flag is reset before reloading so the list is fetched once per successful add or
        // edit, not again on every later resume.
        if (getApp().getValue("refresh") != null) {
            if((Boolean) getApp().getValue("refresh")==true){
                getApp().putValue("refresh",false);
                adapter.clear();
                if(AppUtil.isEmpty(myShare.getString("USERDATA"))){
                    loadDataCalls("","","");
                }else {
                    AddressManageBean info = (AddressManageBean) getApp().getValue("HOMEFRAGMENT_VILLAGEINFO");
                    loadDataCalls(userDeta.getToken(), userDeta.getUid(),(info==null?"":info.getVillage_id()));
                }
            }
        }
    }

    @Override
    public void onViewClick(View v) {
        if(v.getId() == R.id.rl_search){
            et_search.setVisibility(View.VISIBLE);
            et_search.requestFocus();
            AppUtil.showKeyboard(et_search);
        }
    }

    /**
     * On code 0, list is rebuilt from the four groups in fixed order: property, community,
     * society, bancassurance. Each non-empty group contributes a title row followed by its
     * entries, and each entry is tagged with type 1 to 4 by group; empty or missing groups add
     * nothing. For example, two property entries, no community entries and one society entry give
     * five rows: property title, two entries, society title, one entry. Any other code only shows
     * the server message and leaves list untouched.
     */
    private void loadDataCalls(String token, String uid,String village_id) {
        Disposable disposable =  ApiUtil.INSTANCE.getApiService(context)
                .new_tels(token, uid,village_id)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<SecondCallBean>(context) {
                    @Override
                    protected void _onNext(SecondCallBean secondCallBean) {
                        MyLog.e(new Gson().toJson(secondCallBean));
                        if(secondCallBean.getCode() == 0){
                            // Clearing first keeps a reload from appending a second copy of every
                            // section.
                            list.clear();
                            if(secondCallBean.getData().property!=null&&secondCallBean.getData().property.size()>=1){
                                list.add(new SecondCallBean.DataBean.WuyeBean("物业服务电话"));
                                for (SecondCallBean.DataBean.WuyeBean dataBean : secondCallBean.getData().property) {
                                    dataBean.type= 1;
                                }
                                list.addAll(secondCallBean.getData().property);
                            }
                            if(secondCallBean.getData().community!=null&&secondCallBean.getData().community.size()>=1){
                                list.add(new SecondCallBean.DataBean.WuyeBean("社区服务电话"));
                                for (SecondCallBean.DataBean.WuyeBean secondCallBean1 : secondCallBean.getData().community) {
                                    secondCallBean1.type=2;
                                }
                                list.addAll(secondCallBean.getData().community);
                            }
                            if(secondCallBean.getData().society!=null&&secondCallBean.getData().society.size()>=1){
                                list.add(new SecondCallBean.DataBean.WuyeBean("社会性服务电话"));
                                for (SecondCallBean.DataBean.WuyeBean secondCallBean2 : secondCallBean.getData().society) {
                                    secondCallBean2.type=3;
                                }
                                list.addAll(secondCallBean.getData().society);
                            }
                            if(secondCallBean.getData().bancassurance!=null&&secondCallBean.getData().bancassurance.size()>=1){
                                list.add(new SecondCallBean.DataBean.WuyeBean("银行保险服务电话"));
                                for (SecondCallBean.DataBean.WuyeBean secondCallBean3 : secondCallBean.getData().bancassurance) {
                                    secondCallBean3.type=4;
                                }
                                list.addAll(secondCallBean.getData().bancassurance);
                            }
                            adapter.setData(list);
                        }else{
                            MyToast.show(context,secondCallBean.getMsg());
                        }
                    }
                });
        // Registered under "get_call", the key onDestroy removes.
        RxApiManager.get().add("get_call",disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxApiManager.get().remove("get_call");
    }

    @Override
    public int initLayoutId() {
        return R.layout.act_secondcall;
    }

    @Override
    protected boolean ownTitleBar() {
        return true;
    }
}
