/*
 * About screen that requests customer-service details on every onResume. It parses them into the
 * about field and shows the phone, email and public account text. Tapping the about row opens the
 * agreement in JumpWebView, and tapping the phone row opens a confirm dialog that places a call.
 * Both taps send users without stored UserInfo to UserLogin2Activity instead.
 */
package com.example.zhijing.app.ui.user;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.detail.JumpWebView;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.ui.UserLogin2Activity;
import com.example.zhijing.app.user.model.AboutInfoModel;
import com.example.zhijing.app.utils.DeleteDialog;
import com.example.zhijing.app.utils.DialogUtils;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.Utils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseActivity;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.OnClick;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.StringUtils;

/**
 * 关于我们
 *
 */
@ContentView(R.layout.activity_user_about)
public class AboutActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.header)
    private HeaderLayout headerLayout;
    @ViewInject(R.id.lin_server_about)
    private LinearLayout lin_server_about;//关于布局
    @ViewInject(R.id.tv_server_number)
    private TextView tv_server_number;//电话
    @ViewInject(R.id.tv_server_email)
    private TextView tv_server_email;//邮箱
    @ViewInject(R.id.tv_server_tencent)
    private TextView tv_server_tencent;//微信公众号
    @ViewInject(R.id.lin_server_numer)
    private LinearLayout lin_server_numer;
    //数据
    private AboutInfoModel about;
    /**
     * Kept in a field so the dialog's own click handler can dismiss it; each setDialog call
     * replaces it.
     */
    private DeleteDialog callDialig = null;

    @Override
    public void initListener() {
        headerLayout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
            @Override
            public void onClick() {
                AboutActivity.this.finish();
            }
        });
    }

    @Override
    public void initIntent() {
        // Attaching the listeners directly routes taps on both rows to onClick below.
        lin_server_about.setOnClickListener(this);
        lin_server_numer.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onResume() {
        // Fetching on every resume refreshes the details after returning from login or another
        // screen.
        super.onResume();
        // 获取客服信息
        getServerInfo();
    }

    @OnClick({R.id.lin_server_about, R.id.lin_server_numer})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_server_about:
                if (AppContext.getInstance().getUserInfo() ==null){
                    startActivity(new Intent(context, UserLogin2Activity.class));
                }else {
                    // about is null until a fetch succeeds, so a tap before that, or with a blank
                    // agreement, does nothing.
                    if (about != null && StringUtils.notBlank(about.getAgreement())) {
                        Intent intent = new Intent(context, JumpWebView.class);
                        intent.putExtra("title", context.getString(R.string.setting_about_menu_01));
                        intent.putExtra("contact", about.getAgreement());
                        context.startActivity(intent);
                    }
                }
                break;
            case R.id.lin_server_numer:
                if (AppContext.getInstance().getUserInfo() ==null){
                    startActivity(new Intent(context, UserLogin2Activity.class));
                }else {
                    // The number is read from the label as displayed, so it stays empty, and no
                    // dialog opens, until a fetch has filled it.
                    String ser_number = tv_server_number.getText().toString();
                    if (StringUtils.notBlank(ser_number)) {
                        setDialog(ser_number);
                    }
                }
                break;
        }
    }

    /**
     * 取客服信息
     */
    public void getServerInfo() {
        if (NetUtils.isConnected(AboutActivity.this)) {
            ZhiApi.getNumber(new JsonResponseCallback<BizResult>() {
                @Override
                public void onSuccess(int statusCode, BizResult body) {
                    if (body != null && body.getState() == 1 && body.getExcuCode() == 1) {
                        // The data field holds a JSON object whose "value" entry is itself a JSON
                        // string, so it is parsed a second time into AboutInfoModel.
                        JSONObject json = JSON.parseObject(body.getData());
                        String value = json.getString("value");
                        about = JSON.parseObject(value, AboutInfoModel.class);
                        tv_server_number.setText(about.getPhone());
                        tv_server_email.setText(about.getEmail());
                        tv_server_tencent.setText(about.getWechatPublic());
                    }
                }
                // Failures are ignored, so the labels keep whatever text they held before.
                @Override
                public void onFailure(String errorMsg) {
                }
            });
        }
    }

    public void setDialog(final String server_numer) {
        // The cancel label comes from the com.coobar.base resources. Dialog button1 cancels,
        // button2 places the call.
        callDialig = DialogUtils.showDeleteDialog(context, server_numer, getResources().getString(com.coobar.base.R.string.cancel), getResources().getString(R.string.text_message_call), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case com.coobar.base.R.id.iknow_alert_dialog_button1:
                        callDialig.dismiss();
                        break;
                    case com.coobar.base.R.id.iknow_alert_dialog_button2:
                        // The call is placed only when readSIMCard reports true; otherwise a
                        // failure toast appears. The dialog closes in both cases.
                        if (Utils.readSIMCard(context)) {
                            Intent intent2 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + server_numer));
                            // ACTION_CALL dials at once, with no dialer confirmation, and the
                            // intent is started in a new task.
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent2);
                        } else {
                            ToastUtils.showToast(context, "呼叫失败");
                        }
                        callDialig.dismiss();
                        break;
                }
            }
        });
        callDialig.show();
    }
}
