/*
 * Shows the signed-in user's account-security screen: a masked phone number, WeChat and QQ binding
 * status, and rows for changing phone or password. Each onResume reads cached values from the
 * "platfrom" preferences and calls getme, which fills the wx/qq flags and openids that onClick
 * uses to choose between unbinding and authorizing. Binding runs authorize, then
 * validateBindPhone, then setSafe; unbinding runs setDialog. Both report through mHander, where
 * codes 1 and 2 mean QQ or WeChat unbound and codes 3 and 4 mean WeChat or QQ bound.
 */
package com.example.zhijing.app.ui.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSONObject;
import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.SimpleBackPage;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.ui.UserLogin2Activity;
import com.example.zhijing.app.user.model.ShareModel;
import com.example.zhijing.app.utils.DialogUtil;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.UIHelper;
import com.example.zhijing.app.utils.Utils;
import com.google.gson.Gson;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseActivity;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.OnClick;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.StringUtils;

import java.util.HashMap;

/**
 *	账户安全
 */
@ContentView(R.layout.activity_user_safe)
public class UserSafeActivity extends BaseActivity  implements View.OnClickListener{

	@ViewInject(R.id.header)
	private HeaderLayout headerLayout;

	@ViewInject(R.id.rel_about_phone)
	private RelativeLayout rel_about_phone;
	@ViewInject(R.id.rel_about_pass)
	private RelativeLayout rel_about_pass;
	@ViewInject(R.id.tv_safe_change_phone)
	private TextView tv_safe_change_phone;

	@ViewInject(R.id.rel_about_weixin)
	private RelativeLayout rel_about_weixin;
	@ViewInject(R.id.tv_safe_winxin)
	private TextView tv_safe_winxin;
	
	@ViewInject(R.id.rel_about_qq)
	private RelativeLayout rel_about_qq;
	@ViewInject(R.id.tv_safe_qq)
	private TextView tv_safe_qq;
	
	/**
	 * Passed to Utils.getWindowView(...).setvisibility in both initIntent and onResume.
	 */
	@ViewInject(R.id.window)
	private LinearLayout mView;

	/**
	 * Refreshed on every onResume and sent with each bind request from validateBindPhone to
	 * setSafe.
	 */
	public String mac;
	/**
	 * Set in authorize's onComplete; userId starts as the platform user id, is replaced by the
	 * unionid for WeChat, and is what validateBindPhone passes to setSafe as the openid.
	 */
	String platName;
	String userId;
	private Dialog saveDialog;
	private SharedPreferences sharedPreferences;
	/**
	 * Loaded from preferences and reset to 0 by mHander on unbind; the stored values are 2 for
	 * WeChat and 1 for QQ, the same from codes used by the server calls.
	 */
	private int fromW;
	private int fromQ;
	private String openidW;
	private String openidQ;
	/**
	 * Null until getme succeeds; onClick compares with Boolean.TRUE.equals, so a null flag counts
	 * as unbound and leads to authorization.
	 */
	private Boolean wx;
	private Boolean qq;
	private String wxOpenid;
	private String qqOpenid;
	
	@Override
	public void initListener() {
		
		headerLayout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
						
			@Override
			public void onClick() {
				finish();
			}
		});
		
		// The WeChat and QQ rows get no listener here; they reach onClick through its @OnClick
		// binding.
		rel_about_pass.setOnClickListener(this);
		rel_about_phone.setOnClickListener(this);
		
	}

	@Override
	public void initIntent() {
		Utils.getWindowView(UserSafeActivity.this).setvisibility(mView);
	}

	@Override
	public void initData() {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the status is refreshed after returning from authorization or
		// the change-phone page.
		Utils.getWindowView(UserSafeActivity.this).setvisibility(mView);
		mac = Utils.getMacAddr();
		
		sharedPreferences = getSharedPreferences("platfrom",Context.MODE_PRIVATE);
		fromW = sharedPreferences.getInt("fromW", 0);
		fromQ = sharedPreferences.getInt("fromQ", 0);
		openidW = sharedPreferences.getString("openidW", null);
		openidQ = sharedPreferences.getString("openidQ", null);
		getme();
		// Masks the middle digits by keeping the first three characters and everything from index
		// 7, e.g. "13812345678" becomes "138****5678".
		if (AppContext.getInstance().getUserInfo() != null && StringUtils.notBlank(AppContext.getInstance().getUserInfo().getPhone())) {
			String s = AppContext.getInstance().getUserInfo().getPhone().substring(0, 3) +
					"****" +
					AppContext.getInstance().getUserInfo().getPhone().substring(7, AppContext.getInstance().getUserInfo().getPhone().length());
			tv_safe_change_phone.setText(s);
		}
		
	};
	
	/**
	 * 查看第三方账号绑定状态
	 */
	public void getme(){
		// The data field is a JSON object with booleans qq and wechat and the strings openidWechat
		// and openidQq; a failed call leaves the labels and flags as they were.
		ZhiApi.getThirdPartyStatus(AppContext.getInstance().getUserInfo().getId(), new JsonResponseCallback<BizResult>() {
			@Override
			public void onSuccess(int statusCode, BizResult body) {
				if (body != null) {
					if (body.getState() == 1 && body.getExcuCode() == 1) {
						
						JSONObject object = JSONObject.parseObject(body.getData());
						qq=object.getBoolean("qq");
						wx=object.getBoolean("wechat");
						wxOpenid=object.getString("openidWechat");
						qqOpenid=object.getString("openidQq");
						
						// Each label shows the bound or unbound string according to the server
						// flag.
						if(wx){
							tv_safe_winxin.setText(context.getResources().getString(R.string.string_bangding_safe));
						}else{
							tv_safe_winxin.setText(context.getResources().getString(R.string.string_bangding_no_safe));
						}
						if(qq){
							tv_safe_qq.setText(context.getResources().getString(R.string.string_bangding_safe));
						}else{
							tv_safe_qq.setText(context.getResources().getString(R.string.string_bangding_no_safe));
						}
						
					}
				}
			}
			@Override
			public void onFailure(String errorMsg) {
				
			}
		});
	};

	@Override
	@OnClick({R.id.user_safe_unhandled_2, R.id.rel_about_phone, R.id.rel_about_qq, R.id.user_safe_unhandled_1, R.id.rel_about_pass, R.id.rel_about_weixin}) 
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_about_phone:
			if(AppContext.getInstance().getUserInfo() ==null){
				startActivity(new Intent(context, UserLogin2Activity.class));
			}else {
				UIHelper.showSimpleBack(context, SimpleBackPage.Change_Phone);
			}
			break;
		case R.id.rel_about_weixin:
			// A bound account opens the unbind confirmation with code 2 and the server-side
			// openid; otherwise WeChat authorization starts.
			if(Boolean.TRUE.equals(wx)){//已绑定，提示解绑
				setDialog(2, wxOpenid);
			}else{
				Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
	   			authorize(wechat, context);
			}
			break;
		case R.id.rel_about_qq:
			if(Boolean.TRUE.equals(qq)){
				setDialog(1, qqOpenid);
			}else{
				Platform qq = ShareSDK.getPlatform(QQ.NAME);
	   			authorize(qq, context);
			}
			break;
		case R.id.rel_about_pass:
			if(AppContext.getInstance().getUserInfo() ==null){
				startActivity(new Intent(context, UserLogin2Activity.class));
			}else {
				UIHelper.showSimpleBack(context, SimpleBackPage.Change_Password);
			}
			break;

		default:
			break;
		}
	}
	/**设置第三方账号服务器上的安全绑定*/
	public void setSafe(final Context context, final int from,String openid,String uid,
			String mac){
		// The progress dialog is dismissed in both callbacks.
		DialogUtil.showProgressDialogWithMessage(context, "绑定中");
		ZhiApi.bindOpenid(from, openid, uid, mac, new JsonResponseCallback<BizResult>() {
			@Override
			public void onSuccess(int statusCode, BizResult body) {
				if(body.getState() == 1 && body.getExcuCode() == 1){
					ToastUtils.showToast(context, body.getMessage());
					Message message = new Message();
					SharedPreferences.Editor editor = sharedPreferences.edit();
					// Code 2 is WeChat and posts handler code 3; code 1 is QQ and posts code 4;
					// each also stores its from value and openid in preferences.
					if( from == 2 ){
						tv_safe_winxin.setText(context.getResources().getString(R.string.string_bangding_safe));
						message.arg1 = 3;
						wx = true;
						editor.putInt("fromW",2);
						editor.putString("openidW", openid);
					}else if( from == 1 ){
						tv_safe_qq.setText(context.getResources().getString(R.string.string_bangding_safe));
						message.arg1 = 4;
						qq = true;
						editor.putInt("fromQ",1);
						editor.putString("openidQ", openid);
					}
					mHander.sendMessage(message);
					// "safe" becomes 0 after a bind, and mHander sets it to 1 after an unbind.
					editor.putInt("safe", 0);
					editor.commit();
					// Re-reads the status so the flags and openids match the server.
					getme();
				}else {
					ToastUtils.showToast(context, body.getMessage());
				}
				DialogUtil.dismiss();
			}
			@Override
			public void onFailure(String errorMsg) {
				DialogUtil.dismiss();
			}
		});
	}
	
	
	/**设置第三方账号服务器上的安全取消绑定--提示*/
	public void setDialog(final int from,final String openid){
		// The confirm button of this dialog sends the unbind request for the given from code and
		// openid.
		saveDialog = DialogUtil.saveDialog(
				context,
				context.getResources().getString(R.string.string_bang_no_safe),
				context.getResources().getString(R.string.string_bang_close_safe),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUtil.showProgressDialogWithMessage(context, "解绑中");
						ZhiApi.unbindOpenid(openid,from,
								AppContext.getInstance().getUserInfo().getId(),
								new JsonResponseCallback<BizResult>() {
									@Override
									public void onSuccess(int statusCode, BizResult body) {
										// The result is handled only when data is non-null, so
										// otherwise the confirmation dialog stays open while the
										// progress dialog still closes.
										if(body.getData() != null){
											if(body.getState() == 1 && body.getExcuCode() == 1){
												if( from == 2 ){
													wx = false;
												}else if( from == 1 ){
													qq = false;
												}
												Message message = new Message();
												// Passes the from code unchanged, so the handler
												// reads 2 as WeChat unbound and 1 as QQ unbound.
												message.arg1 = from;
												mHander.sendMessage(message);
											}else if(body.getState() == 1 && body.getExcuCode() == 0){
												ToastUtils.showToast(context,body.getMessage());
											}
											saveDialog.dismiss();
										}
										DialogUtil.dismiss();
									}
									@Override
									public void onFailure(String errorMsg) {
										DialogUtil.dismiss();
									}
								});
							}
						});
		saveDialog.show();
	}
	/**
	 * Updates the labels and preferences for both flows: codes 1 and 2 clear the stored openid and
	 * from value, while codes 3 and 4 only change the label.
	 */
	private Handler mHander = new Handler(){
		public void handleMessage(android.os.Message msg) {
			int from = msg.arg1;
			SharedPreferences.Editor edit = sharedPreferences.edit();
			if( from == 2 ){
				tv_safe_winxin.setText(context.getResources().getString(R.string.string_bangding_no_safe));
				fromW = 0;
				edit.putInt("fromW", 0);
				edit.putString("openidW", null);
				edit.putInt("safe", 1);
			}else if( from == 1 ){
				tv_safe_qq.setText(context.getResources().getString(R.string.string_bangding_no_safe));
				fromQ = 0;
				edit.putInt("fromQ", 0);
				edit.putString("openidQ", null);
				edit.putInt("safe", 1);
			}else if( from == 3 ){
				tv_safe_winxin.setText(context.getResources().getString(R.string.string_bangding_safe));
			}else if( from == 4 ){
				tv_safe_qq.setText(context.getResources().getString(R.string.string_bangding_safe));
			}
			// Committed for every code, even though codes 3 and 4 put nothing.
			edit.commit();
		}
	};
	
	/**校验是否绑定手机号 		*/
	public void validateBindPhone(final int from, final String openid, final String edit_phone){
		// Without a connection nothing is sent and no message is shown.
		if (NetUtils.isConnected(context)) {
			ZhiApi.validateBindPhone(from,openid,edit_phone, new JsonResponseCallback<BizResult>() {
				@Override
				public void onSuccess(int statusCode, BizResult body) {
					if (body != null) {
						if (body.isState() == 1 && body.getExcuCode() == 1) {
							String platName_bang = body.getData();
							
							// Data "3" or "6" means the phone number already exists and only a
							// toast is shown; any other value goes on to setSafe.
							if(platName_bang.equals("3") || platName_bang.equals("6")){
								ToastUtils.showToast(context, "该手机号已存在，请重新输入");
							}else {
								setSafe(context, from, userId, 
										AppContext.getInstance().getUserInfo().getId(), mac);
							}
						}
					}
				}
				@Override
				public void onFailure(String errorMsg) {
				}
			});
		}
	};
	
	/**跳转至第三方*/
	private void authorize(Platform plat, Context context) {
		// A null platform ends the flow without any callback.
		if (plat == null) {
			return;
		}
		Utils.getMacAddr();
		// Drops any stored authorization so the user is asked to authorize again.
		if (plat.isAuthValid()) {
			plat.removeAccount(true);
		}
		plat.setPlatformActionListener(new PlatformActionListener() {
			
			@Override
			public void onError(Platform platform, int action, Throwable t) {
			}
			
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> arg2) {
				
				final ShareModel weiXinBean;
				
				platName = platform.getName();
				// For WeChat this value is replaced below by the unionid parsed from the exported
				// platform data.
				userId = platform.getDb().getUserId();// openid
				String userName = platform.getDb().getUserName();//昵称
				String userIcon = platform.getDb().getUserIcon();//头像
				String userGender = platform.getDb().getUserGender();// m-男,f-女
				
				String InfoJson = platform.getDb().exportData();
				Gson gson = new Gson();
				weiXinBean = gson.fromJson(InfoJson, ShareModel.class);
				
				Utils.showLog("plat平台=====" + platName + "   opneId=====" + userId
						+ "    userName======" + userName
						+ "     userIcon======" + userIcon
						+"      userGender======" + userGender
				);
				
				// The follow-up request runs through runOnUiThread; WeChat uses code 2 with the
				// unionid, QQ uses code 1, and any other platform name does nothing.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (platName.equals("Wechat")) {
							userId = weiXinBean.getUnionid();
							validateBindPhone(2, userId, AppContext.getInstance().getUserInfo().getPhone());
						}else if (platName.equals("QQ")) {
							validateBindPhone(1, userId, AppContext.getInstance().getUserInfo().getPhone());
						}
					}
				});
				
			}
			
			@Override
			public void onCancel(Platform platform, int action) {
			}
		});
		plat.SSOSetting(false);  //设置false表示使用SSO授权方式
		// Starts the authorization, whose outcome reaches the listener set above.
		plat.showUser(null);
	}
	
}
