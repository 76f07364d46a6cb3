/*
 * Runs the sign-up screen, where the user enters a nickname, a phone number, an SMS code, a
 * password and an optional request code, then registers and is logged in. initIntent prefills the
 * request field from the codeName/codeShare preference that SplashActivity writes. onClick copies
 * every field into the edit_* strings, and getCheckNumber, requestUser and toRegeditUser read
 * those copies rather than the views. With a non-blank request code, boundCode must succeed before
 * toRegeditUser runs. A successful registration stores the token, and loadUserInfo then logs in
 * and closes the screen.
 */
package com.example.zhijing.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.detail.JumpWebView;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.ui.user.CheckLogin;
import com.example.zhijing.app.ui.user.SettingActivity;
import com.example.zhijing.app.user.model.UserInfo;
import com.example.zhijing.app.utils.DialogUtil;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.Utils;
import com.loopj.android.http.TextHttpResponseHandler;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseActivity;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.OnClick;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.utils.Logger;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.RegexValidateUtil;
import com.seldeno.mayi.utils.StringUtils;
import com.seldeno.mayi.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_regedit)
public class RegeditActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.header)
	private HeaderLayout headerLayout;
	@ViewInject(R.id.editText_regedit_username)
	private EditText editText_regedit_username;
	@ViewInject(R.id.editText_regedit_config)
	private EditText editText_regedit_config;
	@ViewInject(R.id.editText_regedit_password)
	private EditText editText_regedit_password;
	@ViewInject(R.id.editText_regedit_request)
	private EditText editText_regedit_request;
	@ViewInject(R.id.tv_check_number)
	private TextView tv_check_number;
	@ViewInject(R.id.button_user_regedit)
	private Button button_user_regedit;
	@ViewInject(R.id.btn_webview)
	private Button btn_webview;
	@ViewInject(R.id.editText_captcha)
	private EditText editText_captcha;
	@ViewInject(R.id.tv_check_number_select)
	private TextView tv_check_number_select;
	/**
	 * These are refreshed on every click by onClick and read later by the request methods and
	 * their callbacks; typing alone never updates them.
	 */
	private String editText_request;
	private String edit_username;
	private String edit_phone;
	private String edit_config;// 验证码
	private String edit_password;
	private CountDownTimer countDownTimer;

	@Override
	public void initListener() {
		headerLayout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {

			@Override
			public void onClick() {
				finish();
			}
		});
		// Only these four views are watched, so the optional request field never changes the
		// register button.
		editText_regedit_username.addTextChangedListener(textWatcher);
		editText_regedit_config.addTextChangedListener(textWatcher);
		editText_regedit_password.addTextChangedListener(textWatcher);
		editText_captcha.addTextChangedListener(textWatcher);
	}

	@Override
	public void initIntent() {
		// Same file and key that SplashActivity.getCode writes; a blank or absent value leaves the
		// request field as it is.
		SharedPreferences preferences = getSharedPreferences("codeName",
				Activity.MODE_PRIVATE);
		String codeShare = preferences.getString("codeShare", "");
		if (StringUtils.notBlank(codeShare)) {
			editText_regedit_request.setText(codeShare);
		}
	}

	@Override
	public void initData() {

	}

	@OnClick({ R.id.tv_check_number, R.id.button_user_regedit, R.id.btn_webview })
	@Override
	public void onClick(View v) {
		// All five values are read on every click, whichever view fired, so each branch and any
		// later callback sees the input from that click.
		edit_phone = editText_captcha.getText().toString().trim();
		edit_username = editText_regedit_username.getText().toString().trim();
		edit_config = editText_regedit_config.getText().toString().trim();
		edit_password = editText_regedit_password.getText().toString().trim();
		editText_request = editText_regedit_request.getText().toString().trim();
		switch (v.getId()) {
		// 获取验证码
		case R.id.tv_check_number:
			// A code request checks only the nickname, the phone, the network and the phone
			// format, in that order, and the first failure shows one toast and stops.
			if (TextUtils.isEmpty(edit_username)) {
				ToastUtils.showToast(context, "请输入昵称");
				break;
			}
			if (TextUtils.isEmpty(edit_phone)) {
				ToastUtils.showToast(context, "请输入手机号");
				break;
			}
			if (NetUtils.isConnected(context)) {
				boolean checkCellphone = RegexValidateUtil
						.checkCellphone(edit_phone);
				if (checkCellphone) {
					getCheckNumber();
				} else {
					ToastUtils.showToast(context, "手机号格式不正确");
				}
			} else {
				ToastUtils.showToast(context, "当前无网络连接");
			}
			break;
		// 确认注册
		case R.id.button_user_regedit:
			// Registration stops at the first empty field among the four required ones; the
			// request code may be empty.
			if (StringUtils.isEmpty(edit_username)) {
				ToastUtils.showToast(context, "请输入昵称");
				break;
			}
			if (StringUtils.isEmpty(edit_phone)) {
				ToastUtils.showToast(context, "请输入手机号");
				break;
			}
			if (StringUtils.isEmpty(edit_config)) {
				ToastUtils.showToast(context, "请输入验证码");
				break;
			}
			if (StringUtils.isEmpty(edit_password)) {
				ToastUtils.showToast(context, "请输入密码");
				break;
			}
			// With a request code, registration runs only from the success callback of the binding
			// call; otherwise it runs at once.
			if (StringUtils.notBlank(editText_request)) {
				requestUser(editText_request);
			} else {
				toRegeditUser();
			}
			break;
		case R.id.btn_webview:
			// The page title comes from a string resource, and the address goes in the "contact"
			// extra for JumpWebView.
			Intent intent = new Intent(context, JumpWebView.class);
			intent.putExtra("title", getString(R.string.setting_about_menu_01));
			intent.putExtra("contact", "http://app.example/index/rega");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取短信验证码
	 */
	public void getCheckNumber() {
		// The dialog is shown before the request, and every callback branch dismisses it,
		// including a null body.
		DialogUtil.showProgressDialogWithMessage(context, "正在获取验证码");
		// The countdown starts at once, before the server answers, so the request view stays
		// hidden for the full 60 s whatever the reply.
		getCheckCode();
		ZhiApi.getMessage("", edit_phone, "2",
				new JsonResponseCallback<BizResult>() {

					@Override
					public void onSuccess(int statusCode, BizResult body) {
						// The server's message is shown both on success and on refusal; a null
						// body only dismisses the dialog.
						if (body != null && body.isState() == 1
								&& body.getExcuCode() == 1) {
							ToastUtils.showToast(context, body.getMessage());
							DialogUtil.dismiss();
						} else {
							if (body != null) {
								ToastUtils.showToast(context, body.getMessage());
							}
							DialogUtil.dismiss();
						}

					}

					@Override
					public void onFailure(String errorMsg) {
						ToastUtils.showToast(context, errorMsg);
						DialogUtil.dismiss();
					}
				});
	}

	private void getCheckCode() {
		// 60 000 ms total with 1 000 ms ticks. The seconds are truncated, so 42 500 ms left shows
		// "42秒后重发". The timer is kept in a field so that onDestroy can cancel it.
		countDownTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				tv_check_number_select.setText(millisUntilFinished / 1000
						+ "秒后重发");
				// The request view turns invisible but keeps its space while the countdown text
				// shows; onFinish brings it back and sets the countdown to gone.
				ViewUtils.setInVisible(tv_check_number);
				ViewUtils.setVisible(tv_check_number_select);
			}

			@Override
			public void onFinish() {
				ViewUtils.setGone(tv_check_number_select);
				ViewUtils.setVisible(tv_check_number);
			}
		};
		countDownTimer.start();
	}

	/**
	 * 注册用户（绑定推荐码）
	 */
	private void toRegeditUser() {
		// The password format is checked only here, so a bad password is reported after any
		// request-code binding has already succeeded.
		boolean letterOrDigit = RegexValidateUtil
				.isLetterOrDigit(edit_password);
		if (!letterOrDigit) {
			ToastUtils.showToast(context, "密码格式不正确");
		} else if (NetUtils.isConnected(context)) {
			// Sends the snapshots plus Utils.getMacAddr; editText_request is passed even when it
			// is empty.
			ZhiApi.toRegeditUser(edit_username, edit_phone, edit_config,
					edit_password, editText_request, Utils.getMacAddr(),
					new TextHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							// On a transport or HTTP failure the status, headers and body are
							// ignored and one fixed toast is shown.
							ToastUtils.showToast(context, "注册失败！");
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							try {
								JSONObject jsonObject = new JSONObject(
										responseString);
								// errorCode is checked first. getInt throws JSONException when a
								// key is absent or not a number; that lands in the catch below, so
								// such a response shows a failure toast.
								if (jsonObject.getInt("errorCode") == 10003) {//token失效
									// Error code 10003 opens the CheckLogin prompt in place of any
									// result handling.
									CheckLogin.showEdit(RegeditActivity.this);
								} else if (jsonObject != null
										&& jsonObject.getInt("state") == 1
										&& jsonObject.getInt("excuCode") == 1) {
									// On state 1 with excuCode 1 the data object must hold both id
									// and token, or getString throws into the catch. The token
									// goes into AppContext before uid is tested, so it is kept
									// even when uid is blank.
									JSONObject obj = jsonObject
											.getJSONObject("data");
									String uid = obj.getString("id");
									AppContext.token=obj.getString("token");
									if (StringUtils.notBlank(uid)) {
										// The statistics event is sent right after the profile
										// request starts, so it is logged even if loading the
										// profile fails later.
										loadUserInfo(2, uid);
										regeditEvent();
									} else {
										ToastUtils.showToast(context,
												jsonObject.getString("message"));
									}
								} else if (jsonObject.getInt("state") == 1
										&& jsonObject.getInt("excuCode") == 0) {
									ToastUtils.showToast(context,
											jsonObject.getString("message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtils.showToast(context, "注册失败！");
							}
						}
					});
		}
	}

	/**
	 * 加载用户信息，使用userType来加以区分
	 * 
	 * @param userType
	 *            用户类型
	 * @param uid
	 *            用户id
	 */
	private void loadUserInfo(final int userType, String uid) {
		if (NetUtils.isConnected(context)) {
			DialogUtil.showProgressDialogWithMessage(context, "正在加载用户信息");
			ZhiApi.getUserInfo(uid, new JsonResponseCallback<BizResult>() {
				@Override
				public void onSuccess(int statusCode, BizResult body) {
					Logger.e("TAG", "获取个人信息：" + JSON.toJSONString(body));
					if (body != null && body.isState() == 1
							&& body.getExcuCode() == 1) {
						// body.getData is parsed into a UserInfo and passed to AppContext.doLogin,
						// then status -1 and lgoinoutflag 0 are set. MainActivity opens unless
						// UserLoginActivity.tag is 1; in both cases this screen finishes.
						UserInfo userInfo = JSON.parseObject(body.getData(),
								UserInfo.class);
						AppContext.doLogin(RegeditActivity.this, userInfo);
						AppContext.getInstance().status = -1;
						SettingActivity.lgoinoutflag = 0;
						if (UserLoginActivity.tag != 1) {
							startActivity(new Intent(context, MainActivity.class));
						}
						finish();
					} else if (body != null) {
						ToastUtils.showToast(context, body.getMessage());
					}
					// Reached after both the success and the refusal branch, so the dialog closes
					// in each case.
					DialogUtil.dismiss();
				}

				@Override
				public void onFailure(String errorMsg) {
					ToastUtils.showToast(context, "加载用户信息失败！");
					DialogUtil.dismiss();
				}
			});
		} else {
			ToastUtils.showToast(context, "当前无网络连接");
		}
	}

	public void requestUser(String editText_request) {
		// Binds the code with second argument "0". Only state 1 with excuCode 1 moves on to
		// toRegeditUser; otherwise the message is shown and no registration is sent.
		ZhiApi.boundCode(editText_request, "0",
				new JsonResponseCallback<BizResult>() {
					@Override
					public void onSuccess(int statusCode, BizResult body) {
						if (body != null && body.getState() == 1 && body.getExcuCode() == 1) {
							toRegeditUser();
						} else if (body != null) {
							ToastUtils.showToast(context, body.getMessage());
						}
					}

					@Override
					public void onFailure(String errorMsg) {
						ToastUtils.showToast(context, errorMsg);
					}
				});
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The watcher reads all four views rather than s, because one watcher serves every
			// field and the button depends on all of them. For example, nickname, password and
			// captcha filled with config blank gives a gray, unclickable button.
			String captcha = editText_captcha.getText().toString().trim();
			String username = editText_regedit_username.getText().toString()
					.trim();
			String config = editText_regedit_config.getText().toString().trim();
			String password = editText_regedit_password.getText().toString()
					.trim();
			if (StringUtils.notBlank(username)
					&& StringUtils.notBlank(password)
					&& StringUtils.notBlank(captcha)
					&& StringUtils.notBlank(config)) {
				button_user_regedit.setClickable(true);
				button_user_regedit
						.setBackgroundResource(R.drawable.selector_button_blue);
			} else {
				button_user_regedit.setClickable(false);
				button_user_regedit
						.setBackgroundResource(R.drawable.shape_button_gray);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The timer stays null until the first code request, so the check avoids cancelling
		// nothing.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	public void regeditEvent() {
		// 上报一次注册事件统计
		Map<String, String> attributes = new HashMap<String, String>();
		// Count "1" with acc 1 records one occurrence of event regedit01 for each successful
		// registration.
		attributes.put("count", "1");
		StatService.onEvent(this, "regedit01", "注册分析", 1, attributes);
	}
}
