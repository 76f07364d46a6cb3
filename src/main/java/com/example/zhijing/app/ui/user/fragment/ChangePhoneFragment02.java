/*
 * Runs the second step of changing the account's phone number: the user types a new number,
 * requests an SMS code for it, then submits that code. Tapping the code button reads and validates
 * the number into cellPhone. It then starts a 60-second countdown that swaps the button for a
 * label and sends the code request. Tapping confirm sends the user id, the code and the stored
 * number, and closes the host activity when the server reports success. A progress dialog covers
 * each request and is dismissed in every callback branch, and onDestroyView cancels the timer so
 * ticks stop once the views are gone.
 */
package com.example.zhijing.app.ui.user.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.utils.DialogUtil;
import com.example.zhijing.app.utils.ToastUtils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseFragmentV4;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.utils.Logger;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.ViewUtils;

/**
 * 修改手机号
 */
public class ChangePhoneFragment02 extends BaseFragmentV4 implements View.OnClickListener {
    private EditText editText_phone;
    private HeaderLayout header_layout;
    private EditText editText_captcha;
    private TextView tv_check_number;
    private TextView tv_check_number_select;
    private Button button_sure;
    /**
     * Captured from the field each time the code button is tapped, even if validation then fails;
     * confirm reuses this value rather than rereading the field, and while it is still null
     * confirm stops with the empty-number toast.
     */
    private String cellPhone = null;
    private String requestCheckNumber = null;
    /**
     * Trimmed code text read on confirm and passed on to changePhone through this field.
     */
    private String checkNumber;
    /**
     * Holds the most recently started countdown so onDestroyView can cancel it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("sss", "数据进来了");
        return inflater.inflate(R.layout.fragment_change_phone02, container, false);
    }

    @Override
    public void initView(View currentView) {
        header_layout = (HeaderLayout) currentView.findViewById(R.id.header_layout);
        editText_phone = (EditText) currentView.findViewById(R.id.editText_phone);
        editText_captcha = (EditText) currentView.findViewById(R.id.editText_captcha);
        tv_check_number = (TextView) currentView.findViewById(R.id.tv_check_number);
        tv_check_number_select = (TextView) currentView.findViewById(R.id.tv_check_number_select);
        button_sure = (Button) currentView.findViewById(R.id.button_sure);
    }

    @Override
    public void initListener() {
        header_layout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
            @Override
            public void onClick() {
                // The back arrow closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
        tv_check_number.setOnClickListener(this);
        button_sure.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check_number:
                // Not trimmed, so a leading or trailing space counts toward the 11-character check
                // below.
                cellPhone = editText_phone.getText().toString();

                if (TextUtils.isEmpty(cellPhone)) {
                    ToastUtils.showToast(getActivity(), "手机号码不能为空");
                    return;
                } else if (cellPhone.length() != 11) {
                    ToastUtils.showToast(getActivity(), "请输入正确的手机号");
                    return;
                }

                if (NetUtils.isConnected(getActivity())) {
                    DialogUtil.showProgressDialogWithMessage(getActivity(), "正在获取验证码");
                    // The countdown starts as soon as the request is sent, whatever the server
                    // later answers.
                    getCheckCode();
                    ZhiApi.getMessage("", cellPhone, "2", new JsonResponseCallback<BizResult>() {

                        @Override
                        public void onSuccess(int statusCode, BizResult body) {
                            if (body != null) {
                                // Both outcomes show the server's message, so the user sees why a
                                // code was or was not sent.
                                if (body.getState() == 1 && body.getExcuCode() == 1) {
                                    ToastUtils.showToast(getActivity(), body.getMessage());
                                } else {
                                    ToastUtils.showToast(getActivity(), body.getMessage());
                                }
                                DialogUtil.dismiss();
                            } else {
                                ToastUtils.showToast(getActivity(), "失败！");
                                DialogUtil.dismiss();
                            }

                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            // Any transport failure shows the no-network text; errorMsg itself is
                            // not displayed.
                            ToastUtils.showToast(getActivity(), "当前无网络连接");
                            DialogUtil.dismiss();
                        }
                    });
                } else {
                    ToastUtils.showToast(getActivity(), "当前无网络连接");
                }
                break;
            case R.id.button_sure:
                //发起确认修改手机号码的请求
                checkNumber = editText_captcha.getText().toString().trim();

                // cellPhone comes from the last code-button tap, so confirming without ever
                // requesting a code stops here even if the phone field is filled.
                if (TextUtils.isEmpty(cellPhone)) {
                    ToastUtils.showToast(getActivity(), "手机号码不能为空");
                    return;
                } else if (TextUtils.isEmpty(checkNumber)) {
                    ToastUtils.showToast(getActivity(), "验证码不能为空！");
                    return;
                }
                changePhone();
                break;
        }
    }

    /**
     * 开始修改手机号
     */
    private void changePhone() {
        if (NetUtils.isConnected(getActivity())) {
            DialogUtil.showProgressDialogWithMessage(getActivity(), "正在修改手机号");
            // The user id comes from the logged-in user held by AppContext, so this call expects a
            // user to be stored there.
            ZhiApi.checkPhoneCode(AppContext.getInstance().getUserInfo().getId(), checkNumber, cellPhone, new JsonResponseCallback<BizResult>() {
                @Override
                public void onSuccess(int statusCode, BizResult body) {
                    Logger.e("TAG", "==========" + JSON.toJSONString(body));
                    // The dialog is dismissed before the body is inspected, so every outcome,
                    // including a null body, closes it.
                    DialogUtil.dismiss();
                    if (body != null) {
                        if (body.isState() == 1 && body.getExcuCode() == 1) {
                            ToastUtils.showToast(getActivity(), body.getMessage());
                            // The response can arrive after the fragment is detached, when
                            // getActivity() returns null, so finish is guarded.
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        } else {
                            ToastUtils.showToast(getActivity(), body.getMessage());
                        }
                    } else {
                        ToastUtils.showToast(getActivity(), "失败！");
                    }

                }

                @Override
                public void onFailure(String errorMsg) {
                    DialogUtil.dismiss();
                    ToastUtils.showToast(getActivity(), "当前无网络连接");
                }
            });
        } else {
            ToastUtils.showToast(getActivity(), "当前无网络连接");
        }

    }

    /**
     * 获取验证码，在按钮上显示剩余的有效时长
     */
    private void getCheckCode() {
        // 60,000 ms in total with a tick every 1,000 ms.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Integer division truncates: at 59,400 ms left the label shows 59 before the
                // resend text. While the label is shown the code button is INVISIBLE, which also
                // stops it taking taps until onFinish.
                tv_check_number_select.setText(millisUntilFinished / 1000 + "秒后重发");
                ViewUtils.setInVisible(tv_check_number);
                ViewUtils.setVisible(tv_check_number_select);

            }

            @Override
            public void onFinish() {
                // Hides the label and shows the button again so a new code can be requested.
                ViewUtils.setGone(tv_check_number_select);
                ViewUtils.setVisible(tv_check_number);
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onDestroyView() {
        // Cancelling here keeps pending ticks from touching destroyed views; nulling the field
        // makes a repeated call do nothing.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroyView();
    }
}
