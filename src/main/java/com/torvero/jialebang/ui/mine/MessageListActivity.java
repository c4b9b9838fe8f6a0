/*
 * Paged list of the user's messages in an LRecyclerView with pull-to-refresh and load-more. Pull
 * refresh clears everything and restarts at page 1; each successful response adds its items to an
 * accumulated list, refills the adapter from that whole list and advances the page, so the next
 * load-more asks for the following page. onResume calls refresh, so the list reloads whenever the
 * screen comes back into view. The header right button asks MessagePresenter to mark every message
 * read, and its readAll callback reloads the list and posts EventUpdateUser. An RxBus subscription
 * to EventMsgRead updates the read flag of the matching item locally.
 */
package com.torvero.jialebang.ui.mine;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.MessageListAdapter;
import com.torvero.jialebang.bean.MessageBean;
import com.torvero.jialebang.common.BaseActivity;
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

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class MessageListActivity extends BaseActivity implements MessageView {

    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter recyclerViewAdapter = null;
    private MessageListAdapter messageListAdapter;

    /**
     * Next page to request: starts at 1, is reset by pull refresh, and goes up only after a
     * response with code 0.
     */
    private int page = 1;

    /**
     * All items loaded so far across pages; the adapter is always rebuilt from this list, not from
     * a single page.
     */
    private ArrayList<MessageBean.DataBeanX.DataBean> list;
    private MessagePresenter mpresenter;

    @Override
    public int initLayoutId() {
        return R.layout.act_messagelist;
    }

    @Override
    public void initPresenter() {
        mpresenter = new MessagePresenter(this);
    }

    @Override
    public void initView() {
        setTitle("消息中心");
        setHeaderLeft(R.mipmap.login_back);

        setHeaderRightTxt(R.string.read_all_msg);

        recyclerView = (LRecyclerView) getView(R.id.l_recycler_view);
        messageListAdapter = new MessageListAdapter(context);
        recyclerViewAdapter = new LRecyclerViewAdapter(messageListAdapter);

        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // 允许下拉刷新
        recyclerView.setPullRefreshEnabled(true);
        //设置允许加载更多
        recyclerView.setLoadMoreEnabled(true);

        // 设置下拉刷新监听
        recyclerView.setOnRefreshListener(() ->{
            // Both are cleared before the page 1 request, so items from before the refresh do not
            // show up again.
            list.clear();
            messageListAdapter.clear();
            page = 1;
            loadDataMessage(page + "");
        });

        // 设置上拉加载更多监听
        recyclerView.setOnLoadMoreListener(() ->{
            // Uses the page already advanced by the last success, e.g. after pages 1 and 2 have
            // loaded this requests "3".
            loadDataMessage(page + "");
        });
    }

    @Override
    public void onViewClick(View view) {


    }

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        mpresenter.readAll(userDeta.getToken(),userDeta.getUid());
    }

    @Override
    public void initData() {
        list = new ArrayList<>();

        // The list is still empty here, so the adapter starts empty and rows come from the refresh
        // started in onResume.
        messageListAdapter.addAll(list);

        initRxBus();

        getUnreadCount();

    }


    private void initRxBus(){
        // Only the first adapter item with the event's id gets is_read set to "1"; the break
        // leaves any later duplicate ids unchanged. The whole list is then redrawn.
        addSubscription(RxBus.getDefault().toObservable(EventMsgRead.class).subscribe(eventMsgRead -> {
            for(MessageBean.DataBeanX.DataBean dataBean : messageListAdapter.getDataList()){
                if(TextUtils.equals(dataBean.getId(),eventMsgRead.getId())){
                    dataBean.setIs_read(String.valueOf(1));
                    break;
                }
            }
            messageListAdapter.notifyDataSetChanged();
            getUnreadCount();
        }));
    }

    /**
     * Counts adapter items whose is_read is exactly "0"; e.g. flags "0", "1", "0" give 2, and the
     * result stays in a local variable.
     */
    private void getUnreadCount(){
        int unReadNum = 0;
        for(MessageBean.DataBeanX.DataBean dataBean:messageListAdapter.getDataList()){
            if(TextUtils.equals(dataBean.getIs_read(),"0")){
                unReadNum++;
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Starts a pull refresh each time the screen resumes, which runs the refresh listener and
        // reloads from page 1.
        recyclerView.refresh();
    }

    private void loadDataMessage(String pagex) {
        Disposable disposable = ApiUtil.INSTANCE.getApiService(context).user_message(userDeta.getToken(), userDeta.getUid(), pagex)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<MessageBean>() {

                    @Override
                    public boolean _onError(String code) {
                        // After any request error, both pull refresh and load-more stay enabled
                        // so the failed page can be requested again.
                        recyclerView.setPullRefreshEnabled(true);
                        recyclerView.setLoadMoreEnabled(true);
                        recyclerView.refreshComplete(0);
                        return super._onError(code);
                    }

                    @Override
                    protected void _onNext(MessageBean bean) {
                        MyLog.d(new Gson().toJson(bean));
                        if (bean.getCode() == 0) {
                            // Page 1 clears the list first, so reloading the first page does not
                            // duplicate its items.
                            if (page == 1) {
                                list.clear();
                                for (int i = 0; i < bean.getData().getData().size(); i++) {
                                    list.add(bean.getData().getData().get(i));
                                }
                            } else {
                                for (int i = 0; i < bean.getData().getData().size(); i++) {
                                    list.add(bean.getData().getData().get(i));
                                }
                            }
                            // The adapter is emptied and refilled with the full accumulated list
                            // instead of having only the new page appended.
                            messageListAdapter.clear();

                            messageListAdapter.addAll(list);

                            getUnreadCount();

                            // refreshComplete gets the total number of items shown, not the size
                            // of the page just received.
                            recyclerView.refreshComplete(list.size());

                            page = page + 1;
                        } else {
                            MyToast.show(MessageListActivity.this.context, bean.getMsg());

                            // Only a message starting with one of these two prefixes turns on the
                            // no-more state; any other failure code just shows the toast and ends
                            // the refresh.
                            if(bean.getMsg().startsWith("加载完成") || bean.getMsg().startsWith("暂无消息")){
                                recyclerView.setNoMore(true);
                            }

                            recyclerView.refreshComplete(0);

                        }
                    }
                });
        RxApiManager.get().add("load_message", disposable);
    }

    @Override
    public void readAll() {
        recyclerView.refresh();
        RxBus.getDefault().post(new EventUpdateUser());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The key must match the one used to register the load request.
        RxApiManager.get().cancel("load_message");
    }
}
