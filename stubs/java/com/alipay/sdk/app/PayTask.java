// Stand-in for Alipay's PayTask (com.alipay.sdk.app): no payment is made; every order answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * payV2 answers with resultStatus "6001" (not paid). Only test code may make it answer paid, by
 * setting the package-private field resultStatus (e.g. to "9000") from a test class in this
 * package; the app never sets it. orderInfo keeps the last signed order string it was given.
 */
public class PayTask {
    static String resultStatus = "6001";
    static String orderInfo;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        PayTask.orderInfo = orderInfo;
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", "9000".equals(resultStatus) ? "" : "not paid");
        return result;
    }
}
