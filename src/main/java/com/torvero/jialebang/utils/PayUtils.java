/*
 * Offers two payment paths for one Activity. Alipay's payV2 blocks, so it runs on a new thread and
 * then posts its outcome to the UI thread. WeChat sends a PayReq and reports a refused send at
 * once, while the real outcome comes later through onResp. Both callbacks are read only when the
 * outcome is posted, so they may be set after the payment starts.
 */
package com.torvero.jialebang.utils;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torvero.jialebang.bean.WxPayBean;

import java.util.Map;

/**
 * Pays an order with Alipay or WeChat Pay and reports on the main thread whether it was paid.
 */
public class PayUtils implements IWXAPIEventHandler {

    public interface AlipayBack {
        void payBack(boolean success);
    }

    public interface WXBack {
        void payBack(boolean success);
    }

    private final Activity activity;
    private AlipayBack alipayBack;
    private WXBack wxBack;

    public PayUtils(Activity activity) {
        this.activity = activity;
    }

    public void setAlipayBack(AlipayBack alipayBack) {
        this.alipayBack = alipayBack;
    }

    public void setWxBack(WXBack wxBack) {
        this.wxBack = wxBack;
    }

    /** orderInfo is the signed order string from the server; "9000" is Alipay's paid status. */
    public void toAlipay(String orderInfo) {
        new Thread(() -> {
            // This blocks until the user is done in Alipay; any resultStatus other than 9000 gives
            // false.
            Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
            boolean paid = "9000".equals(result.get("resultStatus"));
            activity.runOnUiThread(() -> {
                if (alipayBack != null) {
                    alipayBack.payBack(paid);
                }
            });
        }).start();
    }

    /** Sends the server's WeChat pay parameters; the answer comes back through onResp. */
    public void toWx(WxPayBean.DataBean data) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, data.getAppid());
        api.registerApp(data.getAppid());
        // Passes the activity's launching intent to the SDK with this object as handler, so a
        // WeChat response carried in that intent reaches onResp.
        api.handleIntent(activity.getIntent(), this);
        PayReq req = new PayReq();
        req.appId = data.getAppid();
        req.partnerId = data.getPartnerid();
        req.prepayId = data.getPrepayid();
        req.packageValue = data.getPackageX();
        req.nonceStr = data.getNoncestr();
        req.timeStamp = data.getTimestamp();
        req.sign = data.getSign();
        // sendReq returns false when the request could not be handed to WeChat, and that is
        // reported as unpaid straight away.
        if (!api.sendReq(req)) {
            wxResult(false);
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /** errCode 0 means paid. */
    @Override
    public void onResp(BaseResp resp) {
        // Any errCode other than ERR_OK, a user cancel included, counts as not paid.
        wxResult(resp.errCode == BaseResp.ErrCode.ERR_OK);
    }

    private void wxResult(boolean paid) {
        activity.runOnUiThread(() -> {
            if (wxBack != null) {
                wxBack.payBack(paid);
            }
        });
    }
}
