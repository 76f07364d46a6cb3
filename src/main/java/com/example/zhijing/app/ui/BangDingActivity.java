/*
 * Completes a third-party login by attaching a phone number, verification code and new password to
 * the openid and platform code passed in the intent. Requesting a code first asks the server
 * whether the phone may be bound, then requests a code with type "1". If the server replies that
 * the number is not registered, bangDing switches to 1 and a second code is requested with type
 * "2". The confirm button then either binds the phone to the third-party account or registers a
 * new user and binds the openid to it. Both successful paths restore UserLogin2Activity.tag from
 * the snapshot taken in initIntent and load the user's profile.
 */
package com.example.zhijing.app.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.ui.user.CheckLogin;
import com.example.zhijing.app.utils.DialogUtil;
import com.example.zhijing.app.utils.ShareUtil;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.Utils;
import com.loopj.android.http.TextHttpResponseHandler;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseActivity;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.OnClick;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.RegexValidateUtil;
import com.seldeno.mayi.utils.StringUtils;
import com.seldeno.mayi.utils.ViewUtils;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * Description : 绑定手机页面
 */
@ContentView(R.layout.activity_bangding)
public class BangDingActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.header)
    private HeaderLayout headerLayout;
    @ViewInject(R.id.bangding_phone)
    private EditText bangding_phone;
    @ViewInject(R.id.bangding_tv_code)
    private TextView bangding_tv_code;
    @ViewInject(R.id.bangding_config)
    private EditText bangding_config;
    @ViewInject(R.id.bangding_password)
    private EditText bangding_password;
    @ViewInject(R.id.bangding_sure)
    private Button bangding_sure;
    @ViewInject(R.id.tv_check_number_select)
    private TextView tv_check_number_select;
    
    /**
     * openid, from and PackName come from the "openid", "from" and "userName" extras. PackName is
     * only sent as the first argument of the registration call, and uid holds the id that the
     * registration returns.
     */
    private String edit_phone, edit_password, edit_new_password, openid,PackName,uid;
    /**
     * bangDing becomes 1 once the server reports the phone as unregistered, and 0 again with the
     * next code request. While it is 1, the confirm button registers a new user instead of binding.
     */
    private int from, safe, bangDing;
    /**
     * Snapshot of UserLogin2Activity.tag taken in initIntent; it is written back just before the
     * user info is loaded after a successful bind or registration.
     */
    int tagLogin;
    
    /**
     * Backed by the "loginId" preferences file opened in initIntent; BangDing stores the device
     * MAC address there under "mac".
     */
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editLogin;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes any progress dialog still showing when this screen is created.
        DialogUtil.dismiss();
    }
    @Override
    public void initListener() {
        headerLayout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        bangding_tv_code.setOnClickListener(this);
        bangding_phone.addTextChangedListener(textWatcher);
        bangding_config.addTextChangedListener(textWatcher);
        bangding_password.addTextChangedListener(textWatcher);
        bangding_sure.setOnClickListener(this);
    }
    
    @Override
    public void initIntent() {
    	openid = getIntent().getStringExtra("openid");
		from = getIntent().getIntExtra("from", 0);
		Log.i("sss", "openid==========="+openid);
		Log.i("sss", "from============"+from);
		PackName = getIntent().getStringExtra("userName");
		tagLogin = UserLogin2Activity.tag;
		// safe defaults to 0 when absent and is passed unchanged to ShareUtil.loadUserInfo.
		safe = getIntent().getIntExtra("safe", 0);
		preferences = context.getSharedPreferences("loginId", context.MODE_PRIVATE);
		editLogin=preferences.edit();
    }

    @Override
    public void initData() {

    }

    @OnClick({R.id.bangding_sure, R.id.bangding_tv_code, R.id.tv_check_number_select})
    @Override
    public void onClick(View v) {
        // All three fields are re-read on every click, so the requests and callbacks below use the
        // current input.
        edit_phone = bangding_phone.getText().toString().trim();
        edit_password = bangding_config.getText().toString().trim();
        edit_new_password = bangding_password.getText().toString().trim();
        switch (v.getId()) {
            case R.id.bangding_tv_code:// 获取验证码
                if (TextUtils.isEmpty(edit_phone)) {
                    ToastUtils.showToast(context, "请输入手机号");
                } else {
                    if (NetUtils.isConnected(context)) {
                        // A phone reaches the server only if it passes the empty check, the
                        // network check and the cellphone pattern.
                        boolean checkCellphone = RegexValidateUtil.checkCellphone(edit_phone);
                        if (!checkCellphone) {
                            ToastUtils.showToast(context, "手机号格式不正确");
                        } else {
                            // 判断手机号是否被注册过
                            validateBindPhone();                           
                        }
                    } else {
                        ToastUtils.showToast(context, "当前无网络连接");
                    }
                }
                break;
            case R.id.bangding_sure:// 确认绑定
                if (StringUtils.isEmpty(edit_password)) {
                    ToastUtils.showToast(context, "请输入验证码");
                } else {
                    if (StringUtils.isEmpty(edit_new_password)) {
                        ToastUtils.showToast(context, "请输入新密码");
                    } else {
                        // The new password must be 6 to 16 characters long, e.g. a 5-character
                        // entry stops here with a toast; the letter-or-digit check happens later,
                        // only on the bind path in BangDing.
                        if (edit_new_password.length() < 6 || edit_new_password.length() > 16) {
                            ToastUtils.showToast(context, "密码输入有误");
                        } else {
                            // bangDing is set by getCheckNumber, so this choice follows the most
                            // recent code request.
                            if (bangDing == 1) {
                                toRegeditUser();
                            } else {
                            	BangDing();
                            }
                        }
                    }
                }
                break;
        }
    }
    
    public void validateBindPhone() {
        if (NetUtils.isConnected(context)){
            // from and openid are sent with the phone so the server checks it against that
            // platform account.
            ZhiApi.validateBindPhone(from,openid, edit_phone, new JsonResponseCallback<BizResult>() {
                @Override
                public void onSuccess(int statusCode, BizResult body) {
                   
                    if (body != null){
                        if (body.isState() == 1){
                            if (body.getExcuCode() == 1) {
                                String data = body.getData();
                                // Data "3" or "6" blocks the number with an "already exists"
                                // toast; any other value starts the resend countdown on the code
                                // label and requests a code. Responses whose state or excuCode is
                                // not 1, and failures, leave the screen unchanged.
                                if (data.equals("3") || data.equals("6")) {
                                    ToastUtils.showToast(context,"该手机号已存在，请重新输入");
                                } else {
                                    Utils.getCodeTime(bangding_tv_code);
                                    getCheckNumber();
                                }
                            }
                        }
                    }
                }
    
                @Override
                public void onFailure(String errorMsg) {
                   
                }
            });
        }
    }
  
    public void BangDing() {
        boolean letterOrDigit = RegexValidateUtil.isLetterOrDigit(edit_new_password);
        if (!letterOrDigit) {
            ToastUtils.showToast(context, "密码格式不正确");
        } else {
            if (NetUtils.isConnected(context)) {
            	// The MAC address is saved locally only when it is not blank, but it is passed to
            	// the server either way.
            	String mac=Utils.getMacAddr();
        		if (StringUtils.notBlank(mac)) {
        			editLogin.putString("mac",mac).commit();
        		}
                ZhiApi.bindPhoneOfThirdParty(from, edit_phone, edit_password,openid, edit_new_password,mac, new JsonResponseCallback<BizResult>() {
                    
                    @Override
                    public void onSuccess(int statusCode, BizResult body) {
                        // All three conditions must hold; a non-null body that fails any of them
                        // only shows its message, and the screen stays open.
                        if (body != null && body.isState() == 1 && body.getExcuCode() == 1) {
                            JSONObject object = JSONObject
                                    .parseObject(body.getData());
                            // The returned data is a JSON object: its id picks the profile loaded
                            // with mode 2, and its token is stored in the static AppContext.token.
                            String id = object.getString("id");
                            AppContext.token = object.getString("token");
                            ToastUtils.showToast(context, body.getMessage());
                            UserLogin2Activity.tag = tagLogin;
                            ShareUtil.loadUserInfo(context, 2, id,safe);// 加载用户信息
                            SharedPreferences sharedPreferences2=context.getSharedPreferences("platfrom", context.MODE_PRIVATE);
							SharedPreferences.Editor edit2 = sharedPreferences2.edit();
							// The openid is remembered per platform in the "platfrom" preferences:
							// from 1 writes fromQ and openidQ, from 2 writes fromW and openidW,
							// and any other value adds nothing before the commit.
							if (from==1) {
								edit2.putInt("fromQ", 1);
								edit2.putString("openidQ", openid);
							} else if (from==2) {
								edit2.putInt("fromW", 2);
								edit2.putString("openidW", openid);
							}
							edit2.commit();
                            finish();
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
        }
    }
    
    /** 获取验证码，手机号未注册时转为注册流程 **/
    public void getCheckNumber() {
        DialogUtil.showProgressDialogWithMessage(context, "正在获取验证码");
        // Reset before each request, so a number that was unregistered earlier goes back to
        // binding unless the server reports it unregistered again.
        bangDing = 0;
        // This first request uses type "1"; the fallback in getUnRegedit uses type "2", and the
        // message text is compared literally to choose between them.
        ZhiApi.getMessage("", edit_phone, "1", new JsonResponseCallback<BizResult>() {
            @Override
            public void onSuccess(int statusCode, BizResult body) {
                if (body != null && body.isState() == 1 && body.getExcuCode() == 1) {
                    ToastUtils.showToast(context, body.getMessage());
                    DialogUtil.dismiss();
                } else {
                    // Only this exact message switches to registration. bangDing becomes 1 before
                    // the second request, and the progress dialog stays up until getUnRegedit
                    // dismisses it.
                    if (body != null && "该手机号码尚未注册".equals(body.getMessage())) {
                        bangDing = 1;
                        getUnRegedit();//未注册过用户，需要注册
                    } else {
                        if (body != null) {
                            ToastUtils.showToast(context, body.getMessage());
                        }
                        DialogUtil.dismiss();
                    }
                }
            }
        
            @Override
            public void onFailure(String errorMsg) {
                ToastUtils.showToast(context, errorMsg);
                DialogUtil.dismiss();
            }
        });
    }
    
    /** 未注册获取验证码 **/
    public void getUnRegedit() {
        ZhiApi.getMessage("", edit_phone, "2", new JsonResponseCallback<BizResult>() {
            @Override
            public void onSuccess(int statusCode, BizResult body) {
                // Every outcome dismisses the progress dialog opened by getCheckNumber and shows
                // the server message whenever a body exists.
                if (body != null && body.getState() == 1){
                    if (body.getExcuCode() == 1) {
                        ToastUtils.showToast(context, body.getMessage());
                        DialogUtil.dismiss();
                        return;
                    }
                }
                if (body != null) {
                    ToastUtils.showToast(context, body.getMessage());
                }
                DialogUtil.dismiss();
            }
        
            @Override
            public void onFailure(String errorMsg) {
                ToastUtils.showToast(context, errorMsg);
                DialogUtil.dismiss();
            }
        });
    }
    /**未注册过用户，需要注册**/
    private void toRegeditUser() {
    	DialogUtil.showProgressDialogWithMessage(context, "");
    	// A share code from the "codeName" preferences goes with the registration, or an empty
    	// string when none was saved.
    	SharedPreferences sp_code = getSharedPreferences("codeName", MODE_PRIVATE);
		String codeShare = sp_code.getString("codeShare", "");
		final String password = bangding_password.getText().toString().trim();
		final String code = bangding_config.getText().toString().trim();
		if (NetUtils.isConnected(context)) {
			ZhiApi.toRegeditUser(PackName, edit_phone, code, password, codeShare, Utils.getMacAddr(), new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					try {
						org.json.JSONObject jsonObject = new org.json.JSONObject(responseString);
						// errorCode 10003 is checked first and opens CheckLogin's edit prompt.
						// org.json's getInt throws JSONException when a key is absent, which lands
						// in the catch below and reports registration failure.
						if (jsonObject.getInt("errorCode") == 10003) {
							CheckLogin.showEdit(context);
						} else if (jsonObject != null && jsonObject.getInt("state") == 1 && jsonObject.getInt("excuCode") == 1) {
							org.json.JSONObject obj = jsonObject.getJSONObject("data");
							uid = obj.getString("id");
							AppContext.token = obj.getString("token");
							// The new account is bound to the openid only when the returned id is
							// not blank. A successful bind restores the tag and loads that user's
							// profile, while a failed bind shows nothing.
							if (StringUtils.notBlank(uid)) {
                                ZhiApi.bindOpenid(from, openid, uid, Utils.getMacAddr(), new JsonResponseCallback<BizResult>() {
                                    @Override
                                    public void onSuccess(int statusCode, BizResult body) {
                                        if (body != null && body.getState() == 1) {
                                            if (body.getExcuCode() == 1) {
                                    			UserLogin2Activity.tag = tagLogin;
                                                ShareUtil.loadUserInfo(context, 2, uid, safe);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(String errorMsg) {

                                    }
                                });
							}
						} else if (jsonObject.getInt("state") == 1 && jsonObject.getInt("excuCode") == 0) {
							ToastUtils.showToast(context, jsonObject.getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						DialogUtil.dismiss();
						ToastUtils.showToast(context, "注册失败！");
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					DialogUtil.dismiss();
					ToastUtils.showToast(context, "注册失败！");
				}
			});
		}
	}
    private TextWatcher textWatcher = new TextWatcher() {
    
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        
        }
    
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
        }
    
        @Override
        public void afterTextChanged(Editable s) {
            String captcha = bangding_phone.getText().toString().trim();
            String username = bangding_config.getText().toString().trim();
            String password = bangding_password.getText().toString().trim();
            // The confirm button becomes clickable, with the selected background, only when the
            // phone, code and new password fields are all non-blank; otherwise it reverts to the
            // normal background and stops responding.
            if (StringUtils.notBlank(username) && StringUtils.notBlank(password) && StringUtils.notBlank(captcha)) {//判断是否为空，并设置button变化
                bangding_sure.setClickable(true);
                bangding_sure.setBackgroundResource(R.drawable.login_btn_selected);
            } else {
                bangding_sure.setClickable(false);
                bangding_sure.setBackgroundResource(R.drawable.login_btn_noarmal);
            }
        }
    };
    
    private void getCheckCode() {
        // 设置倒计时
        CountDownTimer count = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_check_number_select.setText(
                        millisUntilFinished / 1000 + "秒后重发");
                ViewUtils.setVisible(tv_check_number_select);
            }
            
            @Override
            public void onFinish() {
                ViewUtils.setGone(tv_check_number_select);
            }
        };
        count.start();
    }

}
