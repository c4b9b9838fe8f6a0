// Stand-in for the WeChat Open SDK's WXAPIFactory (billing service not available): every payment ends unpaid.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXAPIFactory {

    /** Set by test code only: true makes a payment answer paid (errCode 0). */
    public static boolean paid;

    /**
     * The answer to sendReq goes, on the main thread, to the handler last given to handleIntent
     * (the real SDK hands it to the app's WXPayEntryActivity instead).
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            private IWXAPIEventHandler handler;

            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                this.handler = handler;
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                BaseResp resp = new BaseResp();
                resp.errCode = paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (handler != null) {
                        handler.onResp(resp);
                    }
                });
                return true;
            }
        };
    }
}
