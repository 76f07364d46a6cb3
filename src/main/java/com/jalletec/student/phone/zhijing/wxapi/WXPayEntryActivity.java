/*
 * Receives payment results from the WeChat open SDK and routes them. For gift orders, flagged by
 * AppContext.isGive, it finishes and asks PayUtils on the top activity to reload the order, or
 * shows an error toast. For other orders it shows a result dialog whose buttons open the order
 * list, close the screen, or resend the order through PayManagement using product, coupon and user
 * data held in AppContext. It also passes the outcome to the JavaScript function named by the tag
 * of ZJJSWithNative.webView.
 */
package com.jalletec.student.phone.zhijing.wxapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.example.primecloudpaasAndroidPay.PayManagement;
import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.detail.ZJJSWithNative;
import com.example.zhijing.app.ui.user.UserOrderActivity;
import com.example.zhijing.app.url.UrlConfig;
import com.example.zhijing.app.utils.DialogUtil;
import com.example.zhijing.app.utils.JsonUtils;
import com.example.zhijing.app.utils.PayUtils;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.Utils;
import com.jalletec.student.phone.zhijing.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.seldeno.mayi.base.AppManager;
import com.seldeno.mayi.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private PayManagement payManagment;// 支付管理类
	private IWXAPI api;
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	private Dialog paydialog;
	private SharedPreferences preferences;
	/**
	 * Kept as a field so the Runnable posted in onResp can read the JSON built just before it.
	 */
	private JSONObject object;
	/**
	 * Created with the activity and handed to PayManagement, which uses it for the retry request.
	 */
	private Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pay_result);
		api = WXAPIFactory.createWXAPI(this, "");
		// The SDK reports what this intent carries through onReq and onResp on this handler.
		api.handleIntent(getIntent(), this);

		payManagment = new PayManagement(this, mHandler, UrlConfig.Image_Url_Prefix
				+ "/api/order/createOrderFromV1_3", Utils.addHead());
		// The retry path reads the "mac" key of this preferences file and sends it as loginId.
		preferences = getSharedPreferences("loginId", 0);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Re-parses the new intent when the running activity is relaunched with a fresh result.
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@JavascriptInterface
	@Override
	public void onResp(BaseResp resp) {
		Log.i("sss", "onPayFinish, errCode = " + resp.errCode);
		DialogUtil.dismiss();
		
		// Responses of any other type are ignored.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Utils.showLog("AppContext.getInstance().isGive:" + AppContext.getInstance().isGive);
			if (AppContext.getInstance().isGive) {
				dealPayGiveResult(resp.errCode);
			} else {
				showdialog(resp.errCode);

				if (null != ZJJSWithNative.webView) {
					final String payFc = (String) ZJJSWithNative.webView.getTag();
					// Pages tagged "WebViewUtils" get no JavaScript callback.
					if (!"WebViewUtils".equals(payFc)) {
						JSONObject obj = new JSONObject();
						JsonUtils jsonUtils = new JsonUtils(obj);
						object = new JSONObject();

						try {
							// Only errCode 0 counts as success. Every other code, including a
							// cancel, takes the failure branch and gets getJsonObject(0).
							if (resp.errCode == 0) {// 成功
								obj.put("result", "成功");
								object = jsonUtils.getJsonObject(1);
							} else {// 失败
								obj.put("result", "失败");
								object = jsonUtils.getJsonObject(0);
							}
							// 关闭对话框
							if (null != paydialog && paydialog.isShowing()) {
								paydialog.dismiss();
								finish();
							}

							if (null != ZJJSWithNative.webView) {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										Log.i("sss", "======" + "javascript:" + payFc + "('" + object.toString()
												+ "')");
										// With a tag of "payBack" this loads
										// "javascript:payBack('{...}')", with the JSON text quoted
										// in single quotes.
										ZJJSWithNative.webView.loadUrl("javascript:" + payFc + "('" + object.toString()
												+ "')");
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * 处理赠送订单的支付结果
	 * 
	 * @param errCode
	 *            支付错误码
	 */
	private void dealPayGiveResult(int errCode) {
		finish();
		if (errCode == 0) {
			Utils.showLog("成功");
			//获取栈顶的activity
			Activity activity = AppManager.getInstance().getTopActivity();
			// If AppManager reports no top activity, the order is not reloaded.
			if (activity != null) {
				Utils.showLog("activity:" + activity.getLocalClassName());
				PayUtils payUtils = new PayUtils(activity);
				payUtils.initRequestOrderInfo(AppContext.getInstance().orderId);
			}
		} else {
			Utils.showLog("失败");
			ToastUtils.showToast(this, getResources().getString(R.string.pay_error));
		}
	}

	/**
	 * paytag is the SDK errCode, where 0 means success.
	 */
	public void showdialog(final int paytag) {
		paydialog = DialogUtil.payDialog(this, paytag, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.result_pay_button:

					if (paytag == 0) {
						// After a success, the main button opens the order list with orderReturn
						// set to 1.
						Intent intent = new Intent(WXPayEntryActivity.this, UserOrderActivity.class);
						intent.putExtra("orderReturn", 1);
						startActivity(intent);
						finish();
					} else {
						if (null != paydialog && paydialog.isShowing()) {
							paydialog.dismiss();
							finish();
						}
					}
					break;

				case R.id.result_pay_butt:
					// After a success, the second button just closes. After a failure, it rebuilds
					// the order request from AppContext.
					if (paytag == 0) {
						finish();
					} else {
						// 支付失败时重新发起支付
						Map<String, String> dataMap = new HashMap<String, String>();
						dataMap.put("productId", AppContext.getInstance().productId);
						dataMap.put("orderType", AppContext.getInstance().orderType);
						dataMap.put("userId", AppContext.getInstance().getUserInfo().getId());
						dataMap.put("userName", AppContext.getInstance().getUserInfo().getUsername());
						String loginId = preferences.getString("mac", "");
						Log.i("sss", "loginId=====" + loginId);
						dataMap.put("loginId", loginId);
						// Coupon fields are sent only when couponId is not blank.
						if (StringUtils.notBlank(AppContext.getInstance().couponId)) {
							dataMap.put("couponId", AppContext.getInstance().couponId);
							dataMap.put("couponCode", AppContext.getInstance().couponCode);
						}
						dataMap.put("payType", "1");
						payManagment.sendPay(dataMap);
						paydialog.dismiss();
					}
					break;

				default:
					break;
				}
			}
		});
		// The dialog is shown only if it was created and is not already visible.
		if (null != paydialog && !paydialog.isShowing()) {
			paydialog.show();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes this screen directly and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		paydialog = null;
	}
}
