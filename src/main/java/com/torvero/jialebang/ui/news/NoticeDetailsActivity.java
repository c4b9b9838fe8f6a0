/*
 * Shows a single community notice: it fetches the notice by the id from the launch bundle, fills
 * in the title, time, read and like counts, and renders the HTML body in a web view. The user can
 * like, unlike and share it. The like state lives in is_like. It is set from the detail response
 * and flipped after each successful like or unlike call, and the shown count is adjusted locally
 * from tv_num's text rather than refetched. Sharing works only after the detail has loaded,
 * because onRightClick needs the stored bean. The share dialog reports through shareListener, and
 * onActivityResult forwards results to UMShareAPI.
 */
package com.torvero.jialebang.ui.news;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.GoodsDetailsCodeBean;
import com.torvero.jialebang.bean.NoticeDetailsBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.dialog.ShareDialog;
import com.torvero.jialebang.ui.login.LoginActivity;
import com.torvero.jialebang.ui.web.MyWebView;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * 公告详情
 */
public class NoticeDetailsActivity extends BaseActivity {
    /**
     * Stays null until the detail request succeeds; onRightClick returns early while it is null.
     */
    NoticeDetailsBean bean;
    /**
     * 0 means not liked and any other value means liked; onViewClick uses it to choose between
     * loadZan and loadCancelZan.
     */
    int is_like;
    public MyWebView webView;
    private String dataid;
    ImageView iv_zan;
    TextView tv_title, tv_time, tv_read, tv_num;
    LinearLayout ll_bottom;
    ShareDialog dialog;

    @Override
    public int initLayoutId() {
        return R.layout.act_news;
    }

    @Override
    public void initView() {
        setTitle("详情");
        setHeaderLeft(R.mipmap.login_back);
        setHeaderRight(R.mipmap.b3_fenxiang);
        getHeaderRight().setPadding(getResources().getDimensionPixelSize(R.dimen.dp_12), getResources().getDimensionPixelSize(R.dimen.dp_12),getResources().getDimensionPixelSize(R.dimen.dp_12),getResources().getDimensionPixelSize(R.dimen.dp_12));

        webView = (MyWebView) getView(R.id.bridge_webview);
        ll_bottom = (LinearLayout) getView(R.id.ll_bottom);
        tv_title = (TextView) getView(R.id.tv_title);
        tv_time = (TextView) getView(R.id.tv_time);
        tv_read = (TextView) getView(R.id.tv_read);
        // The count text is clickable as well, so tapping the number toggles the like just as the
        // icons do.
        tv_num = (TextView) getViewAndClick(R.id.tv_num);
        tv_title = (TextView) getView(R.id.tv_title);
        iv_zan = (ImageView) getViewAndClick(R.id.iv_zan);
        getViewAndClick(R.id.iv_zan_wz);

    }
    @Override
    public void onRightClick(View v) {
        if (bean==null){
            return;
        }
        // The notice is repackaged into the goods share bean, and the intro is the content with
        // its HTML tags removed.
        GoodsDetailsCodeBean.DataBean dataBean=new GoodsDetailsCodeBean.DataBean();
        dataBean.setTitle(bean.getData().getTitle());
        dataBean.setToppic(bean.getData().getThumb());
        dataBean.setIntro(AppUtil.delHTMLTag(bean.getData().getContent()));
        dataBean.setId(bean.getData().getId());
        dataBean.setUrl_type("4");
        dialog = new ShareDialog(this,dataBean,shareListener);
        dialog.show();

    }
    @Override
    public void initData() {
        // The "id" key is the one NewsListActivity.onItemClick puts into the bundle before
        // starting a detail screen.
        if (getBundle() != null) {
            dataid = getBundle().getString("id");
        }
        loadDataNews();
        webView.initWebView();
        webView.setLoadingListenter(new MyWebView.LoadingListenter() {
            @Override
            public void onReceivedTitle(String title) {

            }

            @Override
            public void loadError(String msg) {

            }

            @Override
            public void loadSuccess() {

            }
        });

    }


    private void loadDataNews() {
        Map<String, String> maps = new HashMap<>();
        maps.put("id", dataid);
        // Uid and token are added only when a stored "USERDATA" value exists, so users who are not
        // logged in still fetch the notice without them.
        if (AppUtil.isNoEmpty(myShare.getString("USERDATA"))) {
            maps.put("uid", userDeta.getUid());
            maps.put("access_token", userDeta.getToken());
        }

        Disposable disposable = ApiUtil.INSTANCE.getApiService(context).CommunityNotice_detail(maps, dataid)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<NoticeDetailsBean>() {


                    @Override
                    protected void _onNext(NoticeDetailsBean o) {
                        MyLog.d(new Gson().toJson(o));
                        if (o != null && o.getCode() == 0) {
                            bean = o;
                            tv_title.setText(bean.getData().getTitle());
                            // create_time arrives as a numeric string and is parsed to a long
                            // before formatting; text that is not a number makes Long.parseLong
                            // throw.
                            tv_time.setText(AppUtil.getDateTime(Long.parseLong(bean.getData().getCreate_time()), "yyyy-MM-dd HH:mm"));
                            tv_read.setText(bean.getData().getRead_count());
                            tv_num.setText(bean.getData().getLike_count());
                            is_like = bean.getData().getIs_like();
                            // The icon starts in the state the server reports, matching is_like
                            // set just above.
                            if (bean.getData().getIs_like() == 0) {
                                iv_zan.setImageResource(R.mipmap.b3_icon2);

                            } else {
                                iv_zan.setImageResource(R.mipmap.b3_icon2_p);

                            }
                            // The body is HTML text, not a URL, and the bottom like bar is made
                            // visible only when that body is non-empty.
                            if (!TextUtils.isEmpty(bean.getData().getContent())) {
                                webView.getSettings().setDefaultTextEncodingName("UTF-8");
                                // The content is an HTML string, not a URL. The
                                // encoding argument sets how it is decoded.
                                webView.loadDataWithBaseURL(null, bean.getData().getContent(), "text/html", "UTF-8", null);
                                ll_bottom.setVisibility(View.VISIBLE);
                            }


                        }

                    }
                });
        RxApiManager.get().add("news", disposable);
    }


    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_zan:
            case R.id.iv_zan_wz:
            case R.id.tv_num:
                // With no stored user data the login screen opens instead, and no like request is
                // sent.
                if (AppUtil.isEmpty(myShare.getString("USERDATA"))) {
                    startAct(LoginActivity.class);
                    return;
                }
                if (is_like == 0) {
                    loadZan();
                } else {
                    loadCancelZan();
                }
                break;
        }
    }

    private void loadCancelZan() {
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context).CommunityNotice_use_like(dataid, userDeta.getUid())
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>() {

                    @Override
                    protected void _onNext(String o) {
                        MyLog.d(new Gson().toJson(o));
                        JSONObject jsonObject = JSON.parseObject(o);
                        // The server's msg is shown whatever the code; the count and icon change
                        // only when the code is 0.
                        MyToast.show(context, jsonObject.getString("msg"));
                        if (jsonObject.getIntValue("code")==0){
                            // The new count comes from the text on screen, e.g. "12" becomes 11;
                            // text that is not a number makes parseInt throw.
                            int num = Integer.parseInt(tv_num.getText().toString()) - 1;
                            tv_num.setText(num + "");
                            iv_zan.setImageResource(R.mipmap.b3_icon2);
                            is_like = 0;
                        }
                    }
                });
        RxApiManager.get().add("cancel_zan", disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These keys match the ones used when the detail, like and unlike requests were
        // registered.
        RxApiManager.get().remove("news");
        RxApiManager.get().remove("zan");
        RxApiManager.get().remove("cancel_zan");
    }

    private void loadZan() {
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context).CommunityNotice_message_like(dataid, userDeta.getUid())
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>() {

                    @Override
                    protected void _onNext(String bean) {
                        MyLog.d(new Gson().toJson(bean));
                        JSONObject jsonObject = JSON.parseObject(bean);
                        MyToast.show(context, jsonObject.getString("msg"));
                        if (jsonObject.getIntValue("code")==0){
                            // Mirrors loadCancelZan: the shown count goes up by one, e.g. "12"
                            // becomes 13, and the icon switches to the liked image.
                            int num = Integer.parseInt(tv_num.getText().toString()) + 1;
                            tv_num.setText(num + "");
                            iv_zan.setImageResource(R.mipmap.b3_icon2_p);
                            is_like = 1;
                        }

                    }
                });
        RxApiManager.get().add("zan", disposable);
    }

    /**
     * 分享
     */

    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Each share outcome closes the progress dialog, shows a toast and dismisses the share
            // dialog opened in onRightClick.
            cancelProgressDialog();
            MyToast.show(context, "分享成功了！");
            dialog.dismiss();
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            cancelProgressDialog();
            MyToast.show(context, "分享失败了！");
            MyLog.e("分享失败: " + t.getMessage());
            dialog.dismiss();
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            cancelProgressDialog();
            MyToast.show(context, "分享取消了！");
            dialog.dismiss();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the share SDK so that it can finish and call back into
        // shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }


}
