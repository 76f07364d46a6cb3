/*
 * Shows the logged-in user's coupons in a paged list, either for browsing or for picking one while
 * paying for a course. The "couponSele" extra sets the mode: when it is 1, the server is asked for
 * coupons usable on the given course id and type; otherwise it is asked for the user's coupon list
 * with status "1". The list base class asks for each page through sendRequestData and hands the
 * reply to parseList, which shows or hides the empty-state layout. The empty-state button, and a
 * tap on the row after the data rows, open UserFCouponActivity.
 */
package com.example.zhijing.app.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.fragment.details.adapter.CouponAdapter;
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
import com.seldeno.mayi.utils.ViewUtils;

@ContentView(R.layout.activity_user_coupon)
public class UserCouponActivity extends BaseListActivity<CouponModel> implements AdapterView.OnItemClickListener {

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
    @ViewInject(R.id.listview)
    private ListView listview;

    private int flagSele;// 0:不显示选择(在我的界面查看优惠券) 1：显示选择
    private String courseId;// 课程Id
    private int courseType;// 课程类型
    private String uid;
    /**
     * Passed to CouponAdapter together with uid and flagSele. It defaults to 0 when the intent
     * carries no "couponindex" extra.
     */
    private int couponindex;

    @Override
    protected void abnormal_login(int errorCode) {
        super.abnormal_login(errorCode);
        ErrorUtils.errorDispose(errorCode);

    }

    private CouponAdapter adapter;

    @Override
    protected ListBaseAdapter<CouponModel> getListAdapter() {
        // The adapter is kept in a field because onItemClick compares the tapped position with its
        // data size. It reads uid, flagSele and couponindex, so they only hold intent values if
        // initIntent has already run.
        adapter = new CouponAdapter(context, uid, flagSele, couponindex);
        return adapter;

    }

    @Override
    public void initIntent() {
        // getUserInfo() is dereferenced directly, so a logged-in user must exist when this runs.
        uid = AppContext.getInstance().getUserInfo().getId();
        // Missing extras fall back to 0, so a plain launch opens browse mode with coupon index 0.
        flagSele = getIntent().getIntExtra("couponSele", 0);
        courseId = getIntent().getStringExtra("courseId");
        courseType = getIntent().getIntExtra("courseType", 0);
        couponindex = getIntent().getIntExtra("couponindex", 0);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void initListener() {
        super.initListener();
        // setvisibility(mView) is called here and in onResume, and onPause calls visibility(mView)
        // instead.
        Utils.getWindowView(this).setvisibility(mView);

        headerLayout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {

            @Override
            public void onClick() {
                finish();

            }
        });

        // Shown inside the empty-state layout. It opens the list that requests status "2" coupons.
        btn_coupon_nodate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserFCouponActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate. UserFCouponActivity sets the same inherited field to 2.
        listFoot = 1;

    }

    @Override
    protected void sendRequestData() {
        super.sendRequestData();
        // When offline, no request is sent. The loading state is ended and the empty layout is
        // shown instead.
        if (NetUtils.isConnected(context)) {
            if (flagSele == 1) {
                // Integer.parseInt needs a numeric "courseId" extra in selection mode. A null or
                // non-numeric value throws NumberFormatException here.
                ZhiApi.couponOfPaymentT(AppContext.getInstance().getUserInfo()
                        .getId(), Integer.parseInt(courseId), courseType,
                        mCurrentPage, getPageSize(), mHandler);
            } else {
                // The status argument "1" is what separates this list from UserFCouponActivity,
                // which passes "2".
                ZhiApi.couponList(mCurrentPage, getPageSize(), AppContext
                        .getInstance().getUserInfo().getId(), "1", mHandler);
            }
        } else {
            executeOnLoadFinish();
            noDate(false);
        }

    }

    @Override
    protected ListEntity<CouponModel> parseList(String s) throws Exception {
        // A null parse result shows the empty layout and returns null. A parsed list with no items
        // also shows it, and a non-empty list hides it.
        CouponList entityList = JsonParseUtils.fromJson(s, CouponList.class);
        if (entityList != null) {
            // getList() is called without a null check, so a parsed CouponList must carry a list.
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

    /**
     * true only hides the empty layout. false first sets its image and text, then makes it
     * visible.
     */
    private void noDate(boolean flag) {
        if (flag) {
            ViewUtils.setGone(coupon_nodate_layout);
        } else {
            img_error_layout.setBackgroundResource(R.drawable.coupon_not);
            tv_error_layout.setText(getResources().getString(R.string.string_coupon_nothing));
            ViewUtils.setVisible(coupon_nodate_layout);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position,
                            long id) {
        super.onItemClick(parent, v, position, id);
        //底部TextView也有监听事件会去，所以加限制
        if (position >= adapter.getData().size()) {
            Intent intent = new Intent(context, UserFCouponActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        // This is a static field, so setting it to 7 affects every ListBaseAdapter. It is reset
        // before the base teardown runs.
        ListBaseAdapter.STATE_NO_MORE_SIGN = 7;
        super.onDestroy();
        // The refresh broadcast is sent only when CouponAdapter's static selMap has been created.
        if (CouponAdapter.selMap != null) {
            context.sendBroadcast(new Intent("com.lyre.teacher.app.module.personal.ACTION_REFRESH_NOTICE_LIST"));
        }
    }

    @Override
    protected void boughtReceiver() {
        super.boughtReceiver();
        // After the base handling, the empty-state layout is shown with its image and text.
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
        // The current page is re-requested on resume only when the shared AppContext.statusFlag is
        // 1.
        if (AppContext.getInstance().statusFlag == 1) {
            sendRequestData();
        }
        Utils.getWindowView(this).setvisibility(mView);
    }

}
