/*
 * Shows a course sign-up page in a WebView and wires bottom buttons for QQ chat, phone call,
 * sign-up and survey. initListener reads the course position and name from the intent, sets up the
 * WebView with a JavaScript bridge, and shows a progress dialog. Every onResume then calls
 * sendRequestData, whose callback parses the server reply into the shared model field and loads
 * the page URL on the first success. The button handlers read the QQ, phone, survey and sign-up
 * addresses from that same model and do nothing while it is still null.
 */
package com.example.zhijing.app.fragment.details;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.detail.JumpWebView;
import com.example.zhijing.app.detail.ZJJSWithNative;
import com.example.zhijing.app.fragment.model.AppDetailModel;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.ui.UserLogin2Activity;
import com.example.zhijing.app.url.UrlConfig;
import com.example.zhijing.app.user.model.UserInfo;
import com.example.zhijing.app.utils.DeleteDialog;
import com.example.zhijing.app.utils.DialogUtil;
import com.example.zhijing.app.utils.DialogUtils;
import com.example.zhijing.app.utils.ShareUtil;
import com.example.zhijing.app.utils.ShareUtils;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.Utils;
import com.example.zhijing.app.utils.WebViewUtils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseActivity;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.StringUtils;

@ContentView(R.layout.activity_course_apply)
public class CourseApplyActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.header_title)
	private HeaderLayout header_title;
	@ViewInject(R.id.webView)
	private WebView webView;
	@ViewInject(R.id.btn_qq)
	private ImageView btn_qq;
	@ViewInject(R.id.btn_phone)
	private ImageView btn_phone;
	@ViewInject(R.id.btn_apply)
	private TextView btn_apply;
	@ViewInject(R.id.btn_survey)
	private TextView btn_survey;
	/**
	 * Last course detail parsed from the server. It is null until the first successful reply, and
	 * the button handlers and the link check in shouldOverrideUrlLoading test for that.
	 */
	private AppDetailModel model;
	private WebViewUtils webViewUtils;
	private UserInfo userInfo;
	/**
	 * Call-confirmation dialog built in setDialog. Its own click listener dismisses it through
	 * this field, so the field is assigned before the dialog is shown.
	 */
	private DeleteDialog callDialig;
	private String tel;
	private String qq;
	private String bmurl;
	private String cover;
	/**
	 * Course id from the "id" extra, 0 when absent. It is sent with the detail request and, as
	 * text, with the share data.
	 */
	private int positipon;
	private ShareUtil shareUtil;
	private String courseName;
	private ShareUtils shareUtils;

	@Override
	public void initIntent() {

	}

	@Override
	public void initListener() {
		positipon=getIntent().getIntExtra("id",0);
		courseName=getIntent().getStringExtra("courseName");
		userInfo = AppContext.getInstance().getUserInfo();
		header_title.setRightImage(R.drawable.mine_share);
		shareUtils=new ShareUtils(this);
		header_title
				.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
					@Override
					public void onClick() {
						finish();
					}
				});
		header_title.setOnRightImageViewClickListener(new HeaderLayout.OnRightClickListener() {

			@Override
			public void onClick() {
				getShareData();
			}
		});
		btn_qq.setOnClickListener(this);
		btn_phone.setOnClickListener(this);
		btn_apply.setOnClickListener(this);
		btn_survey.setOnClickListener(this);
		// Page scripts reach the native bridge under the name ZJJSNative, which needs JavaScript
		// enabled on the WebView.
		webView.addJavascriptInterface(
				ZJJSWithNative.getInstance(this, webView, null), "ZJJSNative");
		webView.getSettings().setJavaScriptEnabled(true);
		// With LOAD_NO_CACHE, each page load goes to the network instead of a cached copy.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setSupportZoom(true);

		// 设置出现缩放工具
		webView.getSettings().setBuiltInZoomControls(true);
		// Shown before any request. It is closed in onPageFinished or onFailure, when a reply
		// yields no model, or in sendRequestData when offline.
		DialogUtil.showProgressDialogWithMessage(context, "");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Host of the course page, or null while there is no model or URL; in that case
				// every link counts as external.
				String home = model == null || model.getUrl() == null ? null : Uri.parse(model.getUrl()).getHost();
				// Links to the same host as the course page, compared ignoring case, stay in this
				// WebView: returning false lets the WebView load them itself.
				if (home != null && home.equalsIgnoreCase(Uri.parse(url).getHost())) {
					return false;
				}
				// Other hosts go to whatever app handles ACTION_VIEW. If none exists, the
				// exception is swallowed and true is still returned, so the link is simply
				// dropped.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					// no app can open this address
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				DialogUtil.dismiss();

			}
		});

	}

	/**
	 * The course id goes as text and the course name as given; the other arguments are fixed. When
	 * offline, only a toast is shown.
	 */
	private void getShareData() {
		if (NetUtils.isConnected(this)) {
			shareUtils.setData(false, "" + positipon, "", null, 2, 5, courseName);
		} else {
			ToastUtils.showToast(this, "当前无网络，请检测手机设备");
		}
	}

	/**
	 * Requests the course detail for positipon. A logged-out user, whose id is null, is sent as an
	 * empty string. The reply is handled by jsonResponseCallback.
	 */
	protected void sendRequestData() {
		if (NetUtils.isConnected(this)) {
			// 网络可用
			if (AppContext.getInstance().getUserInfo().getId() == null) {
				ZhiApi.signUpZjDetailData(positipon,
						"", jsonResponseCallback);
			} else {
				ZhiApi.signUpZjDetailData(positipon,
						AppContext.getInstance().getUserInfo().getId(), jsonResponseCallback);
			}
		} else {
			DialogUtil.dismiss();
			ToastUtils.showToast(this, "当前无网络，请检测手机设备");
		}
	}

	@Override
	public void initData() {

	}
	/**
	 * Only a reply with state 1 and excuCode 1 replaces model; any other reply keeps the earlier
	 * model.
	 */
	JsonResponseCallback jsonResponseCallback = new JsonResponseCallback<BizResult>() {
		@Override
		public void onSuccess(int statusCode, BizResult body) {
			if (body != null) {
				if (body.getState() == 1) {
					if (body.getExcuCode() == 1) {
						model = JSON.parseObject(body.getData(),
								AppDetailModel.class);
						// showFlag stays 1 until the first successful reply. After that, later
						// refreshes from onResume update model and the apply button but do not
						// reload the page.
						if (showFlag == 1) {
							webView.loadUrl(model.getUrl());
							showFlag = 2;
						}
						// When isBuy is 1, the apply button shows the bought text and its listener
						// is replaced, so a click disables the button instead of opening the
						// sign-up page.
						if(model.getIsBuy()==1){
						btn_apply.setText("已购买");
						btn_apply.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								btn_apply.setClickable(false); }
						});
						}
					}
				}
			}
			// Without a model no page load was started, so onPageFinished will not close the
			// dialog; it is closed here instead.
			if (model == null) {
				DialogUtil.dismiss();
			}
		}
		@Override
		public void onFailure(String errorMsg) {
			DialogUtil.dismiss();
		}
	};
	/**
	 * 1 until the course page has been loaded once, then 2.
	 */
	public int showFlag=1;

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the detail on every resume, including the return from the login or sign-up
		// screens, so the bought state is re-read.
		sendRequestData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_qq:
			if (model!=null && StringUtils.notBlank(model.getQq())) {
				Utils.openQQchat(this, model.getQq());
			}
			break;
		case R.id.btn_phone:
			if (model!=null && StringUtils.notBlank(model.getTel())) {
				setDialog(model.getTel());
			}
			break;
		case R.id.btn_survey:
			// A null user id means not logged in, so the login screen opens with TAG 1 instead of
			// the survey.
			if (null == AppContext.getInstance().getUserInfo().getId()) {
				Intent intent = new Intent(context,
						UserLogin2Activity.class);
				intent.putExtra("TAG", 1);
				context.startActivity(intent);
			} else if (model != null) {
				// A blank questionnaire address gets an info dialog and an early return. Otherwise
				// the relative qsUrl is prefixed with UrlConfig.Image_Url_Prefix and opened in
				// JumpWebView.
				if(!StringUtils.notBlank(model.getQsUrl())){

					exitDialig = DialogUtils.showDeleteDialogqs(
							this,
							getResources()
									.getString(
											R.string.string_question_info),
							getResources().getString(R.string.sure),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									exitDialig.dismiss();
								}
							});
					exitDialig.show();
					return ;
				}else {

					Intent intent = new Intent(context,
							JumpWebView.class);

					intent.putExtra(
							"title",
							context.getResources().getString(
									R.string.string_down_line));
					intent.putExtra("contact", UrlConfig.Image_Url_Prefix+model.getQsUrl());

					startActivity(intent);
				}
			}
			break;
		case R.id.btn_apply:
			if (null == AppContext.getInstance().getUserInfo().getId()) {
				Intent intent = new Intent(context,
						UserLogin2Activity.class);
				intent.putExtra("TAG", 1);
				context.startActivity(intent);
			} else {
				// Nothing happens when no model has arrived yet or bmUrl is blank.
				if (model!=null && StringUtils.notBlank(model.getBmUrl())) {
					Intent intent = new Intent(this, JumpWebView.class);
					intent.putExtra(
							"title",
							context.getResources().getString(
									R.string.string_down_line));
					intent.putExtra("contact", UrlConfig.Image_Url_Prefix+model.getBmUrl());

					startActivity(intent);
				}
			}
			break;
		}

	}

	/**
	 * Survey info dialog, kept in a field so its own button listener can dismiss it.
	 */
	private Dialog exitDialig = null;
	/**
	 * Shows server_numer in a confirm dialog. The first button only closes it. The second places
	 * the call if Utils.readSIMCard reports true, otherwise shows a failure toast, and closes the
	 * dialog either way.
	 */
	public void setDialog(final String server_numer) {
		callDialig = DialogUtils.showDeleteDialog(context,
				server_numer, getResources().getString(com.coobar.base.R.string.cancel),
				getResources().getString(R.string.text_message_call),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case com.coobar.base.R.id.iknow_alert_dialog_button1:
							callDialig.dismiss();
							break;
						case com.coobar.base.R.id.iknow_alert_dialog_button2:
							if (Utils.readSIMCard(context)) {
								// ACTION_CALL places the call directly rather than opening the
								// dialer with the number filled in.
								Intent intent = new Intent(
										Intent.ACTION_CALL,
										Uri.parse("tel:" + server_numer));
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							} else {
								ToastUtils.showToast(context, "呼叫失败");
							}
							callDialig.dismiss();
							break;
						}
					}
				});
		callDialig.show();

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static WebView reference in ZJJSWithNative so it no longer points at this
		// activity's WebView after destruction.
		ZJJSWithNative.webView=null;
	}
}
