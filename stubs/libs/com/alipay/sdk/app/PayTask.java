// Stand-in for the Alipay SDK's PayTask (billing service not available): every payment ends unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Set by test code only: true makes payV2 answer paid ("9000"). */
    public static boolean paid;

    public PayTask(Activity activity) {
    }

    /** Like the SDK, blocks until the payment ends; "6001" means the user left without paying. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("memo", paid ? "" : "用户中途取消");
        result.put("result", "");
        return result;
    }
}
