package com.example.primecloudpaasAndroidPay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pays an order. sendPay posts the order's fields, with the given headers, to the order URL of the
 * app's API; its answer (state, excuCode, errorCode, message, data) carries in data the order id
 * and the sign the server made: "alipay_sign" for Alipay (payType "0"), or appid, partnerid,
 * prepayid, noncestr, timestamp and sign for WeChat (any other payType). The screen's Handler gets
 * what 2 (obj: a Map with orderId) once the order exists, what 1 (obj: the Alipay result Map with
 * orderId added) once Alipay answers, and what 3 (obj: the Integer errorCode) when no order was
 * made. A WeChat payment answers through WXPayEntryActivity instead.
 */
public class PayManagement {
	public static final int PAY_RESULT = 1;
	public static final int ORDER_CREATED = 2;
	public static final int PAY_ERROR = 3;
	private static final String TAG = "PayManagement";

	private Activity mActivity;
	private Handler mHandler;
	private String mUrl;
	private Map<String, String> mHead;

	public PayManagement(Activity activity, Handler handler, String url, Map<String, String> head) {
		mActivity = activity;
		mHandler = handler;
		mUrl = url;
		mHead = head;
	}

	public void refreshHead(Map<String, String> head) {
		mHead = head;
	}

	public void sendPay(PayParameter payParameter) {
		sendPay(payParameter.toMap());
	}

	/**
	 * An order of the /api/order/createOrder kind (a subscription to a teacher).
	 */
	public void sendPay(String orderTitle, String orderPrice, String priceType, String payType,
			String userId, String teacherId, String teacherName, String userName) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("orderTitle", orderTitle);
		map.put("orderPrice", orderPrice);
		map.put("priceType", priceType);
		map.put("payType", payType);
		map.put("userId", userId);
		map.put("teacherId", teacherId);
		map.put("teacherName", teacherName);
		map.put("userName", userName);
		sendPay(map);
	}

	public void sendPay(final Map<String, String> dataMap) {
		final Map<String, String> params = new HashMap<String, String>(dataMap);
		final Map<String, String> head = mHead;
		new Thread(new Runnable() {
			@Override
			public void run() {
				int errorCode = 0;
				try {
					JSONObject answer = new JSONObject(post(params, head));
					errorCode = answer.optInt("errorCode");
					if (answer.optInt("state") == 1 && answer.optInt("excuCode") == 1) {
						JSONObject order = new JSONObject(answer.getString("data"));
						Map<String, String> created = new HashMap<String, String>();
						created.put("orderId", order.optString("orderId"));
						mHandler.sendMessage(mHandler.obtainMessage(ORDER_CREATED, created));
						if ("0".equals(params.get("payType"))) {
							Alipay(order);
						} else {
							wxpay(order);
						}
						return;
					}
				} catch (IOException e) {
					Log.e(TAG, mUrl + ": " + e);
				} catch (JSONException e) {
					Log.e(TAG, mUrl + ": " + e);
				}
				mHandler.sendMessage(mHandler.obtainMessage(PAY_ERROR, errorCode));
			}
		}, "pay-order").start();
	}

	/**
	 * Pays through Alipay with the signed order string in obj's "alipay_sign".
	 */
	public void Alipay(final JSONObject obj) {
		final String orderInfo;
		try {
			orderInfo = obj.getString("alipay_sign");
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask payTask = new PayTask(mActivity);
				Map<String, String> result = new HashMap<String, String>(payTask.payV2(orderInfo, true));
				result.put("orderId", obj.optString("orderId"));
				mHandler.sendMessage(mHandler.obtainMessage(PAY_RESULT, result));
			}
		}, "pay-alipay").start();
	}

	/**
	 * Pays through WeChat with the prepay fields and sign in obj.
	 */
	public void wxpay(JSONObject obj) {
		try {
			String appid = obj.getString("appid");
			PayReq request = new PayReq();
			request.appId = appid;
			request.partnerId = obj.getString("partnerid");
			request.prepayId = obj.getString("prepayid");
			request.nonceStr = obj.getString("noncestr");
			request.timeStamp = obj.getString("timestamp");
			request.packageValue = "Sign=WXPay";
			request.sign = obj.getString("sign");
			IWXAPI api = WXAPIFactory.createWXAPI(mActivity, appid);
			api.registerApp(appid);
			api.sendReq(request);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private String post(Map<String, String> params, Map<String, String> head) throws IOException {
		StringBuilder form = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getValue() == null) continue;
				if (form.length() > 0) form.append('&');
				form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		byte[] body = form.toString().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			if (head != null) {
				for (Map.Entry<String, String> e : head.entrySet()) {
					if (e.getValue() != null) conn.setRequestProperty(e.getKey(), e.getValue());
				}
			}
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (in == null) throw new IOException("HTTP " + conn.getResponseCode());
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) answer.write(buf, 0, n);
			in.close();
			return answer.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
