/*
 * Runs the first step of changing the bound phone number: a code is sent to the current number and
 * checked before moving on. The number is taken from the signed-in user's info and shown
 * read-only. Tapping the send text starts a 60-second countdown that swaps it for a timer label
 * and asks the server to send a code. Tapping next checks the entered code with the server and, on
 * success, opens the Change_Phone2 page and closes this activity. onDestroy cancels the countdown
 * held in timer.
 */
package com.example.zhijing.app.ui.user.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.SimpleBackPage;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.utils.DialogUtil;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.UIHelper;
import com.example.zhijing.app.utils.Utils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseFragmentV4;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.ViewUtils;

public class ChangePhoneFragment extends BaseFragmentV4 implements View.OnClickListener {
    private LinearLayout mView;
    private HeaderLayout header_layout;//头部
    private String cellPhone = null;
    private String requestCheckNumber = null;

    private TextView textView_phone;//手机号
    private EditText editText_captcha;//验证码
    private TextView tv_check_number;//发送该手机的验证码文本
    private TextView tv_check_number_select;//定时器文本
    private Button btn_next;//下一步
    /**
     * The trimmed code from the input box, set on a next tap and sent by getVerify.
     */
    private String checkNumber;
    /**
     * Holds the most recently started countdown so onDestroy can cancel it.
     */
    private CountDownTimer timer;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_phone01, container, false);
    }

    @Override
    public void initView(final View currentView) {
        mView = (LinearLayout) currentView.findViewById(R.id.window);
        Utils.getWindowView(getContext()).setvisibility(mView);
        header_layout = (HeaderLayout) currentView.findViewById(R.id.header_layout);
        textView_phone = (TextView) currentView.findViewById(R.id.textView_phone);//手机号
        editText_captcha = (EditText) currentView.findViewById(R.id.editText_captcha);//验证码
        tv_check_number = (TextView) currentView.findViewById(R.id.tv_check_number);//发送验证码文本
        tv_check_number_select = (TextView) currentView.findViewById(R.id.tv_check_number_select);//定时器文本
        btn_next = (Button) currentView.findViewById(R.id.btn_next);
        // Filled from the cached user info; the send-code handler reads the number back from this
        // view.
        textView_phone.setText(AppContext.getInstance().getUserInfo().getPhone());//设置手机号的显示
    }

    @Override
    public void initListener() {
        header_layout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
            @Override
            public void onClick() {
                getActivity().finish();
            }
        });
        tv_check_number.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_check_number:
                cellPhone = textView_phone.getText().toString().trim();
                if (TextUtils.isEmpty(cellPhone)) {
                    ToastUtils.showToast(getActivity(), "手机号码不能为空");
                } else {
                    // Offline, no code is requested, no countdown starts and no message is shown.
                    if (NetUtils.isConnected(getActivity())) {
                        DialogUtil.showProgressDialogWithMessage(getActivity(), "正在获取验证码");
                        // The countdown starts before the server answers, so it runs even if
                        // sending the code fails.
                        getCheckCode();
                        ZhiApi.getMessage("", cellPhone, "1", new JsonResponseCallback<BizResult>() {
                            @Override
                            public void onSuccess(int statusCode, BizResult body) {
                                // Both outcomes show the server message and close the dialog; only
                                // the wording differs.
                                if (body.getState() == 1 && body.getExcuCode() == 1) {
                                    ToastUtils.showToast(getActivity(), body.getMessage());
                                    DialogUtil.dismiss();
                                }else{
                                    ToastUtils.showToast(getActivity(), body.getMessage());
                                    DialogUtil.dismiss();
                                }
                            }

                            @Override
                            public void onFailure(String errorMsg) {
                                ToastUtils.showToast(getActivity(), errorMsg);
                                DialogUtil.dismiss();
                            }
                        });
                    }
                }
                break;
            case R.id.btn_next:
                checkNumber = editText_captcha.getText().toString().trim();
                if (TextUtils.isEmpty(checkNumber)) {
                    ToastUtils.showToast(getActivity(), "验证码不能为空！");
                } else {
                    getVerify();
                }
                break;
            default:
                break;
        }

    }

    /**
     * 验证码60秒倒计时
     */
    private void getCheckCode() {

        timer = new CountDownTimer(60 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, truncated: 59500 ms remaining displays "59秒后重发".
                tv_check_number_select.setText((millisUntilFinished / 1000) + "秒后重发");
                // Hides the send text while the countdown runs so the code cannot be requested
                // again until onFinish.
                ViewUtils.setInVisible(tv_check_number);
                ViewUtils.setVisible(tv_check_number_select);
            }

            public void onFinish() {
                // The timer label becomes gone while the send text becomes visible again.
                ViewUtils.setGone(tv_check_number_select);
                ViewUtils.setVisible(tv_check_number);
            }

        }.start();
    }

    /**
     * 校验输入的验证码
     */
    public void getVerify() {
        // Sends the number shown on screen together with the entered code; no network check or
        // progress dialog comes first here.
        ZhiApi.verifyPhone(textView_phone.getText().toString().trim(), checkNumber, new JsonResponseCallback<BizResult>() {
            @Override
            public void onSuccess(int statusCode, BizResult body) {
                // Only state 1 with code 1 moves on; a null body shows no message.
                if (body != null && (body.getState() == 1) && (body.getExcuCode() == 1)) {
                    if (getActivity() != null) {
                        // The next page is opened before this activity finishes, and only while
                        // the fragment is still attached.
                        UIHelper.showSimpleBack(getActivity(), SimpleBackPage.Change_Phone2);
                        getActivity().finish();
                    }
                } else if (body != null) {
                    ToastUtils.showToast(getActivity(), body.getMessage());
                }
                // Runs on every success reply, closing any progress dialog left open by a code
                // request.
                DialogUtil.dismiss();
            }

            @Override
            public void onFailure(String errorMsg) {
                ToastUtils.showToast(getActivity(), "当前无网络连接");
                DialogUtil.dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.getWindowView(getContext()).setvisibility(mView);
    }

    @Override
    public void onDestroy() {
        // Cancelling stops onTick from updating views after the fragment is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
