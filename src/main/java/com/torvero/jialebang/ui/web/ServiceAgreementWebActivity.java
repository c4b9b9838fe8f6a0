/*
 * Screen that loads one agreement by its type and shows it in a MyWebView. initData reads the type
 * from the bundle and prepares the web view, then loadData calls service_agreement. The response
 * arrives as a typed ServiceAgreementBean, which supplies both the screen title and the HTML. The
 * request is tracked in RxApiManager under SERVICE_AGREEMENT and cancelled in onDestroy.
 */
package com.torvero.jialebang.ui.web;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.ServiceAgreementBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

public class ServiceAgreementWebActivity extends BaseActivity {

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
        setHeaderLeft(R.mipmap.login_back);
        webView = (MyWebView) getView(R.id.bridge_webview);
    }

    @Override
    public void initData() {
        String agr_type = "";
        // Without a bundle, an empty type is requested.
        if (getBundle() != null) {
            agr_type = getBundle().getString(SERVICE_AGREEMENT, "");
            Log.e("agr_type: ", agr_type);
        }

        // Must come before loadData so the settings and clients are in place when the HTML
        // arrives.
        webView.initWebView();
        loadData(agr_type);
    }


    private void loadData(String agr_type) {

        Disposable disposable = ApiUtil.INSTANCE.getApiService(context).service_agreement(agr_type)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<ServiceAgreementBean>(context) {
                    @Override
                    protected void _onNext(ServiceAgreementBean o) {
                        MyLog.d(new Gson().toJson(o));
                        // A code of 0 means success. Here the title comes from the response rather
                        // than the bundle, so it stays unset until the reply arrives.
                        if (o.getCode() == 0) {
                            setTitle(o.getData().getAgr_name());

                            // With empty content, only the title is shown and the page stays
                            // blank.
                            if (!TextUtils.isEmpty(o.getData().getAgr_content())) {
                                webView.getSettings().setDefaultTextEncodingName("UTF-8");
                                webView.loadDataWithBaseURL(null, o.getData().getAgr_content(), "text/html", "UTF-8", null);
                            }
                        } else {
                            MyToast.show(context, o.getMsg());
                        }

                    }


                });
        // Registered under the same key value as ServiceAgreement2WebActivity; onDestroy cancels
        // it by this key.
        RxApiManager.get().add(SERVICE_AGREEMENT, disposable);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxApiManager.get().cancel(SERVICE_AGREEMENT);
    }
}
