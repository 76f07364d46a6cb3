/*
 * Keeps the user tab in step with the stored user and the shared unread count AppContext.readNum.
 * initData registers the broadcast receiver, fills the header and shows the dot from the stored
 * count, then asks the server for a new count. onResume and onHiddenChanged refresh the header and
 * the dot whenever the tab becomes visible. Visibility is toggled on the window view mView:
 * setvisibility when the tab shows, visibility on pause or hide. The static flag is shared with
 * the log-in screen.
 */
package com.example.zhijing.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.ui.MainActivity;
import com.example.zhijing.app.ui.UserLogin2Activity;
import com.example.zhijing.app.ui.user.SettingActivity;
import com.example.zhijing.app.ui.user.SuggestActivity;
import com.example.zhijing.app.ui.user.UserCollectionNewActivity;
import com.example.zhijing.app.ui.user.UserCouponActivity;
import com.example.zhijing.app.ui.user.UserInfoActivity;
import com.example.zhijing.app.ui.user.UserLessonsActivity;
import com.example.zhijing.app.ui.user.UserMessageActivity;
import com.example.zhijing.app.ui.user.UserOrderActivity;
import com.example.zhijing.app.ui.user.UserShareActivity;
import com.example.zhijing.app.url.UrlConfig;
import com.example.zhijing.app.user.model.UserInfo;
import com.example.zhijing.app.utils.Utils;
import com.example.zhijing.app.weight.CircleImageView;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseFragmentV4;
import com.seldeno.mayi.file.cache.Imageloader;
import com.seldeno.mayi.utils.StringUtils;

/**
 * 我的: the user centre tab. The header shows the logged-in user's avatar and name (a tap edits
 * them in UserInfoActivity), or a log-in entry; the rows open messages (with the unread red dot),
 * orders, coupons, gift lessons, the collection, the share page, feedback and the settings. Every
 * row but the settings needs a logged-in user.
 */
public class Index03Fragment extends BaseFragmentV4 implements View.OnClickListener {

    /**
     * Set to 1 when this tab opens the log-in screen, so that the log-in screen returns to
     * MainActivity on back instead of leaving the app.
     */
    public static int flag = 0;

    /**
     * Only this action is received, and it redraws the dot from the stored readNum without
     * fetching the count again.
     */
    private static final String ACTION_REFRESH_NOTICE_LIST = "com.lyre.teacher.app.module.ACTION_REFRESH_NOTICE_LIST";

    private LinearLayout mView;
    private CircleImageView iv_avatar;
    private TextView tv_name;
    private TextView tv_phone;
    private View message_dot;
    private Imageloader mImageloader;
    /**
     * Stays false until initData has run, so onHiddenChanged before then skips refreshing views
     * and an image loader that are not ready yet.
     */
    private boolean isPrepare = false;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_index03, container, false);
    }

    @Override
    public void initView(View currentView) {
        mView = (LinearLayout) currentView.findViewById(R.id.window);
        Utils.getWindowView(getContext()).setvisibility(mView);
        iv_avatar = (CircleImageView) currentView.findViewById(R.id.index03_avatar);
        tv_name = (TextView) currentView.findViewById(R.id.index03_name);
        tv_phone = (TextView) currentView.findViewById(R.id.index03_phone);
        message_dot = currentView.findViewById(R.id.index03_message_dot);
        // The dot is drawn in code as a filled red oval, so the layout needs no drawable for it.
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.parseColor("#FF3B30"));
        message_dot.setBackground(dot);

        currentView.findViewById(R.id.index03_head).setOnClickListener(this);
        currentView.findViewById(R.id.index03_message).setOnClickListener(this);
        currentView.findViewById(R.id.index03_order).setOnClickListener(this);
        currentView.findViewById(R.id.index03_coupon).setOnClickListener(this);
        currentView.findViewById(R.id.index03_lessons).setOnClickListener(this);
        currentView.findViewById(R.id.index03_collection).setOnClickListener(this);
        currentView.findViewById(R.id.index03_share).setOnClickListener(this);
        currentView.findViewById(R.id.index03_suggest).setOnClickListener(this);
        currentView.findViewById(R.id.index03_setting).setOnClickListener(this);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        mImageloader = Imageloader.getInstance(getContext());
        IntentFilter mFilter = new IntentFilter(ACTION_REFRESH_NOTICE_LIST);
        // The receiver is registered on the activity here and unregistered in onDestroy, so both
        // calls need the fragment attached.
        getActivity().registerReceiver(mReceiver, mFilter);
        setUserView();
        // The dot first shows the stored count at once, and the answer to initMessageView replaces
        // it later.
        setRed_numSign();
        initMessageView();
        isPrepare = true;
    }

    private boolean isLogin() {
        UserInfo userInfo = AppContext.getInstance().getUserInfo();
        // A stored user with a blank id counts as logged out.
        return userInfo != null && StringUtils.notBlank(userInfo.getId());
    }

    /**
     * 头部: avatar and name of the stored user, or the log-in entry when nobody is logged in.
     */
    private void setUserView() {
        if (isLogin()) {
            UserInfo userInfo = AppContext.getInstance().getUserInfo();
            String name = userInfo.getRealname();
            if (!StringUtils.notBlank(name)) {
                // If realname is blank, the username is used, and if that is blank too, the phone.
                // For example, realname "" with username "zj01" shows "zj01".
                name = StringUtils.notBlank(userInfo.getUsername()) ? userInfo.getUsername() : userInfo.getPhone();
            }
            tv_name.setText(name);
            tv_phone.setText(userInfo.getPhone());
            // The grey placeholder is set first, so a former user's picture does not stay while
            // the new one loads or when pic is blank.
            iv_avatar.setImageDrawable(new ColorDrawable(Color.parseColor("#DDDDDD")));
            if (StringUtils.notBlank(userInfo.getPic())) {
                // pic holds a path that is appended to Image_Url_Prefix.
                mImageloader.DisplayImage(UrlConfig.Image_Url_Prefix + userInfo.getPic(), iv_avatar);
            }
        } else {
            tv_name.setText("登录/注册");
            tv_phone.setText("登录后查看消息、订单和课程");
            iv_avatar.setImageDrawable(new ColorDrawable(Color.parseColor("#DDDDDD")));
        }
    }

    /**
     * Fetches the unread count into AppContext.readNum, then updates this tab's dot and the tab
     * bar's.
     */
    public void initMessageView() {
        // The request needs the username. A logged-in user with a blank username skips it and
        // keeps the old readNum.
        if (isLogin() && !TextUtils.isEmpty(AppContext.getInstance().getUserInfo().getUsername())) {
            ZhiApi.getMessageNum(AppContext.getInstance().getUserInfo().getUsername(), new JsonResponseCallback<BizResult>() {
                @Override
                public void onFailure(String errorMsg) {

                }

                @Override
                public void onSuccess(int statusCode, BizResult body) {
                    // The count is taken only when the body is present and both state and excuCode
                    // are 1. data holds the count as text, so "3" sets readNum to 3 and shows the
                    // dot. A failure leaves readNum as it was.
                    if (body != null && body.getState() == 1 && body.getExcuCode() == 1) {
                        AppContext.getInstance().readNum = Integer.parseInt(body.getData());
                        setRed_numSign();
                    }
                }
            });
        }
    }

    /**
     * The dot shows for any unread count other than 0, as on the tab bar.
     */
    public void setRed_numSign() {
        // message_dot is null until initView has run, for example when the receiver or a callback
        // fires earlier.
        if (message_dot == null) {
            return;
        }
        // The tab bar gets the same count, so both dots agree.
        MainActivity.setTabWidget(AppContext.getInstance().readNum);
        message_dot.setVisibility(AppContext.getInstance().readNum == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.index03_head:
                if (!isLogin()) {
                    // Only the header sets flag. The other rows go through Utils.toLogin and open
                    // their screen only when it returns true.
                    flag = 1;
                    startActivity(new Intent(getActivity(), UserLogin2Activity.class));
                } else {
                    startActivity(new Intent(getActivity(), UserInfoActivity.class));
                }
                break;
            case R.id.index03_message:
                if (Utils.toLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), UserMessageActivity.class));
                }
                break;
            case R.id.index03_order:
                if (Utils.toLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), UserOrderActivity.class));
                }
                break;
            case R.id.index03_coupon:
                if (Utils.toLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), UserCouponActivity.class));
                }
                break;
            case R.id.index03_lessons:
                if (Utils.toLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), UserLessonsActivity.class));
                }
                break;
            case R.id.index03_collection:
                if (Utils.toLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), UserCollectionNewActivity.class));
                }
                break;
            case R.id.index03_share:
                if (Utils.toLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), UserShareActivity.class));
                }
                break;
            case R.id.index03_suggest:
                if (Utils.toLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), SuggestActivity.class));
                }
                break;
            // Settings opens without any log-in check.
            case R.id.index03_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // statusFlag 1 (set on log-out) asks for one reload and is cleared here.
        if (AppContext.getInstance().statusFlag == 1) {
            initMessageView();
            AppContext.getInstance().statusFlag = 0;
        }
        // A hidden tab is skipped here, and onHiddenChanged refreshes it when it is shown.
        if (!isHidden()) {
            Utils.getWindowView(getContext()).setvisibility(mView);
            setUserView();
            setRed_numSign();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause, even when the tab is hidden.
        Utils.getWindowView(getContext()).visibility(mView);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            Utils.getWindowView(getContext()).visibility(mView);
        } else if (isPrepare) {
            Utils.getWindowView(getContext()).setvisibility(mView);
            setUserView();
            setRed_numSign();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared ignoring case.
            if (ACTION_REFRESH_NOTICE_LIST.equalsIgnoreCase(intent.getAction())) {
                setRed_numSign();
            }
        }
    };
}
