/*
 * Shows the detail screen for one salon. It reads salonId, courseId and flag from the launching
 * Intent, asking OpenInstallUtil for the course id when the extra is empty, and hosts a single
 * SalonFragment in a ViewPager. The header, price, buy button, give icon and collect state are
 * filled only when a MicroDetailsModel arrives over EventBus, which also sets microDetailsModel
 * and price; pay, share and collect do nothing until then. The buy button and the give icon both
 * go through pay, and isGive (mirrored into AppContext) picks the purchase or gift path.
 * Collapsing the AppBarLayout swaps the overlay return and collect controls for a fading-in
 * toolbar, and pull-to-refresh is enabled only while the bar is fully expanded.
 */
package com.example.zhijing.app.fragment.details;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.primecloudpaasAndroidPay.PayParameter;
import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.fragment.details.fragment.DirectoryFragment;
import com.example.zhijing.app.fragment.details.fragment.SalonFragment;
import com.example.zhijing.app.fragment.details.fragmetn.model.MicroDetailsModel;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.ui.UserLogin2Activity;
import com.example.zhijing.app.url.UrlConfig;
import com.example.zhijing.app.utils.OpenInstallUtil;
import com.example.zhijing.app.utils.PayUtils;
import com.example.zhijing.app.utils.ShareUtils;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.Utils;
import com.example.zhijing.app.view.NoDoubleClickListener;
import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.adapter.ViewPageFragmentAdapter;
import com.seldeno.mayi.design.base.BaseAppCompatActivity;
import com.seldeno.mayi.design.base.SwipeRefreshViewControl;
import com.seldeno.mayi.design.utils.TDevice;
import com.seldeno.mayi.design.widget.MySwipeRefreshLayout;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.StringUtils;

import de.greenrobot.event.EventBus;

/**
 * @描述 沙龙详情
 */
@ContentView(R.layout.activity_salon_details)
public class SalonDetailsActivity extends BaseAppCompatActivity implements View.OnClickListener,
        AppBarLayout.OnOffsetChangedListener {

    private TextView mTvActionBarTitle;
    private TextView title, textreturn;
    private Button buy;
    protected ViewPager mViewPager;
    private MyPagerAdapter mPagerAdapter;
    private AppBarLayout mAppBar;
    private Toolbar toolbar;
    private String salonId, courseId;
    private ImageView cover, collect;
    /**
     * Set to this in instanceactivity.
     */
    private SalonDetailsActivity instance;
    private ShareUtils shareUtils;
    private RelativeLayout collect_rela;
    private SalonFragment salonFragment;
    private SharedPreferences preferences;
    private LinearLayout mView;
    private ImageView iv_give;
    public static final String BUNDLE_KEY_TYPE_STRING = "BUNDLE_KEY_TYPE_STRING";
    private ViewPageFragmentAdapter mTabsAdapter;
    /**
     * flag comes from the Intent extra "flag" and defaults to 0; the value 1 makes courseAddNum
     * set UserLogin2Activity.tag to 2.
     */
    private int flag, currViewPosition = 0;
    private MicroDetailsModel microDetailsModel = null;
    /**
     * price starts as "", so pay returns early and iv_give stays hidden until onEventMainThread
     * supplies a price; coupon itself starts as null.
     */
    private String coupon, price = "";
    /**
     * When true, pay takes the gift branch; the buy listener and pay itself both reset it to
     * false.
     */
    private boolean isGive = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_salon_details;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    // 菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.coobar.base.R.menu.user_center_menu, menu);
        return true;
    }

    @Override
    protected int getActionBarCustomView() {
        return com.coobar.base.R.layout.v2_actionbar_custom_user_center;
    }

    /**
     * @描述 初始化actionbar
     */
    @Override
    protected void initActionBar(Toolbar actionBar) {
        super.initActionBar(actionBar);
        mTvActionBarTitle = (TextView) actionBar.findViewById(com.coobar.base.R.id.tv_actionbar_title);
        // The menu item runs the same ShareUtils.setData call as the collect_rela click, and only
        // once the details model has arrived.
        actionBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (microDetailsModel == null) {
                    return true;
                }
                shareUtils.setData(microDetailsModel.getIsCollect(), salonId, courseId, null, 1, 3, microDetailsModel.getCourseTitle());
                return true;
            }
        });

    }

    @Override
    protected void instanceactivity() {
        super.instanceactivity();
        instance = this;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        preferences = this.getSharedPreferences("loginId", MODE_PRIVATE);

        shareUtils = new ShareUtils(this);
        Intent intent = getIntent();
        salonId = getIntent().getStringExtra("salonId");
        courseId = getIntent().getStringExtra("courseId");
        flag = intent.getIntExtra("flag", 0);
        // When the launching Intent carries no courseId extra, the id is taken from the Intent
        // through OpenInstallUtil instead.
        if (StringUtils.isEmpty(courseId)) {
            courseId = getCourseId();
        }

        mView = (LinearLayout) findViewById(R.id.window);
        Utils.getWindowView(this).setvisibility(mView);

        // Registering here lets onEventMainThread receive the MicroDetailsModel that fills the
        // header; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        // getView assigns mViewPager, so it must run before setPageMargin and setAdapter below, or
        // those calls hit a null field.
        getView();

        mAppBar = (AppBarLayout) this.findViewById(R.id.appbar);
        toolbar = (Toolbar) this.findViewById(R.id.actionBar);
        mAppBar.addOnOffsetChangedListener(this);

        // The app bar height is screen width × 3 / 5.5; for example a 1080 px wide screen gives
        // 1080 × 3 / 5.5 ≈ 589.09, truncated to 589 px.
        final int minHeight = (int) (TDevice.getScreenWidth() * 3.0F / 5.5);
        CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, minHeight);
        mAppBar.setLayoutParams(lp);
        mViewPager.setPageMargin(getResources().getDimensionPixelSize(
                com.coobar.base.R.dimen.view_pager_margin));

        // The adapter has only one page, so this limit just keeps that page attached.
        mViewPager.setOffscreenPageLimit(1);
        mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        courseAddNum();
        initListener();
    }

    private void courseAddNum() {
        // Nothing happens when courseId is blank. With flag 1 the static tag is set to 2 even when
        // offline, and only a successful request sets it back to 0.
        if (StringUtils.notBlank(courseId)) {
            if (flag == 1) {
                UserLogin2Activity.tag = 2;
            }

            if (NetUtils.isConnected(this)) {
                // A failed request is ignored; the screen works the same either way.
                ZhiApi.courseAddNum(courseId, new JsonResponseCallback<BizResult>() {

                    @Override
                    public void onSuccess(int code, BizResult result) {
                        UserLogin2Activity.tag = 0;
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                    }
                });

            }
        }
    }


    public void getView() {
        iv_give = (ImageView) this.findViewById(R.id.salon_details_ivGive);
        mViewPager = (ViewPager) this
                .findViewById(R.id.pager);
        collect = (ImageView) this
                .findViewById(R.id.course_details_collect);
        collect_rela = (RelativeLayout) this
                .findViewById(R.id.collect_rela);
        cover = (ImageView) this
                .findViewById(R.id.course_details_cover);
        textreturn = (TextView) this
                .findViewById(R.id.course_details_return);
        title = (TextView) this
                .findViewById(R.id.course_details_coursetitle);
        buy = (Button) this
                .findViewById(R.id.course_details_buy);

        // Buy clears isGive so pay takes the plain purchase branch, and pay runs only when
        // Utils.toLogin returns true.
        buy.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void NoDoubleClickListener(View v) {
                isGive = false;
                AppContext.getInstance();
                AppContext.isGive = isGive;
                if (Utils.toLogin(SalonDetailsActivity.this)) {
                    pay();
                }
            }
        });
    }

    private void pay() {
        // Before the details event, price is "" and the model is null, so the tap does nothing; a
        // non-numeric price would make Float.parseFloat throw a NumberFormatException.
        if (microDetailsModel == null || TextUtils.isEmpty(price)) {
            return;
        }
        PayUtils payutils = new PayUtils(this);
        float tempPrice = Float.parseFloat(price);
        // The gift branch resets isGive first, so the next pay defaults to purchase. It builds a
        // PayParameter from the salon id, order type "6", type "1", the token and the current
        // user's name and id.
        if (isGive) {
            isGive = false;
            PayParameter payParameter = new PayParameter();
            payParameter.setProductId(String.valueOf(microDetailsModel
                    .getSalonId()));
            payParameter.setOrderType("6");
            payParameter.setLoginId(AppContext.token);
            payParameter.setType("1");

            payParameter.setUserName(AppContext.getInstance().getUserInfo()
                    .getUsername());
            payParameter.setUserId(AppContext.getInstance().getUserInfo()
                    .getId());

            payutils.setGitPayData(payParameter,
                    microDetailsModel.getCourseTitle(), tempPrice);

        } else {
            // The purchase branch passes the same salon id and order type "6", plus salonId, to
            // PayUtils.setData.
            payutils.setData(String.valueOf(microDetailsModel.getSalonId()), "6", tempPrice, salonId, 6, 2, 0);
        }
    }

    public void initListener() {
        textreturn.setOnClickListener(this);
        collect_rela.setOnClickListener(this);
        iv_give.setOnClickListener(this);
    }

    @SuppressLint("NewApi")
    public void onEventMainThread(MicroDetailsModel event) {

        // These static fields on DirectoryFragment hold the purchase state and teacher id for use
        // outside this activity.
        DirectoryFragment.isBuy = event.getIsBuy();
        DirectoryFragment.teacherId = String.valueOf(event.getTeacherId());
        mTvActionBarTitle.setText(event.getCourseTitle());
        microDetailsModel = event;

        if (StringUtils.notBlank(event.getCourseTitle())) {
            title.setText(event.getCourseTitle());

        }
        // Price choice: isFreeNow "false" with isSpecial "true" uses the sale price, and every
        // other combination uses the show price. The literal-first equals calls also handle null
        // flags.
        if ("false".equals(event.getIsFreeNow()) && "true".equals(event.getIsSpecial())) {
            price = event.getSalePrice();
        } else {
            price = event.getShowPrice();
        }

        // Buy is hidden when the course is already bought or is special and free right now;
        // otherwise its label is "￥" followed by the price and the buy text, for example "￥9.9".
        if (event.getIsBuy() || ("true".equals(event.getIsFreeNow()) && "true".equals(event.getIsSpecial()))) {
            buy.setVisibility(View.GONE);
        } else {
            buy.setVisibility(View.VISIBLE);
            buy.setText("￥" + price + "\t\t立即购买");
        }
        // The give icon is hidden when price is empty, when it parses to zero (for example
        // "0.00"), or when the course is special and free right now.
        if (!TextUtils.isEmpty(price)) {
            if (Float.parseFloat(price) == 0
                    || ("true".equals(event.getIsFreeNow()) && "true".equals(event.getIsSpecial()))) {
                iv_give.setVisibility(View.GONE);
            } else {
                iv_give.setVisibility(View.VISIBLE);
            }
        } else {
            iv_give.setVisibility(View.GONE);
        }

        if (StringUtils.notBlank(event.getCoursePic())) {
            // The course picture path is relative and is prefixed with UrlConfig.Image_Url_Prefix
            // before loading.
            ImageLoader.getInstance().displayImage(UrlConfig.Image_Url_Prefix + event.getCoursePic(), cover);

        }

        // The collect icon's selected state mirrors isCollect, so a later event that changes the
        // flag updates the icon.
        if (event.getIsCollect()) {
            collect.setSelected(true);
        } else {
            collect.setSelected(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the three views registered in initListener.
        switch (v.getId()) {
            case R.id.course_details_return:
                finish();
                break;
            case R.id.collect_rela:// 收藏
                if (microDetailsModel == null) {
                    break;
                }
                shareUtils.setData(microDetailsModel.getIsCollect(), salonId, courseId, null, 1, 3, microDetailsModel.getCourseTitle());
                break;
            case R.id.salon_details_ivGive://赠送
                // Giving checks the network first and shows a toast when offline, then requires
                // login. isGive is set to true before pay so the gift branch is taken.
                if (NetUtils.isConnected(this)) {
                    if (Utils.toLogin(this)) {
                        isGive = true;
                        AppContext.getInstance();
                        AppContext.isGive = isGive;
                        pay();
                    }
                } else {
                    ToastUtils.showToast(this, getResources().getString(R.string.check_net_state));
                }
                break;

        }
    }

    // 获取课程的id
    public String getCourseId() {
        String courseId = OpenInstallUtil.getIntentCourseId(
                getApplicationContext(), getIntent());

        return courseId;
    }

    /**
     * A one-page adapter. createItem reuses the salonFragment field, so the activity keeps the
     * reference it needs for setIsRefresh, and it rebuilds the arguments with the current salonId
     * and courseId each time it is called.
     */
    class MyPagerAdapter extends CacheFragmentStatePagerAdapter {

        @Override
        protected Fragment createItem(int position) {

            if (salonFragment == null) {
                salonFragment = new SalonFragment();
            }
            Bundle bundle = new Bundle();
            bundle.putString("salonId", salonId);
            bundle.putString("courseId", courseId);
            salonFragment.setArguments(bundle);
            return salonFragment;
        }

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 1;
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        // verticalOffset is 0 when the bar is fully expanded and falls toward
        // -getTotalScrollRange() as it collapses; any negative offset shows the toolbar in place
        // of the overlay controls.
        Utils.getWindowView(this).setScrollVisibility(verticalOffset, mView);
        if (verticalOffset < 0) {
            toolbar.setVisibility(View.VISIBLE);
            textreturn.setVisibility(View.GONE);
            collect_rela.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.GONE);
            textreturn.setVisibility(View.VISIBLE);
            collect_rela.setVisibility(View.VISIBLE);
        }

        // Alpha is -offset / range; for example, offset -200 with a range of 400 gives 0.5, and
        // full collapse gives 1.
        ViewHelper.setAlpha(toolbar, -verticalOffset * 1.0F / appBarLayout.getTotalScrollRange());
        ViewHelper.setAlpha(mTvActionBarTitle, -verticalOffset * 1.0F / appBarLayout.getTotalScrollRange());
        mViewPager.requestLayout();

        // Pull-to-refresh on the page is enabled only at offset 0, so a downward swipe while the
        // bar is collapsed expands the bar instead of refreshing.
        for (int k = 0; k < this.mPagerAdapter.getCount(); k++) {
            Fragment f = mPagerAdapter.getItemAt(k);
            if (f instanceof SwipeRefreshViewControl) {
                MySwipeRefreshLayout mSwipeView = ((SwipeRefreshViewControl) f).getSwipeRefreshView();
                if (mSwipeView != null)
                    mSwipeView.setEnabled(verticalOffset == 0);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This mirrors the setvisibility call in onResume, and the fragment is marked with
        // setIsRefresh(true) while the screen is left.
        Utils.getWindowView(this).visibility(mView);
        if (salonFragment != null) {
            salonFragment.setIsRefresh(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.getWindowView(this).setvisibility(mView);


    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // onActivityResult is delivered after onPause and before onResume, so a result for request
        // 10010 clears the flag that onPause just set.
        if (requestCode == 10010) {
            if (salonFragment != null) {
                salonFragment.setIsRefresh(false);
            }
        }

    }
}
