package com.example.zhijing.app.ui;

import android.content.Intent;
import android.os.CountDownTimer;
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

/**
 * This screen has the same reset flow as ForgetCode2Activity. Here editText_captcha holds the
 * phone number and editText_config_password holds the SMS code.
 */
@ContentView(R.layout.activity_forget_code)
public class ForgetCodeActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.editText_captcha)
    private EditText editText_captcha;
    @ViewInject(R.id.editText_config_password)
    private EditText editText_config_password;
    @ViewInject(R.id.editText_new_password)
    private EditText editText_new_password;
    @ViewInject(R.id.button_user_config)
    private Button button_user_config;
    @ViewInject(R.id.tv_check_number)
    private TextView tv_check_number;
    @ViewInject(R.id.tv_check_number_select)
    private TextView tv_check_number_select;

    @ViewInject(R.id.header)
    private HeaderLayout headerLayout;

    private String edit_phone;//账号
    private String edit_password;//验证码
    private String edit_new_password;//新密码
    private CountDownTimer countDownTimer;

    @Override
    public void initListener() {
        headerLayout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });

        // One shared watcher re-evaluates the confirm button after an edit in any of the three
        // fields.
        editText_captcha.addTextChangedListener(textWatcher);
        editText_config_password.addTextChangedListener(textWatcher);
        editText_new_password.addTextChangedListener(textWatcher);
    }

    @Override
    public void initIntent() {

    }

    @Override
    public void initData() {

    }

    /**
     * Both buttons are handled here. Field text is re-read on every click, so the checks below see
     * the current input.
     */
    @OnClick({R.id.button_user_config, R.id.tv_check_number})
    @Override
    public void onClick(View v) {
        //获取控件中的文本
        edit_phone = editText_captcha.getText().toString().trim();//手机号码
        edit_password = editText_config_password.getText().toString().trim();//验证码
        edit_new_password = editText_new_password.getText().toString().trim();//新密码

        switch (v.getId()) {
            //获取验证码
            case R.id.tv_check_number:
                // Code-request checks run in order: empty phone, then connectivity, then format.
                // Only when all pass is getCheckNumber called.
                if (TextUtils.isEmpty(edit_phone)) {
                    ToastUtils.showToast(context, "请输入手机号");
                } else {
                    if (NetUtils.isConnected(context)) {
                        boolean checkCellphone = RegexValidateUtil.checkCellphone(edit_phone);
                        if (!checkCellphone) {
                            ToastUtils.showToast(context, "手机号格式不正确");
                        } else {
                            //调用获取验证码的接口方法
                            getCheckNumber();//调用获取验证码方法

                        }
                    } else {
                        ToastUtils.showToast(context, "当前无网络连接");
                    }
                }
                break;
            //确定
            case R.id.button_user_config:
                // Confirm checks run in order: code present, new password present, then a trimmed
                // length of 6 to 16 inclusive.
                if (StringUtils.isEmpty(edit_password)) {

                    ToastUtils.showToast(context, "请输入验证码");
                } else {
                    if (StringUtils.isEmpty(edit_new_password)) {
                        ToastUtils.showToast(context, "请输入新密码");

                    } else {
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
                        // Only state 1 with execution code 1 leads to the login screen and closes
                        // this one. Other non-null bodies only show the message.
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
        // The dialog opens first, and each callback branch dismisses it, so no response path
        // leaves it showing.
        DialogUtil.showProgressDialogWithMessage(context, "正在获取验证码");
        // The countdown starts as soon as the request is sent, before any response arrives, and it
        // runs regardless of the outcome.
        getCheckCode();
        ZhiApi.getMessage("", edit_phone, "1", new JsonResponseCallback<BizResult>() {
            @Override
            public void onFailure(String errorMsg) {
                ToastUtils.showToast(context, errorMsg);

                DialogUtil.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, BizResult body) {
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

    private void getCheckCode() {
        // The countdown lasts 60000 ms and ticks every 1000 ms. Integer division gives whole
        // seconds: with 45500 ms left the label reads "45秒后重发".
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_check_number_select.setText(millisUntilFinished / 1000 + "秒后重发");
                // The request button becomes invisible but keeps its layout space, so the label
                // can take its place and the button cannot be tapped mid-countdown.
                ViewUtils.setInVisible(tv_check_number);
                ViewUtils.setVisible(tv_check_number_select);
            }

            @Override
            public void onFinish() {
                // When the countdown finishes, the label is set to gone and the request button
                // returns.
                ViewUtils.setGone(tv_check_number_select);
                ViewUtils.setVisible(tv_check_number);
            }
        };
        countDownTimer.start();

    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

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
            String captcha = editText_captcha.getText().toString().trim();
            // The local names do not match the fields: username holds the code, password holds the
            // new password, and captcha holds the phone.
            String username = editText_config_password.getText().toString().trim();
            String password = editText_new_password.getText().toString().trim();
            if (StringUtils.notBlank(username) && StringUtils.notBlank(password)
                    && StringUtils.notBlank(captcha)) {
                button_user_config.setClickable(true);
                button_user_config.setBackgroundResource(R.drawable.selector_button_blue);
            } else {
                button_user_config.setClickable(false);
                button_user_config.setBackgroundResource(R.drawable.shape_button_gray);
            }

        }
    };

}
