/*
 * Shows one capacity-home article in a web view: the article id arrives in the bundle under
 * CAPACITY_HOME_DETAILS, loadData fetches it, and the response sets the header title and renders
 * the HTML body. The request is stored under "SERVICE_AGREEMENT" and cancelled in onDestroy.
 */
package com.torvero.jialebang.ui.property;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.torvero.jialebang.R;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.web.MyWebView;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class CapacityHomeDetailsActivity extends BaseActivity {

    public static final String CAPACITY_HOME_DETAILS = "CAPACITY_HOME_DETAILS";
    public MyWebView webView;

    @Override
    public int initLayoutId() {
        return R.layout.act_web;
    }

    @Override
    public void initView() {


        setHeaderLeft(R.mipmap.login_back);
        webView = (MyWebView) getView(R.id.bridge_webview);

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void initData() {
        String acr_type = "";
        if (getBundle() != null) {
            // A missing bundle or key leaves the id as an empty string, which is still sent to the
            // server.
            acr_type = getBundle().getString(CAPACITY_HOME_DETAILS, "");
            Log.e("agr_type: ", acr_type);
        }
        // The web view is set up before the request so it is ready when the response arrives.
        webView.initWebView();
        loadData(acr_type);
    }

    private void loadData(String artical_id) {
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                .capacity_home_details(artical_id)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String response) {
                        MyLog.d(response);
                        JSONObject o = AppUtil.getJson(response);
                        // Code 0 sets the title from data.title; the "details" HTML is rendered,
                        // with a null base URL and UTF-8, only when data.intro is non-empty. Any
                        // other code toasts the server's msg.
                        if (o.optInt("code") == 0) {
                            setTitle(o.optJSONObject("data").optString("title"));
                            if (!TextUtils.isEmpty(o.optJSONObject("data").optString("intro", ""))) {
                                webView.getSettings().setDefaultTextEncodingName("UTF-8");
                                webView.loadDataWithBaseURL(null, o.optJSONObject("data").optString("details", ""), "text/html", "UTF-8", null);
                            }
                        } else {
                            MyToast.show(context, o.optString("msg"));
                        }
                    }
                });
        RxApiManager.get().add("SERVICE_AGREEMENT", disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxApiManager.get().cancel("SERVICE_AGREEMENT");
    }

}
