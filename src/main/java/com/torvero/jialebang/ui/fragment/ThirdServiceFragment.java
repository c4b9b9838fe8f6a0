/*
 * Lists service entries of one type in a pull-to-refresh list with load-more turned off. Type and
 * title come from the arguments set by instance(). Each refresh clears the adapter and asks the
 * presenter for the list by type. The refresh(Collection) view callback stops the spinner and
 * replaces the adapter data. An entry's callback reports its id to the presenter's count and opens
 * the phone dialer with its mobile number.
 */
package com.torvero.jialebang.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.ThirdServiceAdapter;
import com.torvero.jialebang.bean.ThirdServiceBean;
import com.torvero.jialebang.common.BaseFragment;
import com.torvero.jialebang.presenter.ThirdServicePresenter;
import com.torvero.jialebang.ui.interfaces.ThirdServiceView;
import com.torvero.jialebang.utils.baseutils.MyToast;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ThirdServiceFragment extends BaseFragment implements ThirdServiceView {

    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter recyclerViewAdapter = null;
    private ThirdServiceAdapter adapter;
    private List<ThirdServiceBean> list;
    private String title;
    private int type;

    private ThirdServicePresenter presenter;

    public static final String TYPE = "type";
    public static final String TITLE = "title";

    public static ThirdServiceFragment instance(int type,String title) {
        ThirdServiceFragment f = new ThirdServiceFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        bundle.putString(TITLE, title);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public int initLayoutId() {
        return R.layout.fra_third_service;
    }

    @Override
    public void onViewClick(View view) {

    }

    @Override
    public void initView() {
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments, type stays 0 and the title is null.
            type = args.getInt(TYPE);
            title = args.getString(TITLE);
        }
        setTitle(title);
        setHeaderLeft(R.mipmap.login_back);
        recyclerView = getView(R.id.lr_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The callback reads `presenter` only when an entry is used. `presenter` is assigned at
        // the end of initView, before any callback can fire.
        adapter = new ThirdServiceAdapter(context,item->{
            presenter.count(item.getId());
            callPhone(item.getMobile());
            return null;
        });
        recyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setRefreshProgressStyle(23);
        recyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        recyclerView.setLoadingMoreProgressStyle(22);
        recyclerView.setOnRefreshListener(() -> {
            adapter.clear();
            presenter.getList(type + "");
        });
        recyclerView.setPullRefreshEnabled(true);
        // The whole list arrives in one response, so only pull-to-refresh is offered.
        recyclerView.setLoadMoreEnabled(false);
        recyclerViewAdapter.setOnItemClickListener((view, position) ->
        {
        });
        // The refresh listener above also dereferences `presenter`. It runs later (onResume calls
        // refresh), by which point this field is set.
        presenter = new ThirdServicePresenter(this);
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
        // The header's back arrow uses the activity's normal back handling.
        getActivity().onBackPressed();
    }

    public void callPhone(String phone_number) {
        // The dial action opens the dialer with the number filled in; it does not place the call.
        Intent phone_intent = new Intent("android.intent.action.DIAL");
        phone_intent.setData(Uri.parse("tel:" + phone_number));
        startActivity(phone_intent);
    }

    @Override
    public void initData() {
        list = new ArrayList<>();
        adapter.setDataList(list);
    }

    @Override
    public void onResume() {
        super.onResume();
        recyclerView.refresh();
    }

    @Override
    public void refresh(Collection<ThirdServiceBean> data) {
        // The spinner is stopped first, so it ends even when the result is null or empty.
        recyclerView.refreshComplete(data == null ? 0 : data.size());
        // On an empty result the adapter stays as the refresh listener cleared it, and a toast
        // reports no data.
        if (data == null || data.isEmpty()) {
            MyToast.show(context, "暂无数据！");
            return;
        }
        adapter.setDataList(data);
    }
}
