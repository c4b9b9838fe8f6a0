/*
 * Screen that fetches an agreement's HTML from the server and shows it in a MyWebView. initView
 * takes the header title from the bundle's "title" entry and binds the web view. initData reads
 * the agreement type and top values and calls initWebView, then loadData posts the user's uid,
 * token, top and type to service_agreement2. The raw string response is parsed with fastjson, and
 * the HTML inside it is loaded inline. The subscription is registered with RxApiManager under
 * SERVICE_AGREEMENT and cancelled in onDestroy.
 */
package com.torvero.jialebang.ui.web;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torvero.jialebang.R;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class ServiceAgreement2WebActivity extends BaseActivity {

    public MyWebView webView;

    public static final String SERVICE_AGREEMENT = "SERVICE_AGREEMENT";
    public static final String SERVICE_AGREEMENT_TOP = "SERVICE_AGREEMENT_TOP";


    @Override
    public int initLayoutId() {
        return R.layout.act_web;
    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void initView() {
        setTitle(getBundle().getString("title"));
        setHeaderLeft(R.mipmap.login_back);
        webView = (MyWebView) getView(R.id.bridge_webview);
    }

    @Override
    public void initData() {
        String agr_type = "";
        String agr_top = "";
        // Without a bundle, both values stay empty strings and are still sent to the server.
        if (getBundle() != null) {
            agr_type = getBundle().getString(SERVICE_AGREEMENT, "");
            agr_top = getBundle().getString(SERVICE_AGREEMENT_TOP, "");
            Log.e("agr_type: ", agr_type);
        }

        // Runs before loading so the settings and clients apply to the agreement page.
        webView.initWebView();
        loadData(agr_type, agr_top);
    }


    private void loadData(String agr_type, String top) {
        Map<String, String> params = new HashMap<>();
        // The top and type values go into the request as given, empty strings included.
        params.put("uid", userDeta.getUid());
        params.put("access_token", userDeta.getToken());
        params.put("top", top);
        params.put("type", agr_type);

        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context).service_agreement2(params)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String o) {
                        MyLog.d(o);
                        // This API returns the body as a plain string, so it is parsed here. A
                        // code of 0 means success, and any other code shows the server's msg as a
                        // toast.
                        JSONObject jsonObject = JSON.parseObject(o);
                        if (jsonObject.getIntValue("code") == 0) {
                            // When content is empty, nothing is loaded and the page stays blank.
                            if (!TextUtils.isEmpty(jsonObject.getJSONObject("data").getString("content"))) {
                                webView.getSettings().setDefaultTextEncodingName("UTF-8");
                                // A null base URL loads the HTML inline as about:blank, and UTF-8
                                // is passed to match the encoding set above.
                                webView.loadDataWithBaseURL(null, jsonObject.getJSONObject("data").getString("content"), "text/html", "UTF-8", null);
                            }
                        } else {
                            MyToast.show(context, jsonObject.getString("msg"));
                        }

                    }


                });
        // Uses the same key value as ServiceAgreementWebActivity; onDestroy cancels by this key.
        RxApiManager.get().add(SERVICE_AGREEMENT, disposable);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxApiManager.get().cancel(SERVICE_AGREEMENT);
    }
}
