/*
 * Shows a second paged list of the user's coupons by requesting status "2", with the header titled
 * from the coupon_title_fail string. It follows the same flow as UserCouponActivity: the base
 * class asks for each page through sendRequestData, and parseList decodes a CouponList. Unlike
 * that screen, noDate here only fills in the empty-state image and text and never changes the
 * layout's visibility. There is no item-click handling beyond the base class.
 */
package com.example.zhijing.app.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.fragment.details.adapter.CouponFAdapter;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.user.model.CouponList;
import com.example.zhijing.app.user.model.CouponModel;
import com.example.zhijing.app.utils.ErrorUtils;
import com.example.zhijing.app.utils.Utils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseListActivity;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.base.model.ListEntity;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.ui.widget.LoadingLayout;
import com.seldeno.mayi.utils.JsonParseUtils;
import com.seldeno.mayi.utils.NetUtils;

@ContentView(R.layout.activity_user_coupon)
public class UserFCouponActivity  extends BaseListActivity<CouponModel> {

    @ViewInject(R.id.header)
    private HeaderLayout headerLayout;
    @ViewInject(R.id.btn_coupon_nodate)
    private Button btn_coupon_nodate;
    @ViewInject(R.id.loading_layout)
    private LoadingLayout LoadingLayout;
    @ViewInject(R.id.coupon_nodate_layout)
    private LinearLayout coupon_nodate_layout;
    @ViewInject(R.id.tv_error_layout)
    private TextView tv_error_layout;
    @ViewInject(R.id.img_error_layout)
    private ImageView img_error_layout;

    private String uid;


    @Override
    protected void abnormal_login(int errorCode) {
        super.abnormal_login(errorCode);
        ErrorUtils.errorDispose(errorCode);

    }

    @Override
    protected ListBaseAdapter<CouponModel> getListAdapter() {
        // The adapter is built from the context alone; no user id or selection state reaches it.
        return new CouponFAdapter(context);
    }


    @Override
    public void initIntent() {
        // No extras are read here. The method only sets the header title, so the intent stored by
        // onNewIntent is not consumed by this class.
        headerLayout.setMidText(getResources().getString(R.string.coupon_title_fail));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void initListener() {
        super.initListener();
        // Paired with visibility(mView) in onPause and setvisibility(mView) again in onResume.
        Utils.getWindowView(this).setvisibility(mView);

        headerLayout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {

            @Override
            public void onClick() {
                finish();

            }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate. UserCouponActivity uses 1 for the same inherited field.
        listFoot = 2;
    }

    @Override
    protected void sendRequestData() {
        super.sendRequestData();
        if (NetUtils.isConnected(context)) {
            // Same call as the browse mode of UserCouponActivity, but with status "2". The user id
            // comes from AppContext without a null check.
            ZhiApi.couponList(mCurrentPage, getPageSize(), AppContext
                    .getInstance().getUserInfo().getId(), "2", mHandler);

        } else {
            // When offline, loading ends without a request and the empty-state text is filled in.
            executeOnLoadFinish();
            noDate(false);
        }

    }

    @Override
    protected ListEntity<CouponModel> parseList(String s) throws Exception {
        // A null result or an empty list both lead to noDate(false). getList() must be non-null on
        // a parsed result.
        CouponList entityList = JsonParseUtils.fromJson(s, CouponList.class);
        if (entityList != null) {
            if (entityList.getList().size() == 0) {// 无优惠券信息
                noDate(false);
            } else {
                noDate(true);
            }

        } else {
            noDate(false);
            entityList = null;
        }

        return entityList;
    }

    private void noDate(boolean flag) {
        // Only false does anything: it sets the image and text. true leaves the layout untouched,
        // and visibility is never changed here.
        if (!flag) {
            img_error_layout.setBackgroundResource(R.drawable.coupon_not);
            tv_error_layout.setText(getResources().getString(R.string.string_coupon_nothing));

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position,
                            long id) {
        super.onItemClick(parent, v, position, id);
    }

    @Override
    public void onDestroy() {
        // Resets the static ListBaseAdapter.STATE_NO_MORE_SIGN, which every ListBaseAdapter
        // shares, before the base teardown runs.
        ListBaseAdapter.STATE_NO_MORE_SIGN = 7;
        super.onDestroy();
    }

    @Override
    protected void boughtReceiver() {
        super.boughtReceiver();
        noDate(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.getWindowView(this).visibility(mView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the current page only while AppContext.statusFlag is 1.
        if (AppContext.getInstance().statusFlag == 1) {
            sendRequestData();
        }
        Utils.getWindowView(this).setvisibility(mView);
    }
}
