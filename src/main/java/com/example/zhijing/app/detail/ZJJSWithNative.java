/*
 * Bridge object exposed to WebView pages. Its @JavascriptInterface methods read user and device
 * data, start payments, open native screens and share, and most return a JSON string wrapped by
 * JsonUtils with flag 1 or 0. One instance is kept in zNative, while the Activity, WebView and
 * ShareUtil sit in static fields that getInstance replaces on every call. Payment, share and
 * login-with-back store a JavaScript function name in the WebView tag, and mHandler later calls
 * that function with the payment result JSON.
 */
package com.example.zhijing.app.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.example.primecloudpaasAndroidPay.PayManagement;
import com.example.primecloudpaasAndroidPay.PayResult;
import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.fragment.model.FreeColumnModel;
import com.example.zhijing.app.ui.MainActivity;
import com.example.zhijing.app.ui.user.CheckLogin;
import com.example.zhijing.app.url.UrlConfig;
import com.example.zhijing.app.user.model.UserInfo;
import com.example.zhijing.app.utils.JsonUtils;
import com.example.zhijing.app.utils.ShareUtil;
import com.example.zhijing.app.utils.SystemUtil;
import com.example.zhijing.app.utils.Utils;
import com.seldeno.mayi.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js与java交互方法类
 *
 */
public class ZJJSWithNative {
	public static Utils utils;
	private static ShareUtil shareUtil;
	private static PayManagement payManagment;
	public static Activity mContext;
	public static String pageQueId;
	public static WebView webView;
	/**
	 * Several methods use this shared field to build their reply. Each one overwrites it before
	 * returning its string.
	 */
	private JSONObject json;
	public String filePath;
	public HashMap<String, String> detaMap;
	public static UserInfo userInfo;

	public static ZJJSWithNative zNative;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@JavascriptInterface
	public static ZJJSWithNative getInstance(Activity context, WebView webview, String contact) {
		// The user, PayManagement and Utils are created only on the first call. So PayManagement
		// and mHandler keep the first Activity, while mContext, shareUtil and webView below follow
		// each later call.
		if (zNative == null) {
			zNative = new ZJJSWithNative();
			userInfo = AppContext.getInstance().getUserInfo();
			payManagment = new PayManagement(context, mHandler, UrlConfig.Image_Url_Prefix
					+ "/api/order/createOrderFromV1_3", Utils.addHead());
			utils = new Utils();
		}
		mContext = context;
		shareUtil=new ShareUtil(mContext);
		webView = webview;
		return zNative;
	}

	/**
	 * 读取app端用户信息
	 * 
	 * @return userName, userId
	 */
	@JavascriptInterface
	public String readUserInfo() {
		JSONObject obj = new JSONObject();
		JsonUtils jsonUtils = new JsonUtils(obj);
		String userName;
		String userId;
		JSONObject jsonObject;
		try {
			// userName is filled from the logged-in user's phone value. The wrapper flag is always
			// 1, even if a put failed.
			userName = AppContext.getInstance().getUserInfo().getPhone();
			userId = AppContext.getInstance().getUserInfo().getId();
			obj.put("userName", userName);
			obj.put("userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		jsonObject = jsonUtils.getJsonObject(1);
		return jsonObject.toString();
	}

	/**
	 * 保存app端用户信息
	 * 
	 * @return
	 */
	@JavascriptInterface
	public String saveUserInfo(String userName, String userId) {

		JSONObject obj = new JSONObject();
		JsonUtils jsonUtils = new JsonUtils(obj);
		String userN = userName;
		String userI = userId;
		// Blank arguments leave the stored field alone. For example, saveUserInfo("a", "") keeps
		// the old id, so the equals test below fails unless that id was empty, and the reply
		// carries flag 0.
		if (StringUtils.notBlank(userN)) {
			userInfo.setUsername(userN);
		}
		if (StringUtils.notBlank(userI)) {
			userInfo.setId(userI);
		}
		try {
			if (userInfo.getId().equals(userI)) {
				json = jsonUtils.getJsonObject(1);
				obj.put("result", "成功");
			} else {
				json = jsonUtils.getJsonObject(0);
				obj.put("result", "失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	@JavascriptInterface
	public String otherPay(String productId, String orderType, String payType, String userId, String userName,
			String loginId, String fc) {
		Log.i("hhh", "数据进来了  otherpay" + "   " + "productId===" + productId + "  " + "orderType===" + orderType
				+ "   " + "payType===" + payType + "  " + "userId===" + userId + "  " + "userName===" + userName + "  "
				+ "loginId====" + loginId);
		JSONObject obj = new JSONObject();
		// The fc name is kept in the WebView tag so mHandler can later call that page function
		// with the payment result.
		webView.setTag(fc);
		detaMap = new HashMap<>();
		detaMap.put("productId", productId);
		detaMap.put("orderType", orderType);
		detaMap.put("userId", userId);
		detaMap.put("userName", userName);
		detaMap.put("loginId", loginId);
		// payType must parse as an integer, or parseInt throws NumberFormatException back to the
		// caller. 0 maps to "0" and every other number to "1".
		int type = Integer.parseInt(payType);
		if (type == 0) {
			detaMap.put("payType", "0");
		} else {
			detaMap.put("payType", "1");
		}
		// Headers are rebuilt before each order request, so the request carries whatever
		// Utils.addHead returns now, not only the headers given at construction.
		payManagment.refreshHead(Utils.addHead());
		payManagment.sendPay(detaMap);
		// Returns an empty JSON object. The real outcome reaches the page through the tagged
		// callback.
		return obj.toString();
	}



	/**
	 * 支付回调处理
	 */
	@SuppressLint("HandlerLeak")
	private static Handler mHandler = new Handler() {
		private JSONObject object;

		// Handles every message PayManagement sends here. what 1 turns a result map into a flag-1
		// or flag-0 reply, what 3 acts on an error code, and anything else is ignored.
		@Override
		public void handleMessage(Message msg) {
			Log.d("sss", "支付宝" + msg.toString());
			switch (msg.what) {
			case 1: {
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				Log.i("sss", resultStatus + "/n" + resultInfo);
				// 判断resultStatus 为9000则代表支付成功
				JSONObject obj = new JSONObject();
				JsonUtils jsonUtils = new JsonUtils(obj);
				object = new JSONObject();
				try {
					if (TextUtils.equals(resultStatus, "9000")) {
						obj.put("result", "成功");
						object = jsonUtils.getJsonObject(1);
					} else {
						obj.put("result", "失败");
						object = jsonUtils.getJsonObject(0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// With tag payBack and reply {...}, the page receives javascript:payBack('{...}').
				// loadUrl is posted to mContext's UI thread, and nothing is sent when no WebView
				// is bound.
				if (webView != null) {
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Log.i("sss","======javascript:" + webView.getTag() + "('" + object.toString() + "')");
							webView.loadUrl("javascript:" + webView.getTag() + "('" + object.toString() + "')");
						}
					});
				}
				break;
			}
			case 3: {
				Utils.showLog("PayManagement.PAY_ERROR. ZJJSWithNative.....");
				// msg.obj must be an Integer here. 10009 logs the user out, 10003 opens
				// CheckLogin.showEdit, and any other code is only logged.
				int errorCode = (int) msg.obj;
				if (errorCode == 10009) {
					AppContext.getInstance().doLogout(mContext);
				} else if (errorCode == 10003) {
					CheckLogin.showEdit(mContext);
				}
				break;
			}
			default:
				break;
			}
		};
	};

	public String camera() {
		return filePath;
	}

	/**
	 * 统一支付接口
	 */
	@JavascriptInterface
	public String directPay(String type, String alistr, String appid, String partnerid, String prepayid,
			String nonccestr, String timestamp, String pack, String sign, String func) {
		JSONObject obj = new JSONObject();
		// type selects the channel. 0 sends alistr under alipay_sign to Alipay, and any other
		// number sends the six signing fields to wxpay. A non-numeric type throws from parseInt
		// before the tag is set.
		int typeS = Integer.parseInt(type);
		webView.setTag(func);
		try {
			if (typeS == 0) {
				obj.put("alipay_sign", alistr);
				payManagment.Alipay(obj);
			} else {
				obj.put("appid", appid);
				obj.put("partnerid", partnerid);
				obj.put("prepayid", prepayid);
				obj.put("noncestr", nonccestr);
				obj.put("timestamp", timestamp);
				obj.put("sign", sign);
				payManagment.wxpay(obj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The reply is the payload just built, not a payment result, which arrives later through
		// mHandler.
		return obj.toString();
	}

	/**
	 * 获取当前客户端信息 systemVersion,clientType,deviceType,version
	 * 
	 * @return
	 */
	@JavascriptInterface
	public String currenClientInfo() {
		JSONObject object = new JSONObject();
		JsonUtils jsonUtils = new JsonUtils(object);
		String systemVersion = SystemUtil.getSystemVersion();
		String systemModel = SystemUtil.getSystemModel();
		String currentVersion = SystemUtil.getCurrentVersion(mContext);
		// All three values must be non-blank to get flag 1 with the four fields. If any is blank,
		// the reply is flag 0 with no fields.
		if (StringUtils.notBlank(systemVersion) && StringUtils.notBlank(systemModel)
				&& StringUtils.notBlank(currentVersion)) {
			try {
				object.put("systemVersion", systemVersion);
				object.put("clientType", "android");
				object.put("deviceType", systemModel);
				object.put("version", currentVersion);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			json = jsonUtils.getJsonObject(1);
		} else {
			json = jsonUtils.getJsonObject(0);
		}
		return json.toString();
	}

	/**
	 * js与java交互响应
	 */
	@JavascriptInterface
	public String respondsFunc() {
		JSONObject object = new JSONObject();
		try {
			object.put("result", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();

	}

	/**
	 * 跳转到首通
	 */
	@JavascriptInterface
	public String studyToQua(String pageId) {
		JSONObject object = new JSONObject();
		JsonUtils jsonUtils = new JsonUtils(object);
		// pageQueId and MainActivity.index and flag are static, so they outlive this finished
		// Activity and stay set for whatever reads them next.
		pageQueId = pageId;
		utils.toMainDetail(mContext);
		MainActivity.index = 5;
		MainActivity.flag=1;
		mContext.finish();
		json = jsonUtils.getJsonObject(1);
		return json.toString();
	}
	/**
	 * 跳转到首页
	 */
	@JavascriptInterface
	public String startToHome() {
		JSONObject object = new JSONObject();
		JsonUtils jsonUtils = new JsonUtils(object);
		utils.toMainDetail(mContext);
		MainActivity.index = 0;
		mContext.finish();
		json = jsonUtils.getJsonObject(1);
		return json.toString();
	}
   /**
    *  知晶课详情
    * @param courseId
    * @return
    * @throws JSONException 
    */
	@JavascriptInterface
	public String toCourseDetailss(String courseId) throws JSONException {
		JSONObject object = new JSONObject();
		JsonUtils jsonUtils = new JsonUtils(object);
		object.put("result", "成功");
		utils.toCourseDetails(mContext, courseId, 0);
		json = jsonUtils.getJsonObject(1);
		return json.toString();
	}
	/**
	 *  忆见课详情
	 * @param node
	 * @return
	 * @throws JSONException 
	 */
	@JavascriptInterface
	public String toFreeDetail(String node) throws JSONException {
		JSONObject object = new JSONObject();
		JsonUtils jsonUtils = new JsonUtils(object);
		// node must be JSON for FreeColumnModel. Malformed text makes JSON.parseObject throw
		// before any navigation.
		FreeColumnModel freeColumnModel=JSON.parseObject(node, FreeColumnModel.class);
		object.put("result", "成功");
		utils.toFreeDetail(mContext,freeColumnModel);
		json = jsonUtils.getJsonObject(1);
		return json.toString();
	}
	/**
	 * 专栏课详情
	 * @param columnId
	 * @return
	 * @throws JSONException
	 */
	@JavascriptInterface
	public String toSubscribeDetils(String columnId) throws JSONException {
		JSONObject object = new JSONObject();
		JsonUtils jsonUtils = new JsonUtils(object);
		object.put("result", "成功");
		utils.toSubscribeDetils(mContext,columnId, 0);
		json = jsonUtils.getJsonObject(1);
		return json.toString();
	}
	/**
	 * 忆见课/专栏课的视频和文档详情
	 * @param productId
	 * @param courseId
	 * @param type
	 * @return
	 * @throws JSONException
	 */
	@JavascriptInterface
	public String toCourseDetail(String productId,String courseId,String type) throws JSONException {
		JSONObject object = new JSONObject();
		JsonUtils jsonUtils = new JsonUtils(object);
		object.put("result", "成功");
		// type 0 opens toMircoDetail and any other number opens toSalonDetail. Non-numeric text
		// throws from parseInt.
		if(Integer.parseInt(type)==0){
			utils.toMircoDetail(mContext,productId,courseId, 0);
		}else{
			utils.toSalonDetail(mContext,productId,courseId, 0);
		}
		json = jsonUtils.getJsonObject(1);
		return json.toString();
	}
	/**
	 * 线下课报名
	 * @param offLineId
	 * @return
	 * @throws JSONException
	 */
	@JavascriptInterface
	public String toCourseApply(String offLineId) throws JSONException {
		JSONObject object = new JSONObject();
		JsonUtils jsonUtils = new JsonUtils(object);
		object.put("result", "成功");
		utils.toCourseApply(mContext,offLineId);
		json = jsonUtils.getJsonObject(1);
		return json.toString();
	}
	/**
	 * 知命 社区
	 * @param topic_id
	 * @param topics_title
	 * @return
	 * @throws JSONException
	 */
	@JavascriptInterface
	public String toCommunityDetil(String topic_id, String topics_title) throws JSONException {
		JSONObject object = new JSONObject();
		JsonUtils jsonUtils = new JsonUtils(object);
		object.put("result", "成功");
		utils.toCommunityDetil(mContext,topic_id, topics_title);
		json = jsonUtils.getJsonObject(1);
		return json.toString();
	}
	/**
	 *  登录
	 * @return
	 * @throws JSONException
	 */
	@JavascriptInterface
	public String toLogin() throws JSONException {
		JSONObject object = new JSONObject();
		JsonUtils jsonUtils = new JsonUtils(object);
		object.put("result", "成功");
		utils.toLoginDetail(mContext,1);
		json = jsonUtils.getJsonObject(1);
		return json.toString();
	}
	/**
	 *  带返回的登录 授权专用
	 * @param type
	 * @param fanc
	 * @return
	 * @throws JSONException
	 */
	@JavascriptInterface
	public String toLoginWithBack(int type, String fanc) throws JSONException {
		JSONObject object = new JSONObject();
		JsonUtils jsonUtils = new JsonUtils(object);
		// Only type 1 with a non-blank name replaces the tag. Otherwise the name stored by an
		// earlier payment or share stays in place.
		if (type == 1 && StringUtils.notBlank(fanc)) {
			webView.setTag(fanc);
		}
		object.put("result", "成功");
		utils.toLoginDetail(mContext,1);
		json = jsonUtils.getJsonObject(1);
		return json.toString();
	}

	/**
	 * @Description: 显示WebView html图片
	 * @param imgUrl  
	 * 				路径
	 */
	@JavascriptInterface
	public void showWebViewImg(String imgUrl,String isSave) {
		Utils.showLog("imageUrl:" + imgUrl);
		Intent intent = new Intent(mContext, ShowImageActivity.class);
		intent.putExtra("imgUrl", imgUrl);
		// Opens ShowImageActivity for a result with request code 10010, passing the URL under the
		// imgUrl extra that activity reads.
		mContext.startActivityForResult(intent,10010);
	}

	
	/**
	 * 客户端分享
	 * @param title 标题
	 * @param message 描述
	 * @param url 分享的页面链接
	 * @param imageUrl 分享的图片链接
	 * @param fc 方法名
	 */
	@JavascriptInterface
	public void share(String title, String message, String url, String imageUrl, String fc) {
		// The tag set here is handed to ShareUtil together with the WebView. url is passed twice,
		// as the second and fifth arguments.
		webView.setTag(fc);
		shareUtil.share(title, url, message, imageUrl, url, "", "", "", webView);
	}
	
}
