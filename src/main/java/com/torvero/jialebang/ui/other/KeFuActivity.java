/*
 * Shows a list of customer-service accounts fetched from the server, with pull-to-refresh and
 * load-more turned off, and opens a chat link for the tapped entry. initData relies on the adapter
 * that initView creates, so initView has to run first. loadDataKeFu requests the list as a raw
 * string, reads its code field, and parses the body with Gson only when that code is 0. The
 * request's Disposable is registered under the key "kefu" so that onDestroy can cancel it with the
 * same key.
 */
package com.torvero.jialebang.ui.other;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.KeFuAdapter;
import com.torvero.jialebang.bean.KeFuAdapterBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.json.JSONObject;

public class KeFuActivity extends BaseActivity {

    /**
     * Accumulates the parsed service entries; it starts empty in initData, and each successful
     * response appends to it before the whole list is handed to the adapter.
     */
    private ArrayList<KeFuAdapterBean.DataBean> list;

    private LRecyclerView recyclerView;
    private KeFuAdapter keFuAdapter;

    /**
     * Wraps keFuAdapter for the LRecyclerView; the item click listener is set on this wrapper,
     * while the data is read back from the inner adapter.
     */
    private LRecyclerViewAdapter recyclerViewAdapter = null;


    @Override
    public int initLayoutId() {
        return R.layout.act_kefu;
    }

    @Override
    public void initView() {
        setTitle(R.string.kefu_title);
        setHeaderLeft(R.mipmap.login_back);
        recyclerView = getView(R.id.l_recycler_view);
        keFuAdapter = new KeFuAdapter(context);
        recyclerViewAdapter = new LRecyclerViewAdapter(keFuAdapter);
        recyclerView.setAdapter(recyclerViewAdapter);
        DividerDecoration divider = new DividerDecoration.Builder(context)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.split)
                .build();
        recyclerView.addItemDecoration(divider);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // With refresh and load-more disabled, the single request in initData is the only source
        // of rows.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);



        recyclerViewAdapter.setOnItemClickListener((v1, position) -> {
            // The position indexes the inner adapter's data list directly, and the entry's
            // s_account becomes the uin parameter: an account "12345" gives
            // "...chat_type=wpa&uin=12345". ACTION_VIEW leaves it to the system to find a handler
            // for that scheme.
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + this.keFuAdapter.getDataList().get(position).getS_account();
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i);
        });
    }

    @Override
    public void initData() {
        list=new ArrayList<>();
        // Binds the adapter to the empty list before the network response arrives.
        keFuAdapter.addAll(list);
        loadDataKeFu();
    }

    private void loadDataKeFu(){
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                .keFu("1")
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String s) {
                        MyLog.d(s);
                        JSONObject json = AppUtil.getJson(s);
                        // optInt falls back to 1 here, so a response with no code field is treated
                        // as a failure and its msg is shown.
                        if (json.optInt("code",1)==0){
                            KeFuAdapterBean bargainBean = new Gson().fromJson(s, KeFuAdapterBean.class);
                            // Copies each parsed entry into the shared list, and then the whole
                            // accumulated list is passed to the adapter.
                            for (KeFuAdapterBean.DataBean data:bargainBean.getData()) {
                                list.add(data);
                            }
                            keFuAdapter.addAll(list);
                        }else {
                            MyToast.show(context,json.optString("msg"));
                        }

                    }
                });
        // The key must match the one in onDestroy, or the request outlives the screen.
        RxApiManager.get().add("kefu",disposable);
    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxApiManager.get().cancel("kefu");
    }


}
