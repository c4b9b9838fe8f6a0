/*
 * Shows a single message, looked up by the "message_id" intent extra: its title, formatted
 * creation time and HTML body, which is rendered in a MyWebView. initData sets an application
 * flag, prepares the web view, starts the detail request, then posts EventMsgRead on RxBus so
 * subscribers such as the message list mark the item as read. That post happens right after the
 * request starts, not after it succeeds. The request is registered under a key that onDestroy
 * cancels.
 */
package com.torvero.jialebang.ui.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.MessageDetailBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.event.EventMsgRead;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.retrofit.RxBus;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.web.MyWebView;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

public class MessageDetailsActivity extends BaseActivity {
    private TextView name, date;

    public MyWebView webView;

    @Override
    public int initLayoutId() {
        return R.layout.act_messagedetails;
    }

    @Override
    public void initView() {
        setTitle("消息详情");
        setHeaderLeft(R.mipmap.login_back);
        name = (TextView) getView(R.id.message_name);
        date = (TextView) getView(R.id.message_date);

        webView = (MyWebView) getView(R.id.bridge_webview);
    }

    @Override
    public void initData() {

        // Runs each time the screen opens, before any loading starts.
        getApp().putValue("refresh_four",true);

        webView.initWebView();
        webView.setLoadingListenter(new MyWebView.LoadingListenter() {
            @Override
            public void loadSuccess() {

            }

            @Override
            public void loadError(String info) {

            }

            @Override
            public void onReceivedTitle(String title) {

            }
        });

        String message_id = getIntent().getStringExtra("message_id");

        getMessageDetail(message_id);

        // Posted regardless of whether the detail request later succeeds.
        updateReadStatus(message_id);
    }


    /**
     * Posts an EventMsgRead carrying the id; MessageListActivity matches it against its items and
     * sets their read flag.
     */
    private void updateReadStatus(String id){
        RxBus.getDefault().post(new EventMsgRead(id));
    }


    private void getMessageDetail(String message_id) {
        Disposable disposable = ApiUtil.INSTANCE.getApiService(context).message_detail(userDeta.getToken(), userDeta.getUid(), message_id)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<MessageDetailBean>(context) {
                    @Override
                    protected void _onNext(MessageDetailBean bean) {
                        MyLog.d(new Gson().toJson(bean));
                        if (bean.getCode() == 0) {
                            name.setText(bean.getData().getTitle());
                            // create_time is parsed as a long, so a non-numeric value throws
                            // NumberFormatException here; the result is formatted as "yyyy-MM-dd
                            // HH:mm".
                            date.setText(AppUtil.getDateTime(Long.parseLong(bean.getData().getCreate_time()), "yyyy-MM-dd HH:mm"));

                            // The web view is loaded only when there is body content; otherwise it
                            // keeps whatever it showed before.
                            if (!TextUtils.isEmpty(bean.getData().getContent())) {
                                webView.getSettings().setDefaultTextEncodingName("UTF-8");
                                // With a null base URL the body is loaded as inline HTML decoded
                                // as UTF-8, matching the default encoding set just before.
                                webView.loadDataWithBaseURL(null, bean.getData().getContent(), "text/html", "UTF-8", null);
                            }
                        } else {
                            // Any non-zero code shows the server message and leaves the title and
                            // date empty.
                            MyToast.show(MessageDetailsActivity.this.context, bean.getMsg());
                        }
                    }
                });
        // The key must match the one cancelled in onDestroy.
        RxApiManager.get().add("get_messageDetails", disposable);
    }

    @Override
    public void onViewClick(View view) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxApiManager.get().cancel("get_messageDetails");
    }

}
