/*
 * Default callback that logs a successful order response and starts the matching payment on the
 * shared PaySDK; the error and Alipay result callbacks do nothing.
 */
package com.example.primecloudpaasAndroidPay.newpay;

import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

public class DealCallBackResult implements PaySdkCallBack {
    @Override
    public boolean requestResult(JSONObject orderInfo, PaySDK.PayMethod payMethod) {
        return true;
    }

    @Override
    public void onError(String errorMsg) {

    }

    @Override
    public void onSuccess(JSONObject orderInfo, PaySDK.PayMethod payMethod) {
        Log.i("sss", "orderInfo:" + orderInfo.toString());
        if (requestResult(orderInfo,payMethod)) {
            if (payMethod == PaySDK.PayMethod.AL_PAY) {
                // Passing null reuses the existing instance; it throws if none was created yet.
                PaySDK.getPaySDKInstance(null).aLiPay(orderInfo);
            } else if (payMethod == PaySDK.PayMethod.WX_PAY) {
                PaySDK.getPaySDKInstance(null).wXPay(orderInfo);
            }
        }
    }

    @Override
    public void aLiPayResult(Map<String, String> result) {

    }
}
