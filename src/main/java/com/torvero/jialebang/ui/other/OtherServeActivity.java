/*
 * Lists convenience services from the server and, on a tap, maps the entry's title to a numeric
 * service id before handing the id and title to ThirdServiceActity. The screen supplies its own
 * header: hideHeader hides the base one, ownTitleBar returns true, and initView sets the title
 * text and wires the back button to onLeftClick. loadData receives an already deserialized
 * OtherServeBean, and its code field decides between appending entries and showing the server
 * message. The request is tracked under the key "otherServe", and onDestroy cancels it under that
 * key.
 */
package com.torvero.jialebang.ui.other;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.OtherServeAdapter;
import com.torvero.jialebang.bean.OtherServeBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.thirdservice.ThirdServiceActity;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class OtherServeActivity extends BaseActivity {

    /**
     * Collects entries across responses; it is created empty in initData before the first request.
     */
    private ArrayList<OtherServeBean.DataBean> list;

    private LRecyclerView mRecyclerView = null;
    private OtherServeAdapter otherServeAdapter = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    @Override
    public int initLayoutId() {
        return R.layout.act_otherserve;
    }

    @Override
    public void initView() {
        hideHeader();

        ((TextView)getView(R.id.com_header_title)).setText("便民服务");

        // Because the base header is hidden, the back button is shown and routed to onLeftClick by
        // hand.
        View viewbg = getView(R.id.com_header_back_button);
        viewbg.setOnClickListener(view -> onLeftClick());
        viewbg.setVisibility(View.VISIBLE);

        mRecyclerView = (LRecyclerView) findViewById(R.id.l_recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        otherServeAdapter = new OtherServeAdapter(context);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(otherServeAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadMoreEnabled(false);

        int spacing = getResources().getDimensionPixelSize(R.dimen.dp_15);
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip
        // relayout of the container.
        mRecyclerView.setHasFixedSize(true);
        mLRecyclerViewAdapter.setOnItemClickListener((v, position) -> {
            // The title is compared by exact text against six fixed service names, which give ids
            // 1 to 6 in the order tested. Any other title keeps id 0; for example, "搬家速运" yields
            // id 2.
            int id=0;
            String title = otherServeAdapter.getDataList().get(position).getTitle();
            if (TextUtils.equals(title,"社区送水")){
               id=1;
            }else if (TextUtils.equals(title,"搬家速运")){
                id=2;
            }else if (TextUtils.equals(title,"上门保洁")){
                id=3;
            }else if (TextUtils.equals(title,"家电维修")){
                id=4;
            }else if (TextUtils.equals(title,"保姆月嫂")){
                id=5;
            }else if (TextUtils.equals(title,"预约快递")){
                id=6;
            }

            // This runs for every tap, including titles that matched nothing, which reach
            // ThirdServiceActity with id 0.
            ThirdServiceActity.Companion.invoke(id,title,context);


        });

    }

    @Override
    protected boolean ownTitleBar() {
        return true;
    }

    @Override
    public void initData() {
        list = new ArrayList<>();
        // The adapter is bound to the empty list first; loadData fills the same list later.
        otherServeAdapter.addAll(list);
        loadData();
    }

    private void loadData() {
        // Uses the typed service, so the response arrives as an OtherServeBean instead of a raw
        // JSON string.
        Disposable disposable = ApiUtil.INSTANCE.getApiService(context)
                .otherServe("1")
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<OtherServeBean>() {
                    @Override
                    protected void _onNext(OtherServeBean bargainBean) {
                        // Serializes the bean back to JSON only for the log line.
                        MyLog.d(new Gson().toJson(bargainBean));
                        // A non-zero code shows the server message and leaves the list and adapter
                        // unchanged.
                        if (bargainBean.getCode() == 0) {
                            for (OtherServeBean.DataBean data : bargainBean.getData()) {
                                list.add(data);
                            }
                            otherServeAdapter.addAll(list);
                        } else {
                            MyToast.show(context, bargainBean.getMsg());
                        }
                    }
                });
        // Registered under the same key that onDestroy cancels.
        RxApiManager.get().add("otherServe", disposable);
    }

    @Override
    public void onViewClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxApiManager.get().cancel("otherServe");
    }
}
