/*
 * Declares two ways to start an Alipay payment: from order JSON or from a code string.
 */
package com.example.primecloudpaasAndroidPay.newpay;

import org.json.JSONObject;

public interface AliPayAction {

    /**
     * 支付宝支付
     */
    void aLiPay(JSONObject orderInfo);

    /**
     * 支付宝支付
     */
    void aLiPay(String payCode);
}
