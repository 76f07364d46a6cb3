/*
 * Contract the payment flow reports to: requestResult can veto the payment, onError and onSuccess
 * cover the order request, and aLiPayResult receives Alipay's result map.
 */
package com.example.primecloudpaasAndroidPay.newpay;

import java.util.Map;

import org.json.JSONObject;

public interface PaySdkCallBack {
    /**
     * 请求成功之后对返回结果优先处理，如果返回true则调用SDK的支付
     * 如果返回false则不调用
     */
    boolean requestResult(JSONObject object, PaySDK.PayMethod payMethod);

    /**
     * 接口请求错误
     */
    void onError(String errorMsg);

    /**
     * 接口请求成功，调取处理，获取到最新的实际支付的支付信息
     */
    void onSuccess(JSONObject orderInfo, PaySDK.PayMethod payMethod);

    void aLiPayResult(Map<String, String> result);
}
