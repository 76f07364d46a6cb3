/*
 * Lets a signed-in user change the login password by entering the old password and the new one
 * twice. A TextWatcher on the new-password field lets only ASCII letters and digits be typed at
 * the end of the text. Tapping the next button runs checkPassword, which shows the first failing
 * rule as a toast or, if every rule passes, calls changePassword to send the user id with the old
 * and new passwords. A success reply shows the server message and closes the activity. initView
 * must run before onResume, because both apply the shared window view to mView.
 */
package com.example.zhijing.app.ui.user.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.utils.DialogUtil;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.Utils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseFragmentV4;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.StringUtils;

public class ChangePasswordFragment extends BaseFragmentV4 implements View.OnClickListener {

    private LinearLayout mView;
    private HeaderLayout header_layout;//头部
    private String cellPhone = null;//手机号
    private String requestCheckNumber = null;//验证码
    private EditText editText_password;//新登录密码
    private EditText editText_againpsw;//确认登录密码
    private EditText ed_pass;//原密码
    private Button btn_next;//下一步
    /**
     * Set by checkPassword and read later by changePassword, so the request carries the value
     * checked at that moment.
     */
    private String old_password;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_password, container, false);
    }

    @Override
    public void initView(final View currentView) {
        mView = (LinearLayout) currentView.findViewById(R.id.window);
        // Applies the app-wide window view helper to the root container; onResume applies it
        // again.
        Utils.getWindowView(getContext()).setvisibility(mView);
        header_layout = (HeaderLayout) currentView.findViewById(R.id.header_layout);
        ed_pass = (EditText) currentView.findViewById(R.id.ed_password);//原密码
        editText_password = (EditText) currentView.findViewById(R.id.editText_password);//新密码
        editText_againpsw = (EditText) currentView.findViewById(R.id.editText_againpsw);//第二次密码
        btn_next = (Button) currentView.findViewById(R.id.btn_next);//下一步
        btn_next.setOnClickListener(this);
        editText_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable edt) {
                try {
                    String temp = edt.toString();
                    // On empty text this throws StringIndexOutOfBoundsException, which the empty
                    // catch swallows, so clearing the field does not hit the delete path.
                    String tem = temp.substring(temp.length() - 1, temp.length());
                    char[] temp2 = tem.toCharArray();
                    int mid = temp2[0];
                    if ((mid >= 48 && mid <= 57) || (mid >= 65 && mid <= 90) || (mid >= 97 && mid <= 122)) {

                    } else {
                        ToastUtils.showToast(getActivity(), "请输入规范");
                        // The delete runs this watcher again on the shorter text, where the new
                        // last character has already passed the check.
                        edt.delete(temp.length() - 1, temp.length());
                    }
                } catch (Exception e) {
                }

            }
        });
    }

    @Override
    public void initListener() {
        // The header's left icon closes the hosting activity without saving anything.
        header_layout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
            @Override
            public void onClick() {
                getActivity().finish();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                checkPassword();
                break;
            default:
                break;
        }

    }

    /**
     * 检查输入的密码是否合理
     */
    private void checkPassword() {
        // All three inputs are trimmed, so leading and trailing spaces never count toward the
        // six-character minimum.
        String password = editText_password.getText().toString().trim();
        String againpsw = editText_againpsw.getText().toString().trim();
        old_password = ed_pass.getText().toString().trim();
        // The checks run in order and only the first failure is reported: old "x", new "abc12",
        // confirm "abc12" stops at the length rule because 5 < 6.
        if (TextUtils.isEmpty(old_password)) {
            ToastUtils.showToast(getActivity(), "原密码不能为空!");
        } else if (StringUtils.isEmpty(password)) {
            ToastUtils.showToast(getActivity(), "新密码不能为空！");
        } else if (password.length() < 6) {
            ToastUtils.showToast(getActivity(), "新密码不能少于六个字符！");
        } else if (StringUtils.isEmpty(againpsw)) {
            ToastUtils.showToast(getActivity(), "确认密码不能为空！");
        } else if (againpsw.length() < 6) {
            // The confirmation is length-checked with the same message as the new password, before
            // the two are compared.
            ToastUtils.showToast(getActivity(), "新密码不能少于六个字符！");
        } else if (!password.equals(againpsw)) {
            ToastUtils.showToast(getActivity(), "两次密码不一致，请重新输入！");
        } else {
            // Only reached when both new entries have at least six characters and are equal.
            changePassword(password);
        }
    }

    /**
     * 修改密码
     *
     * @param password
     */
    private void changePassword(String password) {
        // Reads the phone and id from the cached user info, so a user must be signed in or
        // getUserInfo() may fail.
        cellPhone = AppContext.getInstance().getUserInfo().getPhone();
        String id = AppContext.getInstance().getUserInfo().getId();
        // Offline, no request is sent and only the no-network toast appears.
        if (NetUtils.isConnected(getActivity())) {
            // The progress dialog opened here is dismissed at the start of both callbacks.
            DialogUtil.showProgressDialogWithMessage(getActivity(), "正在修改密码");
            ZhiApi.changeCommitPassword(id, old_password, password, new JsonResponseCallback<BizResult>() {
                @Override
                public void onSuccess(int statusCode, BizResult body) {
                    DialogUtil.dismiss();
                    // State 1 with execution code 1 counts as success: the server message is shown
                    // and the activity is finished if the fragment is still attached.
                    if (body.getState() == 1 && body.getExcuCode() == 1) {
                        int type = body.getState();
                        if (type == 0) {
                            ToastUtils.showToast(getActivity(), body == null ? "失败！" : body.getMessage());
                        } else {
                            if (body != null) {
                                ToastUtils.showToast(getActivity(), body.getMessage());
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            } else {
                                ToastUtils.showToast(getActivity(), body == null ? "失败！" : body.getMessage());
                            }
                        }
                    } else if(body.getState() == 1 && body.getExcuCode() == 0){
                        ToastUtils.showToast(getActivity(), body == null ? "失败！" : body.getMessage());
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    DialogUtil.dismiss();
                    // Any request failure is reported as no network connection, whatever errorMsg
                    // holds.
                    ToastUtils.showToast(getActivity(), "当前无网络连接");
                }
            });
        } else {
            ToastUtils.showToast(getActivity(), "当前无网络连接");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the window view helper again each time the fragment comes back to the
        // foreground.
        Utils.getWindowView(getContext()).setvisibility(mView);
    }
}
