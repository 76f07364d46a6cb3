/*
 * Second registration step: takes a password, nickname and invitation code from the screen, adds
 * the phone and code passed in from the previous step, and registers the account through
 * ZhiApi.toRegeditUser. The text watcher makes the confirm button clickable only while the
 * password and nickname are both non-blank. On success the returned token goes into AppContext, a
 * statistics event is recorded, and loadUserInfo fetches the profile, reports device details, logs
 * the user in and closes both this screen and the login screen. Page statistics are paired in
 * onResume and onPause.
 */
package com.example.zhijing.app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.example.zhijing.app.utils.SystemUtil;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.Utils;
import com.loopj.android.http.TextHttpResponseHandler;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.AppManager;
import com.seldeno.mayi.base.BaseActivity;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.OnClick;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.utils.Logger;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.RegexValidateUtil;
import com.seldeno.mayi.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 注册第二步
 */
@ContentView(R.layout.activity_regedit2)
public class Regedit2Activity extends BaseActivity implements View.OnClickListener {
    private String edit_username;
    private String edit_password;
    private String editText_request;
    private String edit_config;
    private String edit_phone;
    /**
     * Filled from the intent extras in initIntent and sent unchanged with the registration
     * request; either is null if the extra is absent.
     */
    private String phone;
    private String code;

    @ViewInject(R.id.img_regdit_return)
    private ImageView img_regdit_return;
    @ViewInject(R.id.regedit_set_password)
    private EditText regedit_set_password;
    @ViewInject(R.id.regedit_pickname)
    private EditText regedit_pickname;
    @ViewInject(R.id.regedit_yaoqing)
    private EditText regedit_yaoqing;
    @ViewInject(R.id.tv_check_number_select)
    private TextView tv_check_number_select;
    @ViewInject(R.id.regedit_sure)
    private Button regedit_sure;
    @ViewInject(R.id.regedit_tv)
    private TextView regedit_tv;

    @Override
    public void initListener() {
        img_regdit_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // All three fields share one watcher, so an edit in any of them re-checks the button,
        // though only the password and nickname decide its state.
        regedit_set_password.addTextChangedListener(textWatcher);
        regedit_pickname.addTextChangedListener(textWatcher);
        regedit_yaoqing.addTextChangedListener(textWatcher);
        regedit_tv.setOnClickListener(this);
        regedit_sure.setOnClickListener(this);
    }

    @Override
    public void initIntent() {
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
        // This local named code hides the field from here on; the field was already assigned on
        // the line above, so that assignment must stay before this one.
        SharedPreferences code = getSharedPreferences("codeName", MODE_PRIVATE);
        String codeShare = code.getString("codeShare", "");
        // A stored invitation code fills the invitation field; a missing or blank stored value
        // leaves the field untouched.
        if (StringUtils.notBlank(codeShare)) {
            regedit_yaoqing.setText(codeShare);
        }
    }

    @Override
    public void initData() {

    }

    /**
     * Only afterTextChanged acts; the other two callbacks are required by the interface.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String password = regedit_set_password.getText().toString().trim();
            String nickname = regedit_pickname.getText().toString().trim();

            // Both values are trimmed first, so a password of "abc" with a nickname of "  " gives
            // an empty nickname, and the button becomes unclickable with the normal background.
            if (StringUtils.notBlank(nickname) && StringUtils.notBlank(password)) {
                regedit_sure.setClickable(true);
                regedit_sure.setBackgroundResource(R.drawable.login_btn_selected);
            } else {
                regedit_sure.setClickable(false);
                regedit_sure.setBackgroundResource(R.drawable.login_btn_noarmal);
            }
        }
    };

    /**
     * The return image is listed here but has no case in the switch, so this method does nothing
     * for it; the listener set in initListener finishes the activity.
     */
    @OnClick({R.id.img_regdit_return, R.id.regedit_tv, R.id.regedit_sure})
    @Override
    public void onClick(View v) {
        String password = regedit_set_password.getText().toString().trim();
        String nickname = regedit_pickname.getText().toString().trim();

        switch (v.getId()) {
            case R.id.regedit_sure://注册下一步
                // The password is checked before the nickname, so when both are empty only the
                // password message appears.
                if (StringUtils.isEmpty(password)) {
                    ToastUtils.showToast(context, "请输入密码");
                } else if (StringUtils.isEmpty(nickname)) {
                    ToastUtils.showToast(context, "请输入昵称");
                } else {
                    toRegeditUser();
                }
                break;
            case R.id.regedit_tv:
                // Opens the web view with a title from resources and the page address under the
                // "contact" extra.
                Intent intent = new Intent(context, JumpWebView.class);
                intent.putExtra("title", getString(R.string.setting_about_menu_01));
                intent.putExtra("contact", "http://www.app-host.example/index/rega");
                startActivity(intent);
                break;
        }
    }

    /**
     * 用户注册
     */
    private void toRegeditUser() {
        // Values are read from the fields again here; these locals hide the fields of the same
        // names.
        String edit_password = regedit_set_password.getText().toString().trim();
        String edit_username = regedit_pickname.getText().toString().trim();
        String editText_request = regedit_yaoqing.getText().toString().trim();

        // A password that fails the letters-or-digits check stops here with a message and no
        // request.
        boolean letterOrDigit = RegexValidateUtil.isLetterOrDigit(edit_password);
        if (!letterOrDigit) {
            ToastUtils.showToast(context, "密码格式不正确");
            return;
        }

        // With no network this method ends silently; no message is shown.
        if (NetUtils.isConnected(context)) {
            // The invitation text is sent even when it is empty, along with the MAC address from
            // Utils.
            ZhiApi.toRegeditUser(edit_username, phone, code, edit_password, editText_request, Utils.getMacAddr(), new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // the response carries the login token, so only the status is logged
                    Log.i("sss", "register==========" + statusCode);
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);


                        int errorCode = jsonObject.getInt("errorCode");
                        // errorCode is checked before state and excuCode, and 10003 goes to
                        // CheckLogin.showEdit instead. If the response has no errorCode, state or
                        // excuCode key, getInt throws, and the catch below logs it and shows a
                        // message.
                        if (errorCode == 10003) {
                            CheckLogin.showEdit(Regedit2Activity.this);
                        } else {
                            // The token is stored before the id is checked, so it is kept even
                            // when the id turns out blank.
                            if (jsonObject != null && jsonObject.getInt("state") == 1 && jsonObject.getInt("excuCode") == 1) {

                                JSONObject data = jsonObject.getJSONObject("data");
                                String id = data.getString("id");

                                AppContext.token = data.getString("token");
                                if (StringUtils.notBlank(id)) {
                                    // The statistics event below is recorded right after the
                                    // profile request starts, without waiting for its reply.
                                    loadUserInfo(2, id);

                                    regeditEvent();
                                } else {
                                    ToastUtils.showToast(context, jsonObject.getString("message"));
                                }

                            } else if (jsonObject.getInt("state") == 1 && jsonObject.getInt("excuCode") == 0) {
                                ToastUtils.showToast(context, jsonObject.getString("message"));

                            }
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showToast(context, "注册失败");
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    // A transport or HTTP failure shows the same message as a response that could
                    // not be parsed.
                    ToastUtils.showToast(context, "注册失败");
                }
            });
        }
    }

    //加载用户信息
    private void loadUserInfo(final int userType, final String id) {
        if (NetUtils.isConnected(context)) {

            // The dialog opened here is closed at the end of onSuccess and in onFailure.
            DialogUtil.showProgressDialogWithMessage(context, "正在加载用户信息");
            ZhiApi.getUserInfo(id, new JsonResponseCallback<BizResult>() {
                @Override
                public void onSuccess(int code, BizResult obj) {
                    Logger.e("TAG", "获取个人信息：" + JSON.toJSONString(obj));
                    // A null result skips both branches, but the dialog is still dismissed below.
                    if (obj != null && obj.isState() == 1 && obj.getExcuCode() == 1) {//业务请求成功
                        UserInfo userInfo = JSON.parseObject(obj.getData(), UserInfo.class);
                        String systemVersion = SystemUtil.getSystemVersion();//Android系统版本号
                        String systemModel = SystemUtil.getSystemModel();//手机型号
                        String currentVersion = SystemUtil.getCurrentVersion(Regedit2Activity.this.context);//APP版本号
                        String macAddrerss = Utils.getMacAddr();//手机mac地址
                        String phone = userInfo.getPhone();//用户手机号

                        // The device report's reply is ignored in both callbacks, and the login
                        // below goes ahead without waiting for it.
                        ZhiApi.setUserRelease(macAddrerss, phone, currentVersion, systemVersion, systemModel, new TextHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                            }
                        });

                        // After login, the app status is set to -1 and the settings logout flag is
                        // cleared.
                        AppContext.doLogin(Regedit2Activity.this, userInfo);
                        AppContext.getInstance().status = -1;
                        SettingActivity.lgoinoutflag = 0;
                        // The login screen is found in AppManager's stack and finished before the
                        // tag is read.
                        AppManager.getInstance().getActivity(UserLogin2Activity.class).finish();
                        // When the tag is anything other than 1, MainActivity opens on top of a
                        // cleared stack; the tag is reset to 0 only after this check.
                        if (UserLogin2Activity.tag != 1) {
                            Intent intent3 = new Intent(context, MainActivity.class);
                            intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent3);
                        }
                        UserLogin2Activity.tag = 0;

                        finish();

                    } else if (obj != null) {
                        ToastUtils.showToast(context, obj.getMessage());
                    }
                    DialogUtil.dismiss();
                }

                public void onFailure(String msg) {
                    ToastUtils.showToast(context, "加载用户信息失败！");
                    DialogUtil.dismiss();

                }
            });
        } else {

            ToastUtils.showToast(context, "当前无网络连接");
        }

    }

    /**
     * 绑定用户邀请码
     */
    public void requestUser(String editText_request) {
        // Binds the given invitation code with "0" as the second argument; on a state and excuCode
        // of 1 it runs toRegeditUser, which reads the invitation code from the field again rather
        // than from this argument.
        ZhiApi.boundCode(editText_request, "0", new JsonResponseCallback<BizResult>() {
            @Override
            public void onSuccess(int code, BizResult obj) {
                if (obj.getState() == 1 && obj.getExcuCode() == 1) {
                    toRegeditUser();
                } else {
                    ToastUtils.showToast(context, obj.getMessage());
                }
            }

            @Override
            public void onFailure(String msg) {
                // The failure text comes straight from the callback and is shown as is.
                ToastUtils.showToast(context, msg);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with StatService.onPause below, so the statistics service can track time spent on
        // this page.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * Records one "regedit01" event with a count of 1 and a "count" attribute of "1" each time a
     * registration returns a non-blank id.
     */
    public void regeditEvent() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("count", "1");
        StatService.onEvent(this, "regedit01", "注册分析", 1, map);
    }
}
