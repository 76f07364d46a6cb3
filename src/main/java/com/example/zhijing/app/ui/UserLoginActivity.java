/*
 * Login screen that collects an account and password, sends them with the device MAC address to
 * ZhiApi.toLogin, and parses the JSON reply. On success it starts a second request through
 * loadUserInfo, hands the returned UserInfo to AppContext.doLogin, then either closes or opens
 * MainActivity. Which of these it does depends on the static tag, read from the "TAG" intent
 * extra. A shared TextWatcher keeps the login button's look and the two clear buttons in step with
 * the field contents. A double back press within two seconds exits the app.
 */
package com.example.zhijing.app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.TextKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.fragment.Index03Fragment;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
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
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.utils.KeyBoardUtils;
import com.seldeno.mayi.utils.Logger;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.StringUtils;
import com.seldeno.mayi.utils.ViewUtils;

import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_user_login)
public class UserLoginActivity extends BaseActivity implements
        View.OnClickListener {
    @ViewInject(R.id.header)
    private HeaderLayout headerLayout;
    @ViewInject(R.id.editText_login_username)
    private EditText edit_account;// 登陆账号
    @ViewInject(R.id.editText_login_password)
    private EditText edit_password;// 登陆密码
    @ViewInject(R.id.tv_forget_password)
    private TextView tv_forget_pwd;// 忘记密码
    @ViewInject(R.id.tv_password_zuce)
    private TextView tv_password_zuce;// 去注册
    @ViewInject(R.id.button_user_login)
    private Button btn_user_login;// 登陆按钮
    private String mac;// mac地址
    /**
     * Time in milliseconds of the last back press that showed the exit hint. A press at 10000
     * followed by one at 11500 gives a 1500 ms gap, which is within 2000 ms, so the second press
     * exits.
     */
    private long exitTime = 0;// 用于监听退出
    @ViewInject(R.id.view_login_username_clear)
    private RelativeLayout login_username_clear;//登录界面用户名清除布局
    @ViewInject(R.id.view_login_password_clear)
    private RelativeLayout login_password_clear;//登录界面用户密码清除布局
    /**
     * This field is static, so every instance shares it and it keeps the value from the last
     * initIntent. A value of 1 means return to the caller after login. A value of 2 makes the
     * header back button open MainActivity. Any other value, including the default -1, makes that
     * button do nothing.
     */
    public static int tag;//用于判断谁跳到登录界面
    @Override
    public void initListener() {
        headerLayout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
            @Override
            public void onClick() {
                // The header back action depends on who opened this screen: 1 just closes, 2 goes
                // to MainActivity with index 4 selected.
                if(tag==1){
                    finish();
                }else if(tag==2){
                    startActivity(new Intent(context, MainActivity.class));
                    MainActivity.index=4;
                    finish();
                }
            }
        });
        // Both clear buttons start hidden; the text watcher shows each one once its field holds
        // non-blank text.
        ViewUtils.setGone(login_username_clear);
        ViewUtils.setGone(login_password_clear);
        edit_account.addTextChangedListener(textWatcher);
        // The true argument turns on auto-text and no capitalisation is applied. The overridden
        // input type makes the soft keyboard offer a phone-style keypad for the account.
        edit_account.setKeyListener(new TextKeyListener(TextKeyListener.Capitalize.NONE, true) {
            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_PHONE;
            }
        });
        edit_password.addTextChangedListener(textWatcher);
    }

    @Override
    public void initIntent() {
        // The value is -1 when the extra is absent, and the header back button then does nothing.
        tag=getIntent().getIntExtra("TAG",-1);
    }
    @Override
    public void initData() {
    }

    /**
     * 点击方法
     *
     */
    @OnClick({R.id.view_login_username_clear,R.id.view_login_password_clear,R.id.button_user_login, R.id.tv_forget_password,
            R.id.tv_password_zuce})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_login_username_clear:
                // Setting empty text also fires afterTextChanged, which re-evaluates the login
                // button state.
                edit_account.setText("");
                ViewUtils.setGone(login_username_clear);
                break;
            case R.id.view_login_password_clear:
                edit_password.setText("");
                ViewUtils.setGone(login_password_clear);
                break;
            case R.id.button_user_login:
                // The MAC is read only when connected. Otherwise mac keeps its earlier value (null
                // on the first press), and userLogin reports the missing connection itself.
                if (NetUtils.isConnected(UserLoginActivity.this))
                    mac = Utils.getMacAddr();
                else
                    ToastUtils.showToast(context, "请连接网络");
                KeyBoardUtils.closeKeybord(btn_user_login, context);
                String username = edit_account.getText().toString();
                String password = edit_password.getText().toString();
                // The raw, untrimmed text is checked for emptiness and sent as typed, while the
                // watcher judges the button's look on trimmed text.
                if (!StringUtils.isEmpty(username)
                        && !StringUtils.isEmpty(password)) {
                    userLogin(username, password, mac);
                }
                break;
            case R.id.tv_forget_password:
                startActivity(new Intent(context, ForgetCodeActivity.class));
                break;
            case R.id.tv_password_zuce:
                // The registration event is logged before leaving. This screen finishes, so going
                // back from registration does not return here.
                toRegeditLogin();
                startActivity(new Intent(context, RegeditActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 去注册统计
     */
    private void toRegeditLogin() {
        // Event id, label and an event count of 1 for the statistics service.
        StatService.onEvent(UserLoginActivity.this, "toRegedit01", "去注册（登陆界面）",
                1);
    }

    /**
     * 输入框监听
     */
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
            // The text is trimmed, so a field holding only spaces counts as blank. For example, "
            // " keeps the button gray and its clear button hidden.
            String username = edit_account.getText().toString().trim();
            String password = edit_password.getText().toString().trim();
            //判断登陆按钮
            if (StringUtils.notBlank(username) && StringUtils.notBlank(password)) {
                // The button becomes clickable with the blue style only when both fields are
                // non-blank; otherwise it is non-clickable and gray.
                btn_user_login.setClickable(true);
                btn_user_login.setBackgroundResource(R.drawable.selector_button_blue);
            } else {
                btn_user_login.setClickable(false);
                btn_user_login.setBackgroundResource(R.drawable.shape_button_gray);
            }
            //判断输入文本框布局
            if (StringUtils.notBlank(username)) {
                ViewUtils.setVisible(login_username_clear);
            } else {
                ViewUtils.setGone(login_username_clear);
            }
            if (StringUtils.notBlank(password)) {
                ViewUtils.setVisible(login_password_clear);
            } else {
                ViewUtils.setGone(login_password_clear);
            }

        }
    };

    /**
     * 调后台
     *
     * @param account
     * @param password
     * @param mac
     */
    private void userLogin(String account, String password, final String mac) {
        // The connection is checked again here because the click handler continues even when
        // offline.
        if (NetUtils.isConnected(UserLoginActivity.this)) {
            // This progress dialog stays up until a callback below dismisses it.
            DialogUtil.showProgressDialogWithMessage(context, "正在登录中");
            ZhiApi.toLogin(account, password, mac,
                    new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            DialogUtil.dismiss();
                            ToastUtils.showToast(context, "登录失败，请稍后重试");
                        }
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            Logger.e("TAG", "服务器返回数据=======" + responseString);
                            try {
                                DialogUtil.dismiss();
                                JSONObject jsonObject = new JSONObject(responseString);
                                if (jsonObject != null) {
                                    // Success needs both state == 1 and excuCode == 1. State 1
                                    // with excuCode 0 shows the server's message. Any other
                                    // combination falls through to the final dismiss with no
                                    // message.
                                    if (jsonObject.getInt("state") == 1 && jsonObject.getInt("excuCode") == 1) {
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        final String uid = data.getString("id");
                                        Utils.getNowTime(context);// 获取当前时间
                                        // The login flag is set to 0 before the uid is checked, so
                                        // it changes even if the id turns out blank.
                                        SettingActivity.lgoinoutflag = 0;//设置登录状态
                                        if (StringUtils.notBlank(uid)) {
                                            // This hands off to loadUserInfo, which shows its own
                                            // progress dialog and finishes the login.
                                            loadUserInfo(2, uid, mac);
                                            // 保存登录使用的mac地址
                                            SharedPreferences settings = getSharedPreferences("loginId", 0);
                                            settings.edit().putString("mac", mac).commit();
                                            // Returning skips the trailing dismiss, so the dialog
                                            // that loadUserInfo just opened stays visible.
                                            return;
                                        } else {
                                            ToastUtils.showToast(context, "服务器返回数据出错！");
                                        }
                                    } else if (jsonObject.getInt("state") == 1 && jsonObject.getInt("excuCode") == 0) {
                                        ToastUtils.showToast(context, jsonObject.getString("message"));
                                    }
                                }
                            } catch (JSONException e) {
                                // A missing key or malformed body lands here, then the dialog is
                                // dismissed after the catch.
                                ToastUtils.showToast(context, "服务器返回数据出错！");
                                e.printStackTrace();
                            }
                            // Reached on every path except once user info loading starts, including
                            // after a JSONException from a missing "state", "excuCode", "data" or "id" key.
                            DialogUtil.dismiss();
                        }
                    });
        } else {
            ToastUtils.showToast(context, "当前无网络连接");
        }
    }

    /**
     * 获取用户信息
     *
     * @param reqNum 用户类型
     * @param uid    用户ID
     * @param mac    mac地址
     */
    private void loadUserInfo(final int reqNum, final String uid, final String mac) {
        if (NetUtils.isConnected(context)) {
            DialogUtil.showProgressDialogWithMessage(context, "正在加载用户信息");
            ZhiApi.getUserInfo(uid, new JsonResponseCallback<BizResult>() {
                @Override
                public void onSuccess(int statusCode, BizResult body) {
                    Logger.e("TAG", "获取个人信息：" + JSON.toJSONString(body));
                    // The reply counts as a success only when isState() returns 1 and the
                    // execution code is 1.
                    if (body != null && body.isState() == 1 && body.getExcuCode() == 1) {
                        // The data string is parsed into UserInfo by fastjson before the session
                        // is stored.
                        UserInfo userInfo = JSON.parseObject(body.getData(), UserInfo.class);
                        AppContext.doLogin(UserLoginActivity.this, userInfo);// 登录
                        AppContext.getInstance().status = -1;//设置退出状态
                        SettingActivity.lgoinoutflag = 0;//设置登录状态
                        // Any tag other than 1 opens MainActivity and reports the phone number,
                        // app version, OS version, device model and a fresh random UUID. Both
                        // callbacks of that report are empty, so its outcome is ignored.
                        if (tag != 1) {
                            startActivity(new Intent(context, MainActivity.class));
                            String systemversion = SystemUtil.getSystemVersion();
                            String systemModel = SystemUtil.getSystemModel();
                            String versionName = SystemUtil.getCurrentVersion(UserLoginActivity.this);
                            String uuid = UUID.randomUUID().toString();
                            ZhiApi.setUserRelease(uuid, userInfo.getPhone(), versionName, systemversion, systemModel, new TextHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                }
                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                }
                            });
                        }
                        // The screen finishes whether it returns to the caller or has started
                        // MainActivity.
                        UserLoginActivity.this.finish();
                    }else if (body != null) {
                        ToastUtils.showToast(context, body.getMessage());
                    }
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

    /**
     * 按两次返回键退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The return value tells the system whether the key was handled; it stays true when the
        // hint is shown or the app exits.
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // When Index03Fragment.flag is 1, back opens MainActivity and then performs the normal
            // back handling instead of the two-press exit.
            if (Index03Fragment.flag == 1) {
                startActivity(new Intent(context, MainActivity.class));
                flag = super.onKeyDown(keyCode, event);
            } else if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtils.showToast(UserLoginActivity.this, getString(R.string.app_exit_hint));
                exitTime = System.currentTimeMillis();
            } else {
                // A second press inside the window finishes this screen and then closes the app
                // through AppManager.
                finish();
                AppManager.getInstance().appExit(UserLoginActivity.this);
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // StatService.onResume is paired with onPause below so the statistics service can time
        // this page.
        StatService.onResume(UserLoginActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(UserLoginActivity.this);
    }
}
