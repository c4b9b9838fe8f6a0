/*
 * Shows the payment history of one bill at one address as a list. newInstance stores the bill and
 * the address in the fragment arguments, and initData reads them back. initData then seeds the
 * list with an empty placeholder row and calls loadData. loadData sends one request, built from
 * the user's token and uid and the ids of both beans, through the project's Rx helpers. On a
 * successful reply the records are parsed, appended after the placeholder and handed to
 * HistoryPayAdapter. The request's Disposable is registered under a fixed key and removed in
 * onDestroy.
 */
package com.torvero.jialebang.ui.address;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.AddressManageBean;
import com.torvero.jialebang.bean.PayBillBean;
import com.torvero.jialebang.common.BaseFragment;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.address.history.HistoryPayAdapter;
import com.torvero.jialebang.ui.address.history.HistoryPayBean;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 历史缴费
 */
public class HistoryPayFragment extends BaseFragment{



    /**
     * Bundle keys: ARGS_PAGE holds the PayBillBean and ARGS_PAGE2 holds the AddressManageBean;
     * initData reads them back with the same keys.
     */
    public static final String ARGS_PAGE = "args_page";
    public static final String ARGS_PAGE2 = "args_page2";

    /**
     * Both beans go into the Bundle as Serializable, so they must implement Serializable for
     * putSerializable to accept them.
     */
    public static HistoryPayFragment newInstance(PayBillBean addressBean, AddressManageBean addrBean) {
        Bundle args = new Bundle();
        args.putSerializable(ARGS_PAGE, addressBean);
        args.putSerializable(ARGS_PAGE2, addrBean);

        HistoryPayFragment fragment = new HistoryPayFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter recyclerViewAdapter = null;
    private HistoryPayAdapter adapter;
    private List<HistoryPayBean> list;
    /**
     * Kept as a field because loadData reads the room, village, hid and unit ids from it when
     * building the request.
     */
    private AddressManageBean addrBean;

    @Override
    public int initLayoutId() {
        return R.layout.frg_historypay;
    }

    @Override
    public void initView() {
        hideHeader();
        recyclerView = getView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new HistoryPayAdapter(context);
        recyclerViewAdapter = new LRecyclerViewAdapter(adapter);

        recyclerView.setAdapter(recyclerViewAdapter);
        // Pull-to-refresh and load-more are both switched off, so the list is filled by the single
        // request in loadData and never paged.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
    }

    @Override
    public void initData() {
        list = new ArrayList<>();
        // These casts work only when the fragment was built through newInstance; without those
        // arguments getArguments() returns null.
        PayBillBean addressBean = (PayBillBean) getArguments().getSerializable(ARGS_PAGE);
        addrBean = (AddressManageBean) getArguments().getSerializable(ARGS_PAGE2);
        // first entry is the header row
        list.add(new HistoryPayBean());
        // addrBean is assigned just above, and loadData dereferences it while building the
        // request, so these two steps must stay in this order.
        loadData(addressBean);
    }


    private void loadData(PayBillBean addressBean) {
        // Payment_records takes the token and uid, then the room id, the bill's payid, and the
        // village, hid and unit ids.
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                .Payment_records(userDeta.getToken(),userDeta.getUid(), addrBean.getRoom_id(),addressBean.getPayid(),
                        addrBean.getVillage_id(),addrBean.getHid(),addrBean.getUnit_id()
                )
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String s) {
                        MyLog.d(s);
                        JSONObject jsonObject = AppUtil.getJson(s);
                        // A code of 0 marks success; any other code shows the server's msg text
                        // instead.
                        if (jsonObject.optInt("code") == 0) {
                            // Data that is empty or exactly "{}" is skipped, so only non-empty
                            // data reaches the array parser.
                            if (AppUtil.isNoEmpty(jsonObject.optString("data"))
                                    && !jsonObject.optString("data").equals("{}")){
                                // The records are appended after the placeholder at index 0, which
                                // keeps the header row first.
                                list.addAll(JSON.parseArray(jsonObject.optString("data"), HistoryPayBean.class));
                                adapter.addAll(list);
                                adapter.notifyDataSetChanged();
                            }

                        } else {
                            MyToast.show(context, jsonObject.optString("msg"));
                        }

                    }
                });
        // The key must match the one passed to remove in onDestroy, or the subscription will not
        // be dropped when the fragment is destroyed.
        RxApiManager.get().add("Payment_records_HistoryPay", disposable);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        RxApiManager.get().remove("Payment_records_HistoryPay");
    }

    @Override
    public void onViewClick(View v) {

    }
}
