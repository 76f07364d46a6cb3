/*
 * Shows one micro course's details with a buy button and a gift-purchase button. init reads
 * eliteId, courseId and flag from the intent, falling back to OpenInstallUtil for a blank
 * courseId. It sizes the app bar from the screen width, hosts a single MicroDetilsFragment in the
 * ViewPager, and reports a view via courseAddNum. Course data arrives as a MicroDetailsModel event
 * through EventBus, which sets the price, the buttons, the cover and the collect state. Until that
 * event, microDetailsModel stays null, and pay, share and collect do nothing. The isGive flag, set
 * by the gift button and cleared by the buy button, decides which payment path pay takes.
 */
package com.example.zhijing.app.fragment.details;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.primecloudpaasAndroidPay.PayParameter;
import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.fragment.details.fragment.DirectoryFragment;
import com.example.zhijing.app.fragment.details.fragment.IntroduceFragment;
import com.example.zhijing.app.fragment.details.fragment.MicroDetilsFragment;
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

@ContentView(R.layout.activity_micro_course_details)
public class MicroCourseDetailsActivity extends BaseAppCompatActivity implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener {

    protected ViewPager mViewPager;
    private AppBarLayout mAppBar;
    private TextView mTvActionBarTitle;
    private MyPagerAdapter mPagerAdapter;
    private ViewPageFragmentAdapter mTabsAdapter;

    private int currViewPosition = 0;
    private LinearLayout mView;

    private ImageView collect;
    private Toolbar toolbar;
    private TextView textreturn;
    private TextView title;
    private ImageView cover;
    private Button buy;
    /**
     * Price string chosen in onEventMainThread, either the sale price or the show price; pay
     * parses it to a float.
     */
    private String price;
    private String coupon;

    /**
     * Ids read from the intent, reused as fragment arguments and in share and pay calls.
     */
    private String eliteId;
    private String courseId;
    public static final String BUNDLE_KEY_TYPE_STRING = "BUNDLE_KEY_TYPE_STRING";

    private IntroduceFragment introduceFragment;

    private MicroDetilsFragment microDetilsFragment;

    private RelativeLayout collect_rela;
    private MicroCourseDetailsActivity instance;
    private SharedPreferences preferences;
    private ImageView iv_give;
    /**
     * Null until the first MicroDetailsModel event; every handler that uses it checks for null
     * first.
     */
    private MicroDetailsModel microDetailsModel = null;

    /**
     * Intent extra "flag", 0 when absent; the value 1 makes courseAddNum set
     * UserLogin2Activity.tag to 2.
     */
    private int flag;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_micro_course_details;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    private ShareUtils shareUtils;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.coobar.base.R.menu.user_center_menu, menu);
        return true;
    }

    @Override
    protected int getActionBarCustomView() {
        return com.coobar.base.R.layout.v2_actionbar_custom_user_center;
    }

    @Override
    protected void initActionBar(Toolbar actionBar) {
        super.initActionBar(actionBar);
        mTvActionBarTitle = (TextView) actionBar.findViewById(com.coobar.base.R.id.tv_actionbar_title);
        actionBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Before course data arrives, the menu click is consumed and nothing else happens.
                if (microDetailsModel == null) {
                    return true;
                }
                shareUtils.setData(microDetailsModel.getIsCollect(), eliteId, courseId, null, 1, 2, microDetailsModel.getCourseTitle());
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
        shareUtils = new ShareUtils(this);
        eliteId = getIntent().getStringExtra("eliteId");
        courseId = getIntent().getStringExtra("courseId");
        flag = getIntent().getIntExtra("flag", 0);
        // A blank intent courseId is replaced by the one OpenInstallUtil extracts from the same
        // intent.
        if (StringUtils.isEmpty(courseId)) {
            //跳转页面 CourseID
            courseId = getCourseId();
        }
        mView = (LinearLayout) findViewById(R.id.window);
        Utils.getWindowView(this).setvisibility(mView);
        preferences = getSharedPreferences("loginId", Context.MODE_PRIVATE);
        // Registers before any course event can be delivered; onDestroy unregisters.
        EventBus.getDefault().register(this);
        getView();
        mAppBar = (AppBarLayout) findViewById(R.id.appbar);
        toolbar = (Toolbar) findViewById(R.id.actionBar);
        mAppBar.addOnOffsetChangedListener(this);

        // App bar height is width × 3 / 5.5, truncated; for example, a width of 1080 gives 589.09,
        // which becomes 589.
        int height = (int) (TDevice.getScreenWidth() * 3.0f / 5.5);
        CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        mAppBar.setLayoutParams(lp);

        mViewPager.setPageMargin(getResources().getDimensionPixelSize(com.coobar.base.R.dimen.view_pager_margin));
        // The adapter has a single page, so a limit of 1 keeps that fragment alive.
        mViewPager.setOffscreenPageLimit(1);
        mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);

        courseAddNum();
        initListener();

    }


    /**
     * Runs only for a non-blank courseId and only when online. With flag 1, tag is set to 2 first
     * and reset to 0 only on success, so it stays 2 when offline or on failure. Failure is
     * ignored.
     */
    private void courseAddNum() {

        if (StringUtils.notBlank(courseId)) {
            if (flag == 1) {
                UserLogin2Activity.tag = 2;
            }
            boolean isNetConnected = NetUtils.isConnected(this);
            if (isNetConnected) {
                ZhiApi.courseAddNum(courseId, new JsonResponseCallback<BizResult>() {
                    @Override
                    public void onSuccess(int statusCode, BizResult body) {
                        UserLogin2Activity.tag = 0;
                    }

                    @Override
                    public void onFailure(String errorMsg) {

                    }
                });
            }
        }
    }


    // 初始化界面布局元素
    public void getView() {
        mViewPager = (ViewPager) this.findViewById(R.id.pager);
        collect = (ImageView) this.findViewById(R.id.course_details_collect);
        collect_rela = (RelativeLayout) this.findViewById(R.id.collect_rela);
        cover = (ImageView) this.findViewById(R.id.course_details_cover);
        textreturn = (TextView) this.findViewById(R.id.course_details_return);
        title = (TextView) this.findViewById(R.id.course_details_coursetitle);
        buy = (Button) this.findViewById(R.id.course_details_buy);
        iv_give = (ImageView) this.findViewById(R.id.course_details_ivGive);
        // Plain purchase: clears the gift flag here and in AppContext, then pays only if
        // Utils.toLogin returns true.
        buy.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void NoDoubleClickListener(View v) {
                //购买
                isGive = false;
                AppContext.getInstance().isGive = false;
                boolean toLogin = Utils.toLogin(MicroCourseDetailsActivity.this);
                if (toLogin) {
                    pay();
                }
            }
        });
    }

    private boolean isGive = false;   //判断是否是礼物购买

    //购买
    public void pay() {
        // Without course data or a price string, pay returns silently.
        if (microDetailsModel == null || TextUtils.isEmpty(price)) {
            return;
        }
        float tempPrice;
        if (TextUtils.isEmpty(price)) {
            ToastUtils.showToast(MicroCourseDetailsActivity.this, "价格出现异常");
        } else {
            // A non-numeric price string makes Float.parseFloat throw NumberFormatException.
            tempPrice = Float.parseFloat(price);
            PayUtils payutils = new PayUtils(MicroCourseDetailsActivity.this);
            if (isGive) {    //礼物购买
                // The flag is reset so the next pay defaults to a normal purchase.
                isGive = false;
                PayParameter payParameter = new PayParameter();
                // Gift order: the product id is the model's elite id, the order type is "4", the
                // type is "1", and the login token, user name and user id are added.
                payParameter.setProductId(String.valueOf(microDetailsModel.getEliteId()));
                payParameter.setOrderType("4");
                payParameter.setLoginId(AppContext.token);
                payParameter.setType("1");
                payParameter.setUserName(AppContext.getInstance().getUserInfo().getUsername());
                payParameter.setUserId(AppContext.getInstance().getUserInfo().getId());
                payutils.setGitPayData(payParameter, microDetailsModel.getCourseTitle(), tempPrice);
            } else {
                // Normal purchase: the model's elite id and order type "4" are passed with the
                // parsed price and the intent's eliteId.
                payutils.setData(String.valueOf(microDetailsModel.getEliteId()), "4", tempPrice, eliteId, 4, 2, 0);
            }
        }
    }

    public void initListener() {
        textreturn.setOnClickListener(this);
        collect_rela.setOnClickListener(this);
        iv_give.setOnClickListener(this);
    }

    @SuppressLint("NewApi")
    public void onEventMainThread(MicroDetailsModel event) {
        // These fields are static on DirectoryFragment, so every DirectoryFragment sees the latest
        // event's values.
        DirectoryFragment.isBuy = event.getIsBuy();
        DirectoryFragment.teacherId = String.valueOf(event.getTeacherId());
        mTvActionBarTitle.setText(event.getCourseTitle());
        microDetailsModel = event;
        if (StringUtils.notBlank(event.getCourseTitle())) {
            title.setText(event.getCourseTitle());
        }
        // For isFreeNow "false" with isSpecial "true", the price is the sale price. Any other
        // pair, including null values, takes the show price; for example, "true"/"false" gives the
        // show price.
        if ("false".equals(event.getIsFreeNow()) && "true".equals(event.getIsSpecial())) {
            price = event.getSalePrice();
        } else {
            price = event.getShowPrice();
        }
        // The buy button is hidden if the course is already bought or is a free special. Otherwise
        // it shows, for example, "￥9.9" followed by the buy label.
        if (!event.getIsBuy()) {
            if ("true".equals(event.getIsFreeNow()) && "true".equals(event.getIsSpecial())) {
                buy.setVisibility(View.GONE);
            } else {
                buy.setVisibility(View.VISIBLE);
                buy.setText("￥" + price + "\t\t立即购买");
            }
        } else {
            buy.setVisibility(View.GONE);
        }
        // The gift button shows only for a non-empty price that parses to non-zero and is not a
        // free special. For example, "0" hides it, and "9.9" with isFreeNow "false" shows it.
        if (!TextUtils.isEmpty(price)) {
            float tempPrice = Float.parseFloat(price);
            if (tempPrice == 0) {
                iv_give.setVisibility(View.GONE);
            } else {   //判断价格
                if ("true".equals(event.getIsFreeNow()) && "true".equals(event.getIsSpecial())) {
                    iv_give.setVisibility(View.GONE);
                } else {
                    iv_give.setVisibility(View.VISIBLE);
                }
            }
        } else {
            iv_give.setVisibility(View.GONE);
        }
        if (StringUtils.notBlank(event.getCoursePic())) {
            // The cover URL is UrlConfig.Image_Url_Prefix plus the relative picture path.
            ImageLoader.getInstance().displayImage(UrlConfig.Image_Url_Prefix + event.getCoursePic(), cover);
        }
        // The collect icon's selected state mirrors isCollect.
        if (event.getIsCollect()) {
            collect.setSelected(true);
        } else {
            collect.setSelected(false);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_details_return:
                finish();
                break;
            case R.id.collect_rela:
                if (microDetailsModel == null) {
                    break;
                }
                // Same share call as the toolbar menu, with the same arguments.
                shareUtils.setData(microDetailsModel.getIsCollect(), eliteId, courseId, null, 1, 2, microDetailsModel.getCourseTitle());
                break;
            case R.id.course_details_ivGive:
                //礼物购买
                boolean isNetConnected = NetUtils.isConnected(this);
                if (isNetConnected) {
                    boolean toLogin = Utils.toLogin(this);
                    if (toLogin) {
                        isGive = true;
                        AppContext.getInstance().isGive = true;
                        pay();
                    }
                } else {
                    ToastUtils.showToast(this, getResources().getString(R.string.check_net_state));
                }
                break;
        }
    }

    class MyPagerAdapter extends CacheFragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected Fragment createItem(int position) {
            // A single fragment instance is kept in the field so onPause and onActivityResult can
            // reach it; arguments are set again on each call.
            if (microDetilsFragment == null) {
                microDetilsFragment = new MicroDetilsFragment();
            }
            Bundle args = new Bundle();
            args.putString("eliteId", eliteId);
            args.putString("courseId", courseId);
            microDetilsFragment.setArguments(args);
            return microDetilsFragment;
        }

        @Override
        public int getCount() {
            // One page only; onOffsetChanged loops over this count.
            return 1;
        }
    }

    public String getCourseId() {
        String courseId = OpenInstallUtil.getIntentCourseId(getApplicationContext(),
                MicroCourseDetailsActivity.this.getIntent());
        return courseId;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        Utils.getWindowView(this).setScrollVisibility(verticalOffset, mView);
        // AppBarLayout reports 0 when fully expanded and negative values as it collapses. A
        // negative value swaps the header's back and collect controls for the toolbar.
        if (verticalOffset < 0) {
            toolbar.setVisibility(View.VISIBLE);
            textreturn.setVisibility(View.GONE);
            collect_rela.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.GONE);
            textreturn.setVisibility(View.VISIBLE);
            collect_rela.setVisibility(View.VISIBLE);
        }
        // Alpha is -offset / totalScrollRange; for example, an offset of -150 with a range of 300
        // gives 0.5, and full collapse gives 1.
        ViewHelper.setAlpha(toolbar, (float) (-verticalOffset * 1.0) / appBarLayout.getTotalScrollRange());
        ViewHelper.setAlpha(mTvActionBarTitle, (float) (-verticalOffset * 1.0) / appBarLayout.getTotalScrollRange());
        mViewPager.requestLayout();

        for (int k = 0; k < mPagerAdapter.getCount(); k++) {
            Fragment fragment = mPagerAdapter.getItemAt(k);
            if (fragment instanceof SwipeRefreshViewControl) {
                MySwipeRefreshLayout view = ((SwipeRefreshViewControl) fragment).getSwipeRefreshView();
                if (view != null) {
                    // Swipe refresh is enabled only at offset 0, when the app bar is fully
                    // expanded.
                    view.setEnabled(verticalOffset == 0);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.getWindowView(this).visibility(mView);
        // Pausing marks the fragment for refresh, and a later result for request 10010 clears that
        // mark again.
        if (microDetilsFragment != null) {
            microDetilsFragment.setIsRefresh(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.getWindowView(this).setvisibility(mView);

    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, matching the registration in init.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Utils.showLog("........mic" + requestCode);
        // Only request code 10010 clears the refresh mark set in onPause; other codes leave it
        // set.
        if (requestCode == 10010) {
            if (microDetilsFragment != null)
                microDetilsFragment.setIsRefresh(false);
        }
    }

}
