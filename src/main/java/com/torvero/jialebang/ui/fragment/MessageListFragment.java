/*
 * Shows the user's messages in a paged pull-to-refresh list and keeps their read state in step
 * with events. initView wires the refresh gesture to reset paging and the load-more gesture to
 * fetch the next page. onResume and readAll both trigger a refresh that reaches loadDataMessage.
 * Each successful page is appended to `list`, the adapter is refilled from it, and `page`
 * advances. EventMsgRead events from RxBus mark one item read in place. The request is tagged
 * "load_message" so onDestroyView can cancel it.
 */
package com.torvero.jialebang.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.MessageListAdapter;
import com.torvero.jialebang.bean.MessageBean;
import com.torvero.jialebang.common.BaseFragment;
import com.torvero.jialebang.data.event.EventMsgRead;
import com.torvero.jialebang.data.event.EventUpdateUser;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.retrofit.RxBus;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.presenter.MessagePresenter;
import com.torvero.jialebang.ui.interfaces.MessageView;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import java.util.ArrayList;

public class MessageListFragment extends BaseFragment implements MessageView {

    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter recyclerViewAdapter = null;
    private MessageListAdapter messageListAdapter;
    private MessagePresenter mpresenter;
    /**
     * Next page number to request. It starts at 1 and is incremented only after a page loads with
     * code 0, so a failed load-more retries the same page.
     */
    private int page = 1;
    /**
     * Holds every item loaded since the last refresh. It is created in initData, so the refresh
     * listener's clear() needs initData to have run before the first refresh.
     */
    private ArrayList<MessageBean.DataBeanX.DataBean> list;

    @Override
    public int initLayoutId() {
        return R.layout.act_messagelist;
    }

    @Override
    public void onViewClick(View view) {

    }

    @Override
    public void initPresenter() {
        mpresenter = new MessagePresenter(this);
    }

    @Override
    public void initView() {
        setTitle("消息中心");
        setHeaderRightTxt(R.string.read_all_msg);
        recyclerView = getView(R.id.l_recycler_view);
        messageListAdapter = new MessageListAdapter(context);
        recyclerViewAdapter = new LRecyclerViewAdapter(messageListAdapter);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        // Clears both the backing list and the adapter before asking for page 1, so a refresh
        // never shows stale rows next to new ones.
        recyclerView.setOnRefreshListener(() -> {
            list.clear();
            messageListAdapter.clear();
            page = 1;
            loadDataMessage(page + "");
        });
        recyclerView.setOnLoadMoreListener(() -> {
            loadDataMessage(page + "");
        });
    }

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        // Marks all messages read through the presenter. The readAll() view callback below then
        // reloads the list.
        mpresenter.readAll(userDeta.getToken(), userDeta.getUid());
    }

    @Override
    public void initData() {
        list = new ArrayList<>();
        // Uses messageListAdapter, which initView creates, so initView must run before this.
        messageListAdapter.addAll(list);
        initRxBus();
    }

    private void initRxBus() {
        addSubscription(RxBus.getDefault().toObservable(EventMsgRead.class)
                .subscribe(messageRead -> {
                    // Finds the first item whose id string matches the event and sets is_read to
                    // "1". The whole list is then redrawn.
                    for (MessageBean.DataBeanX.DataBean dataBean : messageListAdapter.getDataList()) {
                        if (TextUtils.equals(dataBean.getId(),messageRead.getId())){
                            dataBean.setIs_read(String.valueOf(1));
                            break;
                        }
                    }
                    messageListAdapter.notifyDataSetChanged();
                    getUnreadCount();
                }));
    }

    private void getUnreadCount() {
        for (MessageBean.DataBeanX.DataBean dataBean : messageListAdapter.getDataList()) {
            if (TextUtils.equals(dataBean.getIs_read(),"0")){
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen reloads from page 1 through the refresh listener.
        recyclerView.refresh();
    }

    private void loadDataMessage(String page) {
        io.reactivex.disposables.Disposable disposable = ApiUtil.INSTANCE.getApiService(context).user_message(userDeta.getToken(), userDeta.getUid(), page)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<MessageBean>() {

                    @Override
                    public boolean _onError(String msg) {
                        // Any failed request keeps both gestures on so the user can retry, and
                        // refreshComplete(0) stops the spinner with no new items.
                        recyclerView.setPullRefreshEnabled(true);
                        recyclerView.setLoadMoreEnabled(true);
                        recyclerView.refreshComplete(0);
                        return super._onError(msg);
                    }

                    @Override
                    protected void _onNext(MessageBean data1) {
                        MyLog.d(new Gson().toJson(data1));
                        if (data1.getCode() == 0) {
                            // On page 1 the list is emptied first, so a repeated first page
                            // doesn't duplicate rows. Later pages are appended.
                            if (1 == MessageListFragment.this.page) {
                                list.clear();
                                for (int j = 0; j < data1.getData().getData().size(); j++) {
                                    list.add(data1.getData().getData().get(j));
                                }
                            } else {
                                for (int j = 0; j < data1.getData().getData().size(); j++) {
                                    list.add(data1.getData().getData().get(j));
                                }
                            }
                            // The adapter is cleared and refilled from the whole list. For
                            // example, after pages 1 and 2 of 10 items each, it holds 20 items and
                            // `page` becomes 3.
                            messageListAdapter.clear();
                            messageListAdapter.addAll(list);
                            getUnreadCount();
                            // Passes the total number of rows loaded so far, not the size of this
                            // page.
                            recyclerView.refreshComplete(list.size());
                            MessageListFragment.this.page++;
                        } else {
                            MyToast.show(context, data1.getMsg());
                            // Only messages starting with these two prefixes switch the list to
                            // its no-more state. Any other non-zero code just stops the spinner.
                            if (data1.getMsg().startsWith("加载完成") || data1.getMsg().startsWith("暂无消息")) {
                                recyclerView.setNoMore(true);
                            }
                            recyclerView.refreshComplete(0);
                        }
                    }
                });
        // Registered under a fixed tag, so onDestroyView can cancel a request that is still
        // running.
        RxApiManager.get().add("load_message", disposable);
    }

    @Override
    public void readAll() {
        // Reloads from page 1 so the new read states show. EventUpdateUser is posted for any other
        // RxBus subscribers.
        recyclerView.refresh();
        RxBus.getDefault().post(new EventUpdateUser());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxApiManager.get().cancel("load_message");
    }
}
