/*
 * Single shared payment entry point: a caller registers a ConfigParameter, may fetch order data
 * from a server through PayHttpUtis, and then starts an Alipay or WeChat payment with that data.
 * The shared state is the one static instance, the most recent Activity it was given, and the
 * registered config, which each order request and payment path checks first. Alipay payment
 * reports its result map to the config's callback; WeChat payment only sends a request through the
 * WeChat open SDK.
 */
package com.example.primecloudpaasAndroidPay.newpay;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.alipay.sdk.app.PayTask;
import com.example.primecloudpaasAndroidPay.PayParameter;
import com.example.primecloudpaasAndroidPay.bean.ConfigParameter;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaySDK {


    private Activity context;
    private static PaySDK paySDK = null;
    /**
     * Stays null until registerRequestCofig; later registrations replace it.
     */
    private ConfigParameter configParameter;

    private PaySDK(Activity context) {
        this.context = context;
    }

    /**
     * The latest non-null Activity passed in is kept and used for payments. A null context
     * throws only before the first creation.
     */
    public static PaySDK getPaySDKInstance(Activity context) {
        if (paySDK == null) {
            if (context == null) {
                throw new NullPointerException("Context不能为空");
            } else {
                paySDK = new PaySDK(context);
            }
        } else if (context != null) {
            paySDK.context = context;
        }
        return paySDK;
    }

    /**
     * 注册ConfigParameter
     */
    public void registerRequestCofig(@NonNull ConfigParameter configParameter) {
        if (configParameter == null) {
            throw new NullPointerException("配置参数不能为空");
        }
        this.configParameter = configParameter;
    }

    /**
     * 调用请求服务器获取orderInfo
     *
     * @param requestParamter 请求数据的参数
     * @param payMethod       微信支付或者支付宝支付请求方式
     */
    public void getOrderInfo(@NonNull PayParameter requestParamter, PayMethod payMethod) {
        if (configParameter == null) {
            throw new NullPointerException("请首先注册请求配置ConfigParameter");
        }
        if (requestParamter == null) {
            throw new NullPointerException("请求参数不能为空");
        }
        PayHttpUtis.sendRequest(requestParamter, configParameter, payMethod);
    }

    /**
     * 发起支付宝支付
     */
    public void aLiPay(@NonNull JSONObject orderInfo) {
        if (configParameter == null) {
            throw new NullPointerException("请首先注册请求配置ConfigParameter");
        }
        if (orderInfo == null) {
            throw new NullPointerException("传递的orderInfo 不能为空");
        }
        try {
            // The Alipay order string is read from the alipay_sign key; if that key is missing,
            // the JSONException is printed and no payment starts or is reported.
            String aliOrderInfo = orderInfo.getString("alipay_sign");
            aLiPay(aliOrderInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发起支付宝支付
     */
    public void aLiPay(String orderInfo) {
        if (configParameter == null) {
            throw new NullPointerException("请首先注册请求配置ConfigParameter");
        }
        PayTask aliPay = new PayTask(context);
        // payV2 returns only after the payment flow ends, so this call blocks its thread until
        // then; the result map goes straight to the registered callback.
        Map<String, String> result = aliPay.payV2(orderInfo, true);
        configParameter.getCallBack().aLiPayResult(result);
    }

    /**
     * 发起微信支付
     */
    public void wxPay(String appid, String partnerId, String prepayId, String nonceStr, String timeStamp, String sign) {
        if (configParameter == null) {
            throw new NullPointerException("请首先注册请求配置ConfigParameter");
        }
        // The API is created without an app id and then registered with the appid from the order,
        // so each call registers whichever id the order carries.
        IWXAPI mWxApi = WXAPIFactory.createWXAPI(context, null);
        mWxApi.registerApp(appid);
        PayReq request = new PayReq();
        request.appId = appid;
        request.partnerId = partnerId;
        request.prepayId = prepayId;
        request.nonceStr = nonceStr;
        request.timeStamp = timeStamp;
        // The package value and extra data are fixed strings, not taken from the order.
        request.packageValue = "Sign=WXPay";
        request.sign = sign;
        request.extData = "app data";
        mWxApi.sendReq(request);
    }

    /**
     * 发起微信支付
     */
    public void wXPay(@NonNull JSONObject orderInfo) {
        // No config check here; wxPay performs it after parsing, so a missing config throws only
        // once all six keys have been read.
        if (orderInfo == null) {
            throw new NullPointerException("传递的orderInfo 不能为空");
        }
        try {
            // All six lowercase keys must be present; the first missing one raises JSONException,
            // which is printed, and nothing is sent.
            String appid = orderInfo.getString("appid");
            String partnerid = orderInfo.getString("partnerid");
            String prepayid = orderInfo.getString("prepayid");
            String noncestr = orderInfo.getString("noncestr");
            String timestamp = orderInfo.getString("timestamp");
            String sign = orderInfo.getString("sign");
            wxPay(appid, partnerid, prepayid, noncestr, timestamp, sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public enum PayMethod {
        WX_PAY, AL_PAY
    }
}
