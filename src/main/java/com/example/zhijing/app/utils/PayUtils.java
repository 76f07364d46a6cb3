/*
 * Runs the purchase flow for one Activity. setData stores the product and price and requests
 * coupons; the coupon reply picks the cheapest one, then getAppConfig loads the dialog text and
 * showPayDialog shows the pay dialog. Confirming either creates an order directly through
 * ZhiApi.createOrder with opType 9 and opens DialogActivity, or builds dataMap in startPay and
 * passes it to PayManagement.sendPay. mHandler is given to PayManagement and handles what 1, 2 and
 * 3, carrying a result map or an error code. A success in the gift flow (isGive) starts
 * getOrderInfo polling watched by the TIMETAG timer; otherwise showdialog shows the result, and
 * its retry button resends the dataMap built by the last startPay.
 */
package com.example.zhijing.app.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.example.primecloudpaasAndroidPay.PayManagement;
import com.example.primecloudpaasAndroidPay.PayParameter;
import com.example.primecloudpaasAndroidPay.PayResult;
import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.fragment.details.adapter.ContentModel;
import com.example.zhijing.app.fragment.details.adapter.CouponAdapter;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.listener.CallBackListener;
import com.example.zhijing.app.search.DialogActivity;
import com.example.zhijing.app.ui.user.CheckLogin;
import com.example.zhijing.app.ui.user.UserLessonsActivity;
import com.example.zhijing.app.ui.user.UserOrderActivity;
import com.example.zhijing.app.url.UrlConfig;
import com.example.zhijing.app.user.model.CouponPayModel;
import com.example.zhijing.app.user.model.UserInfo;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.http.BaseUrlConfig;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayUtils {
	/**
	 * productId and orderType come from setData and go into both createOrder and the startPay map;
	 * content and lastprice only feed the pay dialog.
	 */
	private String content,productId,orderType,lastprice;
	private String priceType;
	/**
	 * Full price from setData; getCoupon's threshold check and the zero-price shortcut in the
	 * click handler both compare against it.
	 */
	private float price;
	public Dialog payDialog;
	private Activity mActivity;
	private PayManagement payManagment;
	/**
	 * Built fresh in each startPay; the failure dialog's retry button sends this same map again.
	 */
	private Map dataMap;
	/**
	 * flag holds the sumTip given to setData and is the key passed to ZhiApi.getAppConfig.
	 */
	private int flag,coursetype;
	private String cloumnId;
	private UserInfo userinfo;
	private String coupon;
	private int status;
	/**
	 * Result dialog from showdialog, separate from payDialog, which holds the pay or gift dialog.
	 */
	private Dialog paydialog;
	private List<CouponPayModel> parseArray;
	/**
	 * Payment channel code sent as payType: 1 by default and after setData or setGitPayData, 0
	 * when the radio button pay_zhifubao or dialog_payGive_rbAliPay is checked.
	 */
	private int tag=1;
	private int couponindex=-1;/**已领取的优惠卷下标*/
	/**
	 * Running minimum price: seeded with the full price in setData, lowered by getCoupon, set to
	 * -1 by the click handler when a selMap entry is false, and a value of 0 sends the order down
	 * the direct path.
	 */
	private float discountPrice;
	int selKey;
	String couponStr = "";
	/**
	 * Becomes 1 once a checked coupon is found in CouponAdapter.selMap; nothing shown here sets it
	 * back to 0.
	 */
	int paySign;
	/**
	 * Set back to 1 by each coupon fetch and to 2 when the pay dialog is shown, so one fetch shows
	 * the dialog at most once.
	 */
	public int flagShow = 1;
	String disP;
	/**
	 * True only in the gift flow started by setGitPayData; mHandler uses it to choose between
	 * order polling and the result dialog.
	 */
	public boolean isGive = false;
	
	private final int TIMETAG = 1000;
	/**
	 * timeCount counts TIMETAG ticks about one second apart; requestCount counts getOrderInfo
	 * responses, both successful and failed.
	 */
	private int timeCount = 1;
	private int requestCount = 1;
	
	/**
	 * The Handler is built with no Looper argument, so it binds to the looper of the thread that
	 * constructs PayUtils.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			Log.d("sss", "支锟斤拷锟斤拷" + msg.toString());
			switch (msg.what) {
			case 1:
				// msg.obj is the result map; its status string decides success, and the order id
				// is only used in the gift flow.
				PayResult payresult = new PayResult((Map) msg.obj);
				String resultInfo = payresult.getResult();// 同步返回需要验证的信息
				String resultStatus = payresult.getResultStatus();
				String orderId = payresult.getOrderId();
				Log.i("sss", resultStatus + "/n" + resultInfo + "/n"+ orderId);
				// Reset so any later polling starts its timeout counts from scratch.
				requestCount = 1;
				timeCount = 1;
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
                    
                    if (isGive) {
						initRequestOrderInfo(orderId);
					}else{
	                    showdialog(0);
					}
                    
					
				} else {
                    if (isGive) {
                    	ToastUtils.showToast(mActivity, "支付失败");
					}else{
						showdialog(1);
					}
				}
				break;
			case 2:
				// Stores the order id in AppContext.orderId.
				PayResult payresult2 = new PayResult((Map) msg.obj);
				String orderId2 = payresult2.getOrderId();
				Utils.showLog("orderId:" + orderId2);
				AppContext.orderId = orderId2;
				break;
			case 3:
				Utils.showLog("PayManagement.PAY_ERROR......");
				DialogUtil.dismiss();
				// msg.obj is an Integer error code; 10009 logs the user out, 10003 opens
				// CheckLogin.showEdit, and any other code only dismisses the progress dialog.
				int ErrorCode = (Integer) msg.obj;
				if (ErrorCode == 10009) {
					AppContext.doLogout(mActivity);
				} else {
					if (ErrorCode == 10003) {
						CheckLogin.showEdit(mActivity);

					}
				}
				break;
			case TIMETAG:

				Utils.showLog("timeCount:" + timeCount);
				// Gives up once at least 10 ticks have passed and two responses have come back, or
				// after more than 45 ticks no matter what. Example: timeCount 10 with requestCount
				// 1 keeps polling; timeCount 46 stops. On giving up it cancels in-flight requests
				// and shows the gift error dialog.
				if ((timeCount >= 10) && (requestCount >= 2)) {
					Utils.showLog("remove:");
					mHandler.removeMessages(TIMETAG);
					ZhiApi.cancelRequest(mActivity);
					DialogUtil.dismiss();
					showGiveError();
					return;
				} else if (timeCount > 45) {
					mHandler.removeMessages(TIMETAG);
					DialogUtil.dismiss();
					ZhiApi.cancelRequest(mActivity);
					showGiveError();
				} else {
					timeCount++;
					mHandler.sendEmptyMessageDelayed(TIMETAG, 1000);
				}
				break;
			}

		};

	};

	
	
	/**
	 * The order-creation URL and the headers from Utils.addHead are captured once, when
	 * PayManagement is constructed.
	 */
	public PayUtils(Activity mActivity) {
		this.mActivity = mActivity;
		payManagment = new PayManagement(mActivity, mHandler,UrlConfig.Image_Url_Prefix + "/api/order/createOrderFromV1_3", Utils.addHead());
	}

	/**
	 * Gift purchase; returns without showing anything if there is no user or the user id is blank.
	 * The dialog's success value must be an Integer count, which becomes num, while tag becomes
	 * payType.
	 */
	public void setGitPayData(final PayParameter payParameter, String output, float price){
		tag = 1;
		if (AppContext.getInstance().getUserInfo() == null || 
				!StringUtils.notBlank(AppContext.getInstance().getUserInfo().getId())) {
			return;
		}
		payDialog = DialogUtil.showGivePayDialog(mActivity, output, price, new CallBackListener() {
			@Override
			public void onSuccess(Object success) {
				// isGive is set only when the user confirms, so the handler treats the payment
				// result as a gift.
				isGive = true;
				int num = (Integer) success;
				payParameter.setNum(""+num);
				payParameter.setPayType(""+tag);
				payManagment.sendPay(payParameter);
				payDialog.dismiss();
			}
			@Override
			public void onError(Object error) {
				
			}
		}, new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.dialog_payGive_rbWx:
					tag = 1;
					break;
				case R.id.dialog_payGive_rbAliPay:
					tag = 0;
					break;
				}
			}
		});
		payDialog.show();
	}
	/**
	 * 初始化相应的值
	 * 
	 */
	public void setData(String courseId, String type, float price1, String cloumnId, int coursetype, int sumTip, int status) {
		// Resets the channel and gift state and seeds discountPrice with the full price, so
		// getCoupon only accepts coupons that make the price lower. Needs a logged-in user,
		// because the user id is read without a check.
		tag = 1;
		isGive = false;
		AppContext.productId = courseId;
		AppContext.orderType = type;
		this.productId = courseId;
		this.orderType = type;
		this.flag = sumTip;
		this.price = price1;
		discountPrice = price1;
		this.cloumnId = cloumnId;
		this.coursetype = coursetype;
		this.status=status;
		userinfo = AppContext.getInstance().getUserInfo();
		getCoupon(AppContext.getInstance().getUserInfo().getId(), cloumnId, String.valueOf(coursetype));
	}
	public void getCoupon(String userId,String cloumnId, String coursetype) {
		// Allows the dialog that follows this fetch to be shown. On onFailure nothing further
		// happens, so no pay dialog appears.
		flagShow = 1;

		ZhiApi.couponOfPayment(userId, cloumnId,coursetype, new JsonResponseCallback<BizResult>() {
			@Override
			public void onSuccess(int statusCode, BizResult body) {
				if (body != null && body.getState() == 1 && body.getExcuCode() == 1) {
					parseArray = JSON.parseArray(body.getData(), CouponPayModel.class);
					couponindex = -1;
					couponindex = getCoupon(parseArray);
					if (couponindex != -1) {
						AppContext.getInstance().couponId = parseArray.get(couponindex).getId();
						AppContext.getInstance().couponCode = parseArray.get(couponindex).getCouponCode();
						// Type 0 shows the coupon's total as the label. Type 1 shows price minus
						// the discount price formatted by Utils.setDoublePoint; for price 99 and
						// "60" that is the difference 39. Any other type is a threshold coupon.
						if (parseArray.get(couponindex).getType()==0) {
							coupon = parseArray.get(couponindex).getTotal();
							lastprice = parseArray.get(couponindex).getDiscountPrice();
							Log.i("sss", "支付fffff"+lastprice);
						} else if(parseArray.get(couponindex).getType() == 1){
							float fff = price- Float.parseFloat(parseArray.get(couponindex).getDiscountPrice());
							String sss = Utils.setDoublePoint(fff);
							coupon = String.valueOf(sss);
							lastprice = parseArray.get(couponindex).getDiscountPrice();
						}else{
							// The threshold coupon applies only when the price is strictly above
							// its total. Example: total "100" with price 99 clears the coupon;
							// price 120 shows its reduce value.
							if (price>Float.parseFloat(parseArray.get(couponindex).getTotal())) {
								coupon = parseArray.get(couponindex).getReduce();
								lastprice = parseArray.get(couponindex).getDiscountPrice();
							}else{
								coupon = "暂无可用";
								lastprice = String.valueOf(price);
								AppContext.getInstance().couponId = null;
								AppContext.getInstance().couponCode = null;
							}
						}
					} else {
						coupon = "暂无可用";
						AppContext.getInstance().couponId = null;
						AppContext.getInstance().couponCode = null;
					}
				}else{
					coupon="暂无可用";
					AppContext.getInstance().couponId = null;
					AppContext.getInstance().couponCode = null;
				}
				// Runs after every successful reply whatever the coupon outcome, because it is
				// what leads to the pay dialog.
				getAppConfig();
			}
			@Override
			public void onFailure(String error) {
			}
		});

	}

	
	/**
	 * Does nothing when offline. On a successful reply it joins exactly two content entries with a
	 * newline, otherwise it takes the first. It shows the dialog even when parsing yields null, in
	 * which case content keeps its previous value. Exceptions are only printed.
	 */
	private void getAppConfig(){
		try {
			if (NetUtils.isConnected(mActivity)) {
			ZhiApi.getAppConfig(flag, new JsonResponseCallback<BizResult>() {
					@Override
					public void onSuccess(int statusCode, BizResult response) {
						try {
							if (response != null&& response.isState() == 1 && response.getExcuCode() == 1) {
								ContentModel parseObject = JSON.parseObject(response.getData(), ContentModel.class);
								if(parseObject!=null){
									if(parseObject.getValue().getContent().size()==2){
										content = parseObject.getValue().getContent().get(0)+"\n"+parseObject.getValue().getContent().get(1);
									}else{
										content = parseObject.getValue().getContent().get(0);
									}
								}
								showPayDialog();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String error) {
					}
				});
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public void directPayment(int opType, String productId,
			String orderType) {
		// The ids must be numeric strings, or parseInt throws before any request is sent.
		int productId2 = Integer.parseInt(productId);
		int orderType2 = Integer.parseInt(orderType);
		int userId = Integer.parseInt(AppContext.getInstance().getUserInfo()
				.getId());
		String loginId = AppContext.getInstance().getUserInfo().getUsername();
		String loginToken = AppContext.token;
		int payType=opType;
		// Sends the coupon currently held in AppContext; the reply opens DialogActivity with tag 0
		// on success and 1 on failure or error.
		ZhiApi.createOrder(productId2, orderType2, payType, userId, loginId,
				loginToken, AppContext.getInstance().couponId,AppContext.getInstance().couponCode,
				new JsonResponseCallback<BizResult>() {
					@Override
					public void onSuccess(int statusCode,
							BizResult response) {
						if (response != null
								&& response.getState() == 1
								&& response.getExcuCode() == 1) {
							startDialog(0,payType);
						} else {
							startDialog(1,payType);
						}
					}

					@Override
					public void onFailure(String error) {
						startDialog(1,payType);
					}
				});
		// The pay dialog closes as soon as the request is sent, without waiting for the reply.
		if (payDialog!=null&&payDialog.isShowing()) {
			payDialog.dismiss();
		}
	}
	
	public void showPayDialog() {
		// Returns without showing anything when there is no logged-in user id.
		if (AppContext.getInstance().getUserInfo() == null || 
				!StringUtils.notBlank(AppContext.getInstance().getUserInfo().getId())) {
			return;
		}
		// 显示dialog
		payDialog = DialogUtil.showPayDialog(mActivity, content, price, coupon, cloumnId,
				coursetype, parseArray, lastprice, couponindex, status, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// selMap is static and shared with CouponAdapter. For each true value every key is
				// visited, so selKey and disP end up set from the last key in the map's iteration
				// order.
				Map<Integer, Boolean> selMap = CouponAdapter.selMap;
				if (selMap != null) {
					Log.i("sss", "selMap============="+selMap.toString());
					for(Boolean status : selMap.values()){
						if(status){
							for(Integer key : selMap.keySet()){
								selKey = key;
								if(CouponAdapter.selMap != null && CouponAdapter.selMap.size() > 0 && parseArray.size() > 0 && selKey != -1){
								CouponPayModel couponPayModel = parseArray.get(selKey);
								disP = couponPayModel.getDiscountPrice();
								paySign = 1;
								}
							}
							
						}else{
							discountPrice = -1;
						}
					}
				}
				// With a selected coupon, a discount price of "0" goes to directPayment with
				// opType 9; otherwise a zero full price or a discountPrice of 0 does. Example:
				// price 99 and a best coupon of "0" give discountPrice 0, so the direct path runs.
				// Every other case goes through startPay.
				if (paySign == 1) {
					if (disP.equals("0")) {
						directPayment(9, productId, orderType);
					}else{
						startPay();
					}
				}else{
					if (price == 0 || discountPrice == 0) {
						directPayment(9, productId, orderType);
					}else{
						startPay();
					}
				}
				if (payDialog != null && payDialog.isShowing()) {
					payDialog.dismiss();
				}
			}
		}, new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.pay_weixin:
					tag = 1;
					break;
				case R.id.pay_zhifubao:
					tag = 0;
					break;
				}
			}
		});
		// flagShow blocks a second show until the next getCoupon call.
		if (payDialog != null && !payDialog.isShowing() && flagShow !=2) {
			flagShow =2;
			payDialog.show();
		}
	}
	//型号 成功0失败1
		public void showdialog(final int paytag) {
			// paytag 0 means success and 1 means failure. On success the button opens
			// UserOrderActivity with orderReturn 1 and finishes this Activity; on failure the
			// second button resends dataMap. Any click closes the dialog.
			if (AppContext.getInstance().getUserInfo() == null || 
					!StringUtils.notBlank(AppContext.getInstance().getUserInfo().getId())) {
				return;
			}
			paydialog = DialogUtil.payDialog(mActivity, paytag, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.result_pay_button:
						if (paytag==0) {
							Intent intent = new Intent(mActivity,UserOrderActivity.class);
							intent.putExtra("orderReturn",1);
							mActivity.startActivity(intent);
							mActivity.finish();
						}else{
							if (paydialog != null && paydialog.isShowing()) {
								paydialog.dismiss();
							}
						
						}
						break;
					case R.id.result_pay_butt:
						if (paytag==1) {
							payManagment.sendPay(dataMap);
						}
						break;

					}
					if (paydialog != null && paydialog.isShowing()) {
						paydialog.dismiss();
					}
				}
			});
			if (paydialog != null && !paydialog.isShowing()) {
				paydialog.show();
			}

		}
		

	//根据优惠卷帅选优惠卷
	public int getCoupon(List<CouponPayModel> parseArray) {
		// Finds the coupon with the lowest discounted price, strictly below discountPrice. setData
		// seeds discountPrice with the full price, so only coupons that lower the price qualify,
		// and ties keep the earlier one. For price 99 and discount prices "80","60","60", the
		// result is index 1 and discountPrice 60. The caller resets couponindex to -1 first, so -1
		// means nothing is cheaper. A non-numeric price throws NumberFormatException.
		for (int i = 0;i < parseArray.size();i++) {
			CouponPayModel payModel = parseArray.get(i);
			float parseFloat = Float.parseFloat(payModel.getDiscountPrice());
			if(parseFloat<discountPrice){
				discountPrice = parseFloat;
				couponindex = i;
			}
		}
		return couponindex;
	}
	public void startDialog(int tag,int payType){
		// DialogActivity receives the result tag, the payType and the current productId and
		// orderType.
		Intent intent = new Intent(mActivity, DialogActivity.class);
		intent.putExtra("payType", payType);
		intent.putExtra("tag", tag);
		intent.putExtra("productId", productId);
		intent.putExtra("orderType", orderType);
		mActivity.startActivity(intent);
	}
	public void startPay() {
		// A new map is built on each call, so retries use exactly what the last call sent.
		dataMap = new HashMap();
		dataMap.put("productId", productId);
		dataMap.put("orderType", orderType);
		dataMap.put("userId", AppContext.getInstance().getUserInfo().getId());
		dataMap.put("userName",AppContext.getInstance().getUserInfo().getUsername());
		String loginId = AppContext.token;
		dataMap.put("loginId", loginId);
		// The coupon keys are added only when couponId is non-blank; getCoupon sets both
		// AppContext coupon fields to null when no coupon applies.
		if (StringUtils.notBlank(AppContext.getInstance().couponId)) {
			Log.d("sss", "优惠券"+AppContext.getInstance().couponId+"ffff"+AppContext.getInstance().couponCode);
			dataMap.put("couponId",AppContext.getInstance().couponId);
			dataMap.put("couponCode",AppContext.getInstance().couponCode);

		}
		Log.i("sss", "loginId:");
		// tag 0 sends payType "0"; any other value sends "1" and also shows a progress dialog.
		if (tag == 0) {
			Log.i("sss", "loginId:");
			dataMap.put("payType", "0");
			payManagment.sendPay(dataMap);
		} else {
			Log.i("sss", "loginId:。。。。。。。。。。。。。");
			dataMap.put("payType", "1");
			payManagment.sendPay(dataMap);
			DialogUtil.showProgressDialogWithMessage(mActivity, "去微信支付");
		}
		DialogUtil.dismissDialog(mActivity, payDialog);
	}
	
	public void initRequestOrderInfo(String orderId) {
		// An empty order id does nothing: no progress dialog and no timer.
		if ( !TextUtils.isEmpty( orderId ) ) {
			requestCount = 1;
			timeCount = 1;
			DialogUtil.showProgressDialogWithMessage( mActivity, "正在确认订单信息" );
			// The one-second timer runs alongside the requests and can cancel them through
			// ZhiApi.cancelRequest.
			mHandler.sendEmptyMessageDelayed(TIMETAG, 1000);
			getOrderInfo( orderId );
		}
	}
	
	private void showGiveError(){
		// Only the error callback does something here, opening UserLessonsActivity.
		DialogUtil.showGivePayError(mActivity, new CallBackListener() {
			@Override
			public void onSuccess(Object success) {
			}
			
			@Override
			public void onError(Object error) {
				mActivity.startActivity( new Intent(mActivity, UserLessonsActivity.class) );
			}
		}).show();
	}
	
	public void getOrderInfo( final String orderId ) {
		
		// Stops after more than 10 responses; with requestCount starting at 1, this allows ten
		// replies.
		if ( requestCount > 10 ) { 
			mHandler.removeMessages(TIMETAG);
			DialogUtil.dismiss();
			showGiveError();
			return;
		}
		
		// When offline it stops the timer and closes the progress dialog without showing the error
		// dialog.
		if (NetUtils.isConnected(mActivity)) {
			ZhiApi.getOrderInfo2_4(orderId, new JsonResponseCallback<BizResult>() {
				@Override
				public void onSuccess(int statusCode, BizResult bizResult) {
					// Counted on every reply, so the TIMETAG check can see that at least two
					// answers came back.
					requestCount++;
					Utils.showLog( "onSuccess:" + statusCode + "..." + bizResult.toString());
					if ( ( bizResult.getState() ==1 ) && ( bizResult.getExcuCode() == 1 ) ) {
						String result = bizResult.getData();
						
						Utils.showLog( "result:" + result);
						
						if ( !TextUtils.isEmpty(result) ) {
							try {
								// The timer is stopped first so that a tick arriving during
								// sharing cannot show the error dialog.
								mHandler.removeMessages(TIMETAG);
								DialogUtil.dismiss();
								JSONObject jsonObject = new JSONObject(result);
								String realUrl = "";
								// Missing keys leave empty strings, and an empty cover falls back
								// to BaseUrlConfig.baseShareUrl.
								if (!jsonObject.isNull("url")) {
									realUrl = jsonObject.getString("url");
								}
								String courseTitle = ""; 
								if (!jsonObject.isNull("courseTitle")) {
									courseTitle = jsonObject.getString("courseTitle");
								}
								String imageUrl = ""; 
								if (!jsonObject.isNull("cover")) {
									imageUrl = jsonObject.getString("cover");
								}
								ShareUtil shareUtil = new ShareUtil(mActivity);
								String str = mActivity.getResources().getString( R.string.share_text);
								if (TextUtils.isEmpty(imageUrl)) {
									imageUrl = BaseUrlConfig.baseShareUrl;
								}
								shareUtil.share(courseTitle, realUrl, str , imageUrl, realUrl , courseTitle, "", "", null, null);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// An empty payload is retried at once with no delay; only requestCount
							// or the timer limit stops the loop.
							getOrderInfo( orderId );
						}
					} else {
						getOrderInfo( orderId );
					}
				}
				@Override
				public void onFailure(String error) {
					requestCount++;
					getOrderInfo( orderId );
				}
			});
		} else {
			mHandler.removeMessages(TIMETAG);
			DialogUtil.dismiss();
		}
	}

}
