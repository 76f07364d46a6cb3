package com.example.zhijing.app.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.utils.DialogUtil;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.Utils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseActivity;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.OnClick;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.RegexValidateUtil;
import com.seldeno.mayi.utils.StringUtils;

/**
 * Password-reset screen taking phone number, SMS code and new password. The confirm button is
 * clickable only while all three fields hold non-blank text.
 */
@ContentView(R.layout.activity_forget_code2)
public class ForgetCode2Activity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.forget_phone)
    private EditText forget_phone;//手机号
    @ViewInject(R.id.forget_et_code)
    private EditText forget_et_code;//验证码
    @ViewInject(R.id.forget_et_password)
    private EditText forget_et_password;//新密码
    @ViewInject(R.id.forget_sure)
    private Button forget_sure;//确定
    @ViewInject(R.id.forget_tv_code)
    private TextView forget_tv_code;//获取验证码
    @ViewInject(R.id.tv_check_number_select)
    private TextView tv_check_number_select;

    @ViewInject(R.id.header)
    private HeaderLayout headerLayout;

    private String edit_phone;//账号
    private String edit_password;//验证码
    private String edit_new_password;//新密码

    @Override
    public void initListener() {
        headerLayout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });

        // All three fields share one watcher, so an edit in any of them re-checks whether confirm
        // is enabled.
        forget_phone.addTextChangedListener(textWatcher);
        forget_et_code.addTextChangedListener(textWatcher);
        forget_et_password.addTextChangedListener(textWatcher);
    }

    @Override
    public void initIntent() {

    }

    @Override
    public void initData() {

    }
    /**
     * Both buttons come here. The three fields are read fresh on every click, so validation uses
     * the current text, not the watcher's last result.
     */
    @OnClick({R.id.forget_sure,R.id.forget_tv_code})
    @Override
    public void onClick(View v) {
        //获取控件中的文本
        edit_phone = forget_phone.getText().toString().trim();//手机号码
        edit_password = forget_et_code.getText().toString().trim();//验证码
        edit_new_password = forget_et_password.getText().toString().trim();//新密码

        switch (v.getId()) {
            //获取验证码
            case R.id.forget_tv_code:
                // Checks for requesting a code run in order: empty phone, then connectivity, then
                // phone format. The request is sent only when all three pass.
                if (TextUtils.isEmpty(edit_phone)) {
                    ToastUtils.showToast(context, "请输入手机号");
                } else {
                    if (NetUtils.isConnected(context)) {
                        // Once the format passes, Utils.getCodeTime is applied to forget_tv_code
                        // before the request is sent, whatever the request's outcome.
                        boolean checkCellphone = RegexValidateUtil.checkCellphone(edit_phone);
                        if (!checkCellphone) {
                            ToastUtils.showToast(context, "手机号格式不正确");
                        } else {
                            //调用获取验证码的接口方法

                            Utils.getCodeTime(forget_tv_code);
                            getCheckNumber();//调用获取验证码方法

                        }
                    } else {
                        ToastUtils.showToast(context, "当前无网络连接");
                    }
                }
                break;
            //确定
            case R.id.forget_sure:
                // Checks for confirming run in order: code present, new password present, new
                // password length.
                if (StringUtils.isEmpty(edit_password)) {

                    ToastUtils.showToast(context, "请输入验证码");
                } else {
                    if (StringUtils.isEmpty(edit_new_password)) {
                        ToastUtils.showToast(context, "请输入新密码");

                    } else {
                        // Length is taken after trim and both ends are inclusive. For example, 6
                        // and 16 characters pass, while 5 and 17 are rejected.
                        if (edit_new_password.length() < 6 || edit_new_password.length() > 16) {
                            ToastUtils.showToast(context, "密码输入有误");

                        } else {
                            //确定方法
                            ForgetCode();

                        }
                    }
                }
                break;
        }
    }

    /**
     * 确定方法
     * */
    public void ForgetCode() {
        boolean letterOrDigit = RegexValidateUtil.isLetterOrDigit(edit_new_password);
        if (!letterOrDigit) {
            ToastUtils.showToast(context, "密码格式不正确");
        } else {
            if (NetUtils.isConnected(context)) {
                //以下请求网络操作
                ZhiApi.getForgetCode(edit_phone, edit_password, edit_new_password, new JsonResponseCallback<BizResult>() {
                    @Override
                    public void onFailure(String errorMsg) {
                        ToastUtils.showToast(context, errorMsg);
                    }

                    @Override
                    public void onSuccess(int statusCode, BizResult body) {
                        // Success needs a non-null body with state 1 and execution code 1. Only
                        // then does the app open the login screen and close this one. Any other
                        // non-null body just shows the server message; a null body shows nothing.
                        if ((body != null && body.isState() == 1 && body.getExcuCode() == 1)) {
                            ToastUtils.showToast(context, body.getMessage());

                            startActivity(new Intent(context, UserLogin2Activity.class));
                            finish();
                        } else if (body != null) {
                            ToastUtils.showToast(context, body.getMessage());
                        }

                    }

                });


            }
        }
    }

    /**
     * 获取验证码接口
     */
    public void getCheckNumber() {
        // The progress dialog opens before the request, and every callback path below dismisses
        // it.
        DialogUtil.showProgressDialogWithMessage(context, "正在获取验证码");
        ZhiApi.getMessage("", edit_phone, "1", new JsonResponseCallback<BizResult>() {
            @Override
            public void onFailure(String errorMsg) {
                ToastUtils.showToast(context, errorMsg);

                DialogUtil.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, BizResult body) {
                // Whether the request succeeds or not, the server message is shown whenever a body
                // is present.
                if ((body != null && body.isState() == 1 && body.getExcuCode() == 1)) {
                    ToastUtils.showToast(context, body.getMessage());
                    DialogUtil.dismiss();
                } else {
                    if (body != null) {
                        ToastUtils.showToast(context, body.getMessage());
                    }
                    DialogUtil.dismiss();
                }

            }
        });
    }

    /**
     * The watcher ignores which field changed and always re-reads all three.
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
            //获取文本框的值
            String captcha = forget_phone.getText().toString().trim();
            String username = forget_et_code.getText().toString().trim();
            String password = forget_et_password.getText().toString().trim();
            if (StringUtils.notBlank(username) && StringUtils.notBlank(password)
                    && StringUtils.notBlank(captcha)) {
                // The background changes together with clickability, so the button's look shows
                // whether it accepts taps.
                forget_sure.setClickable(true);
                forget_sure.setBackgroundResource(R.drawable.login_btn_selected);
            } else {
                forget_sure.setClickable(false);
                forget_sure.setBackgroundResource(R.drawable.login_btn_noarmal);
            }

        }
    };

}
