/*
 * Lets a user sign in with phone number and password, or hand off to QQ or WeChat login through
 * ShareUtil. initView binds the views and reads the "tag" argument, initListener wires one click
 * handler and one shared TextWatcher, and the watcher keeps the login button and the two clear
 * icons in step with the fields. A login tap goes to toLogin, which validates input, then to
 * userLogin, which posts the credentials and stores the returned token. On success loadUserInfo
 * fetches the profile, records the login in AppContext, opens MainActivity unless tag is 1, and
 * finishes the host activity. Each network step shows a DialogUtil progress dialog and dismisses
 * it on every outcome.
 */
package com.example.zhijing.app.ui.user.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.ui.ForgetCode2Activity;
import com.example.zhijing.app.ui.MainActivity;
import com.example.zhijing.app.ui.UserLogin2Activity;
import com.example.zhijing.app.ui.user.CheckLogin;
import com.example.zhijing.app.ui.user.SettingActivity;
import com.example.zhijing.app.user.model.UserInfo;
import com.example.zhijing.app.utils.DialogUtil;
import com.example.zhijing.app.utils.ShareUtil;
import com.example.zhijing.app.utils.SystemUtil;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.Utils;
import com.loopj.android.http.TextHttpResponseHandler;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseFragmentV4;
import com.seldeno.mayi.utils.KeyBoardUtils;
import com.seldeno.mayi.utils.Logger;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.RegexValidateUtil;
import com.seldeno.mayi.utils.StringUtils;
import com.seldeno.mayi.utils.ViewUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginFragment extends BaseFragmentV4 implements View.OnClickListener{



    /**
     * Host activity, captured in initView and used later for toasts, preferences and the final
     * finish() cast, so it must be an Activity.
     */
    private Context context;
    /**
     * Device MAC, read in toLogin only while a network is connected; it is passed to the login
     * call and saved to preferences after a successful login.
     */
    private String mac;
    private EditText et_phone;
    private EditText et_pass;
    private TextView tv_forget;
    private Button bt_login;
    private RelativeLayout clear_phone;
    private RelativeLayout clera_pass;
    private ImageView iv_qq;
    private ImageView iv_wx;
    /**
     * Value of the "tag" argument: 1 keeps the user on the current flow after login, and any other
     * value, including the 0 that Bundle.getInt returns when the key is absent, opens
     * MainActivity.
     */
    private int tag;
    private long exitTime = 0L;


    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_login,container,false);
    }

    @SuppressLint("CutPasteId") @Override
    public void initView(View currentView) {
        context = getActivity();
        // getArguments() is dereferenced directly, so the fragment has to be created with an
        // arguments Bundle.
        tag = getArguments().getInt("tag");
        iv_qq = (ImageView) currentView.findViewById(R.id.login_qq);
        iv_wx = (ImageView) currentView.findViewById(R.id.login_wx);
        et_phone = (EditText) currentView.findViewById(R.id.user_login2_phone);
        et_pass = (EditText) currentView.findViewById(R.id.user_login2__password);
        tv_forget = (TextView) currentView.findViewById(R.id.user_login2_forget);
        bt_login = (Button) currentView.findViewById(R.id.user_login2_login);
        clear_phone = (RelativeLayout) currentView.findViewById(R.id.user_login2_clearPhone);
        clera_pass = (RelativeLayout) currentView.findViewById(R.id.user_login2_clearPass);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        iv_qq.setOnClickListener(this);
        iv_wx.setOnClickListener(this);
        // Both fields share one watcher, which re-reads both fields on each edit rather than using
        // the Editable it receives.
        et_phone.addTextChangedListener(textWatcher);
        et_pass.addTextChangedListener(textWatcher);
        clera_pass.setOnClickListener(this);
        clear_phone.setOnClickListener(this);
        bt_login.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // WeChat passes 1 and QQ passes 2 to ShareUtil.qqWxLogin.
        switch (v.getId()){
            case R.id.user_login2_clearPhone:
                et_phone.setText("");
                break;
            case R.id.user_login2_clearPass:
                et_pass.setText("");
                break;
            case R.id.user_login2_forget:
                startActivity(new Intent(getActivity(), ForgetCode2Activity.class));
                break;
            case R.id.user_login2_login:
                toLogin(bt_login,et_phone,et_pass);
                break;
            case R.id.login_wx:
                ShareUtil.qqWxLogin(1,getActivity());
                break;
            case R.id.login_qq:
                ShareUtil.qqWxLogin(2,getActivity());
                break;
        }
    }


    /**
     * Only afterTextChanged does work, and it recomputes the whole button and icon state from both
     * fields on every edit.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Values are trimmed, so a field holding only spaces counts as empty here and keeps
            // the login button disabled.
            String phone = et_phone.getText().toString().trim();
            String password = et_pass.getText().toString().trim();

            if (StringUtils.notBlank(phone) && StringUtils.notBlank(password)) {
                bt_login.setClickable(true);
                bt_login.setBackgroundResource(R.drawable.login_btn_selected);
            } else {
                bt_login.setClickable(false);
                bt_login.setBackgroundResource(R.drawable.login_btn_noarmal);
            }
            // Each clear icon shows only while its own field has text; tapping it empties the
            // field, and this same callback then hides the icon.
            if (StringUtils.notBlank(phone)) {
                ViewUtils.setVisible(clear_phone);
            } else {
                ViewUtils.setGone(clear_phone);
            }
            if (StringUtils.notBlank(password)) {
                ViewUtils.setVisible(clera_pass);
            } else {
                ViewUtils.setGone(clera_pass);
            }
        }
    };

    /**
     * 登录的点击事件
     * @param user_login2_login
     * @param et_phone
     * @param et_pass
     */
    public void toLogin(Button user_login2_login, EditText et_phone, EditText et_pass) {
        // Being offline does not stop the flow here; it only leaves mac unchanged, and userLogin
        // checks connectivity again before sending anything.
        if (NetUtils.isConnected(context)) {
            mac = Utils.getMacAddr();
        } else {
            ToastUtils.showToast(context, "请连接网络");
        }
        KeyBoardUtils.closeKeybord(user_login2_login,context);
        // Fields are read untrimmed here, unlike in the watcher, and are validated again whatever
        // the button's state.
        String username = et_phone.getText().toString();
        String password = et_pass.getText().toString();
        // An empty username or empty password ends silently, while a non-empty number that fails
        // RegexValidateUtil.checkCellphone shows the format toast and stops before any request.
        if (!StringUtils.isEmpty(username)) {
            if (!RegexValidateUtil.checkCellphone(username)) {
                ToastUtils.showToast(context, "手机号格式不正确");
            } else {
                if (!StringUtils.isEmpty(password)) {
                    userLogin(username, password, mac);

                }
            }
        }
    }

    /**
     * 用户登录的接口
     * @param username
     * @param password
     * @param mac
     */
    private void userLogin(final String username, final String password, final String mac) {
        // When offline nothing is sent and only a toast appears; otherwise the dialog stays up
        // until one of the callbacks below dismisses it.
        if (NetUtils.isConnected(context)) {
            DialogUtil.showProgressDialogWithMessage(context, "正在登录中");
            // The response arrives as raw text and is parsed by hand with org.json.
            ZhiApi.toLogin(username, password, mac, new TextHttpResponseHandler() {

                @Override
                public void onFailure(int arg0, Header[] arg1, String arg2,
                                      Throwable arg3) {
                    // Any transport failure closes the dialog and shows a generic retry toast.
                    DialogUtil.dismiss();
                    ToastUtils.showToast(context, "登录失败，请稍后重试");
                }

                @Override
                public void onSuccess(int arg0, Header[] arg1, String arg2) {
                    Logger.e("TAG", "服务器返回数据=======");
                    JSONObject jsonObject;
                    try {
                        // The login dialog is closed first, so both the 10003 path and the
                        // user-info load, which opens its own dialog, start with it gone.
                        DialogUtil.dismiss();
                        // getInt and getString throw JSONException when a key is missing or has
                        // the wrong type, which lands in the catch below and shows the data-error
                        // toast.
                        jsonObject = new JSONObject(arg2);
                        // errorCode is read before state, so every response must carry it as a
                        // number.
                        if (jsonObject.getInt("errorCode") == 10003) {
                            CheckLogin.showEdit(getActivity());
                            return;
                        } else {
                            // Success needs state 1 and excuCode 1; state 1 with excuCode 0 shows
                            // the server's message, and any other combination falls through to the
                            // closing dismiss with no toast.
                            if (jsonObject != null && jsonObject.getInt("state") == 1 && jsonObject.getInt("excuCode") == 1) {
                                JSONObject object = jsonObject
                                        .getJSONObject("data");
                                String uid = object.getString("id");
                                String token = object.getString("token");
                                AppContext.getInstance().token = token;
                                Utils.getNowTime(context);
                                SettingActivity.lgoinoutflag = 0;
                                if (StringUtils.notBlank(uid)) {
                                    // The user-info request starts before the MAC is saved;
                                    // commit() writes the "loginId" preferences synchronously on
                                    // the calling thread.
                                    loadUserInfo(2, uid, mac);
                                    SharedPreferences preferences = context.getSharedPreferences("loginId",
                                            context.MODE_PRIVATE);
                                    preferences.edit().putString("mac", mac).commit();
                                    return;
                                } else {
                                    ToastUtils.showToast(context, "服务器返回数据出错！");
                                }
                            } else if(jsonObject.getInt("state") == 1 && jsonObject.getInt("excuCode") == 0){
                                ToastUtils.showToast(context, jsonObject.getString("message"));
                            }
                        }
                    } catch (JSONException e) {
                        ToastUtils.showToast(context, "服务器返回数据出错！");
                        e.printStackTrace();

                    }
                    // Reached on the other success paths and after a JSONException. The 10003 branch
                    // and the user-info load return before this line, having dismissed the login
                    // dialog at the top of the try.
                    DialogUtil.dismiss();
                }

            });
        } else {
            ToastUtils.showToast(context, "当前无网络连接");
        }
    }

    /**
     * Second step of login, reached only from userLogin after a successful response; it loads the
     * profile for uid and completes the sign-in.
     */
    private void loadUserInfo(int userType, String uid, final String mac) {
        if (NetUtils.isConnected(context)) {
            DialogUtil.showProgressDialogWithMessage(context, "正在加载用户信息");
            ZhiApi.getUserInfo(uid, new JsonResponseCallback<BizResult>() {
                @Override
                public void onSuccess(int statusCode, BizResult body) {
                    Logger.e("TAG", "获取个人信息："+ JSON.toJSONString(body));
                    // Same success rule as login, state 1 and excuCode 1; otherwise the server's
                    // message is shown, or a generic toast when the body is null.
                    if (body != null && body.isState() == 1
                            && body.getExcuCode() == 1) {
                        UserInfo userInfo = JSON.parseObject(body.getData(), UserInfo.class);
                        // The parsed profile goes to AppContext.doLogin and status is set to -1
                        // before any navigation.
                        AppContext.doLogin(context, userInfo);
                        AppContext.getInstance().status = -1;
                        SettingActivity.lgoinoutflag=0;
                        // With tag 1 the user stays on the screen that launched login; otherwise
                        // MainActivity starts with NEW_TASK and CLEAR_TOP, which closes activities
                        // above an existing MainActivity in its task.
                        if (tag != 1) {
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.setFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                            //用户登录后上报设备与版本信息
                            String systerVersion = SystemUtil.getSystemVersion();//系统版本号
                            String systemModel = SystemUtil.getSystemModel();//手机型号
                            String versionName = SystemUtil.getCurrentVersion(context);//版本
                            String deviceId = Utils.getMacAddr();//设备MAC地址
                            // Reports device MAC, phone, app version, OS version and model; both
                            // callbacks are empty, so this report's outcome never affects login.
                            ZhiApi.setUserRelease(deviceId, userInfo.getPhone(), versionName,
                                    systerVersion, systemModel, new TextHttpResponseHandler() {

                                        @Override
                                        public void onSuccess(int arg0, Header[] arg1, String arg2) {

                                        }

                                        @Override
                                        public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {

                                        }
                                    });
                        }
                        // Runs for every tag value: resets UserLogin2Activity's static tag,
                        // signals callBackJson(1), then finishes the host activity.
                        UserLogin2Activity.tag = 0;
                        UserLogin2Activity.callBackJson(1);
                        ((Activity) context).finish();
                    } else {
                        ToastUtils.showToast(context, body != null ? body.getMessage() : "加载用户信息失败！");
                    }
                    // Closes the user-info dialog on both the success and the error branch.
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

}
