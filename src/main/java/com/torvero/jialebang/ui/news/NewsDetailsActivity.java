/*
 * Shows one article's details and lets the user like, unlike and share it. initData reads the "id"
 * and "type" extras: type "goods" loads through a raw-JSON endpoint and maps it by hand, and any
 * other type loads a NewsDetailsBean directly. Both loaders fill the shared bean field, the header
 * texts and the like state, and render the HTML body into the web view. The is_like flag and the
 * number shown in tv_num hold the like state. Click handlers read is_like to pick loadZan or
 * loadCancelZan, and each of those updates the count, icon and flag on success. Share results
 * reach shareListener through onActivityResult.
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
import com.torvero.jialebang.bean.NewsDetailsBean;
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

public class NewsDetailsActivity extends BaseActivity {

    /**
     * Holds the article data; it is assigned only after a response with code 0 and stays null
     * until then.
     */
    NewsDetailsBean bean;
    /**
     * A value of "goods" selects the notice endpoint and share url_type "3"; any other value
     * selects the news endpoint.
     */
    private String type;
    private String dataid;
    public MyWebView webView;
    LinearLayout ll_bottom;
    TextView tv_title;  //标题
    TextView tv_time;   //时间
    TextView tv_read;   //阅读
    ImageView iv_zan;       //喜欢
    TextView tv_num;       //喜欢数
    /**
     * Set from the loaded data, then set to 1 by loadZan and to 0 by loadCancelZan after a
     * successful request.
     */
    int is_like;         //  如果等于0  则没有点赞
    /**
     * Kept as a field so each shareListener callback can dismiss it.
     */
    ShareDialog dialog;


    @Override
    public void initView() {
        setTitle("详情");
        setHeaderLeft(R.mipmap.login_back);
        setHeaderRight(R.mipmap.b3_fenxiang);
        // Adds 12dp of padding on every side of the header-right share icon.
        getHeaderRight().setPadding(getResources().getDimensionPixelSize(R.dimen.dp_12), getResources().getDimensionPixelSize(R.dimen.dp_12),
                getResources().getDimensionPixelSize(R.dimen.dp_12), getResources().getDimensionPixelSize(R.dimen.dp_12));
        webView = getView(R.id.bridge_webview);
        ll_bottom = getView(R.id.ll_bottom);
        tv_title = getView(R.id.tv_title);
        tv_time = getView(R.id.tv_time);
        tv_read = getView(R.id.tv_read);
        // The count, the heart icon and tv_zan are all clickable and share one toggle in
        // onViewClick.
        tv_num = getViewAndClick(R.id.tv_num);
        tv_title=getView(R.id.tv_title);
        iv_zan=getViewAndClick(R.id.iv_zan);
        getViewAndClick(R.id.tv_zan);
    }

    @Override
    public int initLayoutId() {
        return R.layout.act_news;
    }

    @Override
    public void onRightClick(View v) {
        // Until a load has succeeded, the share button does nothing.
        if (bean == null) {
            return;
        }

        GoodsDetailsCodeBean.DataBean share_data = new GoodsDetailsCodeBean.DataBean();
        share_data.setTitle(bean.getData().getTitle());
        share_data.setToppic(bean.getData().getImg_path());
        // The share text is the intro with HTML tags stripped, or the stripped details when the
        // intro is empty. For goods, loadDataGoods copies the title into the intro, so the title
        // is shared.
        if (AppUtil.isNoEmpty(bean.getData().getIntro())) {
            share_data.setIntro(AppUtil.delHTMLTag(bean.getData().getIntro()));
        } else {
            share_data.setIntro(AppUtil.delHTMLTag(bean.getData().getDetails()));
        }
        share_data.setId(bean.getData().getId());
        // The order of checks matters. A non-empty "capacityhome_type" gives "2", otherwise a
        // non-empty "banner_show_type" gives "1", otherwise "goods" gives "3" and any other type
        // gives "1". For example, a banner entry with type "goods" shares as "1".
        if (AppUtil.isNoEmpty(getBundle().getString("capacityhome_type"))) {
            share_data.setUrl_type("2");
        } else if (AppUtil.isNoEmpty(getBundle().getString("banner_show_type"))) {
            share_data.setUrl_type("1");
        } else {
            if (type.equals("goods")) {
                share_data.setUrl_type("3");
            } else {
                share_data.setUrl_type("1");
            }
        }

        dialog = new ShareDialog(NewsDetailsActivity.this, share_data, shareListener);
        dialog.show();
    }

    @Override
    public void initData() {
        if (getBundle() != null) {
            dataid = getBundle().getString("id");
            // A missing "type" extra defaults to "", so the check below chooses the news endpoint.
            type = getBundle().getString("type", "");
        }
        if (type.equals("goods")) {
            loadDataGoods();
        } else {
            loadDataNews();
        }

        // The request is already started, but content reaches the web view only in the response
        // callbacks through loadDataWithBaseURL. The loading callbacks here do nothing.
        webView.initWebView();
        webView.setLoadingListenter(new MyWebView.LoadingListenter() {
            @Override
            public void onReceivedTitle(String title) {
            }

            @Override
            public void loadSuccess() {
            }

            @Override
            public void loadError(String errorCode) {
            }
        });

    }

    private void loadDataGoods() {
        // This endpoint returns a JSON string, which fastjson parses. The fields are copied into a
        // NewsDetailsBean so the rest of the screen treats both sources alike: create_time becomes
        // date, content becomes details, and thumb becomes img_path.
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context).
                ArticleNotice_detail(dataid)
                .compose(RxHelper.INSTANCE.<String>handleResult())
                .subscribeWith(new RxSubscriber<String>() {
                    @Override
                    protected void _onNext(String str) {
                        MyLog.d(str);
                        JSONObject jsonObject = JSON.parseObject(str);
                        // A non-zero code leaves the screen blank and bean null, so sharing stays
                        // disabled.
                        if (jsonObject.getIntValue("code") == 0) {
                            NewsDetailsBean bean = new NewsDetailsBean();
                            bean.setData(new NewsDetailsBean.DataBean());
                            bean.getData().setTitle(jsonObject.getJSONObject("data").getString("title"));
                            bean.getData().setDate(jsonObject.getJSONObject("data").getString("create_time"));
                            bean.getData().setRead_count(jsonObject.getJSONObject("data").getString("read_count"));
                            bean.getData().setLike_count(jsonObject.getJSONObject("data").getString("like_count"));
                            bean.getData().setIs_like(jsonObject.getJSONObject("data").getIntValue("is_like"));
                            bean.getData().setDetails(jsonObject.getJSONObject("data").getString("content"));
                            bean.getData().setImg_path(jsonObject.getJSONObject("data").getString("thumb"));
                            bean.getData().setIntro(jsonObject.getJSONObject("data").getString("title"));
                            bean.getData().setId(jsonObject.getJSONObject("data").getString("id"));

                            //更新ui
                            NewsDetailsActivity.this.bean = bean;
                            tv_title.setText(bean.getData().getTitle());
                            // The date is expected to be a numeric string. Long.parseLong converts
                            // it before AppUtil.getDateTime formats it as "yyyy-MM-dd HH:mm".
                            tv_time.setText(AppUtil.getDateTime(Long.parseLong(bean.getData().getDate()), "yyyy-MM-dd HH:mm"));
                            tv_read.setText(bean.getData().getRead_count());
                            tv_num.setText(bean.getData().getLike_count());
                            is_like = bean.getData().getIs_like();
                            // An is_like value of 0 shows the outline icon b3_icon2, and any other
                            // value shows b3_icon2_p.
                            if (bean.getData().getIs_like() == 0) {
                                iv_zan.setImageResource(R.mipmap.b3_icon2);
                            } else {
                                iv_zan.setImageResource(R.mipmap.b3_icon2_p);
                            }

                            // The bottom bar with the like controls appears only when there is
                            // HTML body to show.
                            if (!TextUtils.isEmpty(bean.getData().getDetails())) {
                                //设置编码格式
                                webView.getSettings().setDefaultTextEncodingName("UTF-8");
                                //字符编码
                                webView.loadDataWithBaseURL(null, bean.getData().getDetails(), "text/html", "UTF-8", null);
                                ll_bottom.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
        // Both loaders register under "news", which onDestroy removes.
        RxApiManager.get().add("news", disposable);
    }

    private void loadDataNews() {
        Map<String, String> params = new HashMap<>();
        params.put("id", dataid);
        // The uid is sent only when a stored user record exists, so guests can still view the
        // article.
        if (AppUtil.isNoEmpty(myShare.getString("USERDATA"))) {
            params.put("uid", userDeta.getUid());
        }
        Disposable disposable = ApiUtil.INSTANCE.getApiService(context).
                newsDetails(params)
                .compose(RxHelper.INSTANCE.<NewsDetailsBean>handleResult())
                .subscribeWith(new RxSubscriber<NewsDetailsBean>(context) {
                    @Override
                    protected void _onNext(NewsDetailsBean newsDetailsBean) {
                        // Here bean is assigned only after the code check, so sharing works once
                        // a successful response arrives.
                        MyLog.d(new Gson().toJson(newsDetailsBean));
                        if (newsDetailsBean.getCode() == 0) {
                            bean = newsDetailsBean;
                            tv_title.setText(bean.getData().getTitle());
                            tv_time.setText(AppUtil.getDateTime(Long.parseLong(bean.getData().getDate()), "yyyy-MM-dd HH:mm"));
                            tv_read.setText(bean.getData().getRead_count());
                            tv_num.setText(bean.getData().getLike_count());
                            is_like = bean.getData().getIs_like();
                            if (bean.getData().getIs_like() == 0) {
                                iv_zan.setImageResource(R.mipmap.b3_icon2);
                            } else {
                                iv_zan.setImageResource(R.mipmap.b3_icon2_p);
                            }
                            if (!TextUtils.isEmpty(bean.getData().getDetails())) {
                                //设置编码格式
                                webView.getSettings().setDefaultTextEncodingName("UTF-8");
                                //字符编码
                                webView.loadDataWithBaseURL(null, bean.getData().getDetails(), "text/html", "UTF-8", null);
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
            case R.id.iv_zan://喜欢
                // Users without a stored USERDATA record are sent to login instead of toggling the
                // like.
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
            case R.id.tv_num:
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
            case R.id.tv_zan:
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
        // Unlike goes through use_like with the article id and uid. On code 0 the count is read
        // back from tv_num and decremented, so "12" becomes "11". This requires tv_num to hold an
        // integer string.
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context).
                use_like(dataid,userDeta.getUid())
                .compose(RxHelper.INSTANCE.<String>handleResult())
                .subscribeWith(new RxSubscriber<String>() {
                    @Override
                    protected void _onNext(String s) {
                        MyLog.d(new Gson().toJson(s));
                        JSONObject jsonObject=JSON.parseObject(s);
                        MyToast.show(context, jsonObject.getString("msg"));
                        // The toast shows the server message for every response; the count, icon
                        // and flag change only on code 0.
                        if (jsonObject.getIntValue("code")==0){
                            int num=Integer.parseInt(tv_num.getText().toString())-1;
                            tv_num.setText(num+"");
                            iv_zan.setImageResource(R.mipmap.b3_icon2);
                            is_like=0;
                        }
                    }

                });
        RxApiManager.get().add("cancel_zan", disposable);
    }


    private void loadZan() {
        // This mirrors loadCancelZan through message_like: on code 0 the icon is filled, "12"
        // becomes "13", and is_like becomes 1.
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context).
                message_like(dataid,userDeta.getUid())
                .compose(RxHelper.INSTANCE.<String>handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String s) {
                        MyLog.d(new Gson().toJson(s));
                        JSONObject jsonObject=JSON.parseObject(s);
                        MyToast.show(context, jsonObject.getString("msg"));
                        if (jsonObject.getIntValue("code")==0){
                            iv_zan.setImageResource(R.mipmap.b3_icon2_p);
                            int num=Integer.parseInt(tv_num.getText().toString())+1;
                            tv_num.setText(num+"");
                            is_like=1;
                        }
                    }

                });
        RxApiManager.get().add("zan", disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keys registered by the loaders and the like requests, one for each of the
        // three.
        RxApiManager.get().remove("news");
        RxApiManager.get().remove("zan");
        RxApiManager.get().remove("cancel_zan");
    }


    //分享listener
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
            // Every outcome clears the progress dialog and closes the share dialog. Only the error
            // and cancel callbacks also show a toast.
            cancelProgressDialog();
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
        // Passes the result on to UMShareAPI so the share SDK can report the outcome to
        // shareListener after the user returns from the target app.
        super.onActivityResult(requestCode, resultCode, data);
        // 分享回调
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
