/*
 * Runs the first registration step: the user enters a phone number, requests an SMS code, and
 * moves on once the server accepts the pair. A TextWatcher on both fields enables the next button
 * and shows each field's clear button only while it holds text. Every click first rereads both
 * fields, storing the phone in a field, then branches on the view id. getCheckNumber and
 * requestUser send that stored phone. When verification passes, Regedit2Activity is started with
 * the code and phone as extras, while the QQ and WeChat icons hand off to ShareUtil.
 */
package com.example.zhijing.app.ui.user.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.ui.Regedit2Activity;
import com.example.zhijing.app.utils.DialogUtil;
import com.example.zhijing.app.utils.ShareUtil;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.Utils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseFragmentV4;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.RegexValidateUtil;
import com.seldeno.mayi.utils.StringUtils;
import com.seldeno.mayi.utils.ViewUtils;

/**
 * 显示界面
 */
public class RegisterFragment extends BaseFragmentV4 implements View.OnClickListener {
    private EditText et_phone;
    private EditText et_code;

    private TextView tv_code;
    private RelativeLayout clear_phone;
    private RelativeLayout clear_code;

    private Button bt_next;

    private ImageView iv_qq;
    private ImageView iv_wx;
    /**
     * Refreshed from the field at the start of every click and read later by getCheckNumber and
     * requestUser, including inside their callbacks.
     */
    private String phone;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the fragment's context rather than the passed inflater; container is used
        // only for layout params because attachToRoot is false.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_register, container, false);
        return view;
    }

    @Override
    public void initView(View currentView) {
        et_phone = (EditText) currentView.findViewById(R.id.register__phone);
        et_code = (EditText) currentView.findViewById(R.id.register_et_code);

        tv_code = (TextView) currentView.findViewById(R.id.register_tv_code);
        clear_phone = (RelativeLayout) currentView.findViewById(R.id.register_clearPhone);
        clear_code = (RelativeLayout) currentView.findViewById(R.id.register_clearCode);

        bt_next = (Button) currentView.findViewById(R.id.register_next);

        iv_qq = (ImageView) currentView.findViewById(R.id.register_qq);
        iv_wx = (ImageView) currentView.findViewById(R.id.register_wx);

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        tv_code.setOnClickListener(this);
        clear_phone.setOnClickListener(this);
        clear_code.setOnClickListener(this);
        bt_next.setOnClickListener(this);
        iv_qq.setOnClickListener(this);
        iv_wx.setOnClickListener(this);
        // One watcher serves both fields because its check reads both fields rather than the
        // edited text.
        et_phone.addTextChangedListener(watcher);
        et_code.addTextChangedListener(watcher);

    }

    @Override
    public void onClick(View v) {
        // Both fields are read on every click, even for the clear buttons, so phone mirrors the
        // field whenever a request is sent.
        String code = et_code.getText().toString().trim();
        phone = et_phone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.register_clearPhone://清除手机号码栏
                et_phone.setText("");
                break;
            case R.id.register_tv_code://点击获取验证码
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(getActivity(), "请输入手机号");
                } else {
                    if (NetUtils.isConnected(getActivity())) {
                        // The format check runs only after the empty and connectivity checks pass;
                        // a bad format shows its toast without sending the request.
                        boolean checkCellphone = RegexValidateUtil.checkCellphone(phone);
                        if (checkCellphone) {
                            // Called with the code button before the request is sent, so it runs
                            // whatever the server answers.
                            Utils.getCodeTime(tv_code);
                            //发起获取验证码的请求
                            getCheckNumber();
                        } else {
                            ToastUtils.showToast(getActivity(), "手机号格式不正确");
                        }
                    } else {
                        ToastUtils.showToast(getActivity(), "当前无网络连接");
                    }
                }
                break;
            case R.id.register_clearCode://清除验证码编辑框
                et_code.setText("");
                break;
            case R.id.register_next://下一步
                // Both values were trimmed above, so a field holding only spaces counts as empty.
                if (StringUtils.isEmpty(phone)) {
                    ToastUtils.showToast(getActivity(), "请输入手机号");
                } else if (StringUtils.isEmpty(code)) {
                    ToastUtils.showToast(getActivity(), "请输入验证码");
                } else if (StringUtils.notBlank(code)) {
                    //请求是否用户，验证码是否正确
                    requestUser(code);
                }
                break;
            case R.id.register_wx://微信
                ShareUtil.qqWxLogin(1, getActivity());
                break;
            case R.id.register_qq://QQ
                ShareUtil.qqWxLogin(2, getActivity());
                break;
        }

    }

    /**
     * 获取验证码
     */
    public void getCheckNumber() {
        // Each callback branch dismisses this dialog, including a null body and transport failure.
        DialogUtil.showProgressDialogWithMessage(getActivity(), "正在获取验证码");
        ZhiApi.getMessage("", phone, "2", new JsonResponseCallback<BizResult>() {

            @Override
            public void onSuccess(int statusCode, BizResult body) {
                if (body != null) {
                    if (body.isState() == 1 && body.getExcuCode() == 1) {//请求成功
                        ToastUtils.showToast(getActivity(), body.getMessage());
                        DialogUtil.dismiss();
                    } else {//发送验证码失败
                        ToastUtils.showToast(getActivity(), body.getMessage());
                        DialogUtil.dismiss();
                    }
                } else {
                    ToastUtils.showToast(getActivity(), "失败！");
                    DialogUtil.dismiss();
                }

            }

            @Override
            public void onFailure(String errorMsg) {
                // Shows the callback's own error text rather than a fixed message.
                ToastUtils.showToast(getActivity(), errorMsg);
                DialogUtil.dismiss();
            }
        });
    }

    /**
     * Although it sits after initListener in the source, this field initializer runs at
     * construction, so the watcher exists before initListener attaches it.
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads both fields instead of using s, so the result is the same whichever field
            // changed; the local phone shadows the field and leaves it untouched.
            String phone = et_phone.getText().toString().trim();
            String password = et_code.getText().toString().trim();
            // Both must be non-blank: a filled phone with an empty code leaves the button
            // unclickable with the normal background.
            if (StringUtils.notBlank(phone) && StringUtils.notBlank(password)) {
                bt_next.setClickable(true);
                bt_next.setBackgroundResource(R.drawable.login_btn_selected);
            } else {
                bt_next.setClickable(false);
                bt_next.setBackgroundResource(R.drawable.login_btn_noarmal);
            }
            // Each clear button shows only while its own field has non-blank text.
            if (StringUtils.notBlank(phone)) {
                ViewUtils.setVisible(clear_phone);
            } else {
                ViewUtils.setGone(clear_phone);
            }

            if (StringUtils.notBlank(password)) {
                ViewUtils.setVisible(clear_code);
            } else {
                ViewUtils.setGone(clear_code);
            }
        }
    };

    /**
     * 验证手机号
     *
     * @param editText_request 手机验证码
     */
    public void requestUser(final String editText_request) {
        // No progress dialog covers this request; phone is the value captured by the click that
        // led here.
        ZhiApi.verifyPhone(phone, editText_request, new JsonResponseCallback<BizResult>() {
            @Override
            public void onSuccess(int statusCode, BizResult body) {
                // On success the code and phone go to the next registration screen as the "code"
                // and "phone" extras, and this fragment is not finished.
                if (body.getState() == 1 && body.getExcuCode() == 1) {//验证通过

                    Intent i = new Intent(getActivity(), Regedit2Activity.class);
                    i.putExtra("code", editText_request);
                    i.putExtra("phone", phone);
                    startActivity(i);
                } else {
                    // Any other state or execution code shows the server's message and keeps the
                    // user on this screen.
                    ToastUtils.showToast(getActivity(), body.getMessage());
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                ToastUtils.showToast(getActivity(), errorMsg);
            }
        });
    }
}
