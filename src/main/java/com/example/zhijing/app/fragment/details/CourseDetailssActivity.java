/*
 * Shows one course's detail screen: a collapsing cover header with title, price and buy, collect
 * and give controls, above two tabbed fragments for the course introduction and its catalog. The
 * course id comes from the intent extra or, if that is empty, from OpenInstallUtil; init then
 * binds the views, sets up the pager, attaches listeners and sends a fire-and-forget view-count
 * request. Course data arrives later through EventBus as a CourseModel and fills courseModel and
 * courseCover, which the buy, give and collect handlers read. Until that event arrives those
 * handlers do nothing. AppBar offset changes switch between expanded and collapsed header controls
 * and turn the fragments' pull-to-refresh on only when the header is fully expanded.
 */
package com.example.zhijing.app.fragment.details;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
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
import com.example.zhijing.app.fragment.details.fragment.PresentationFragment;
import com.example.zhijing.app.fragment.details.model.CourseModel;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.utils.OpenInstallUtil;
import com.example.zhijing.app.utils.PayUtils;
import com.example.zhijing.app.utils.ShareUtils;
import com.example.zhijing.app.utils.Utils;
import com.example.zhijing.app.view.NoDoubleClickListener;
import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.design.base.BaseAppCompatActivity;
import com.seldeno.mayi.design.base.SwipeRefreshViewControl;
import com.seldeno.mayi.design.widget.MySwipeRefreshLayout;
import com.seldeno.mayi.utils.GlideApp;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.StringUtils;

import de.greenrobot.event.EventBus;

/**
 * Acts as its own click listener for the header buttons and its own AppBar offset listener, so
 * both callbacks can read the view fields bound in initView.
 */
public class CourseDetailssActivity extends BaseAppCompatActivity implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener {
    private Toolbar toolbar;//自定义
    private ImageView cover;//封面
    private TextView title;//标题
    private TabLayout mTabLayout;
    private Button buy;//购买按钮
    private ImageView collect;//收藏
    private ImageView iv_give;//赠送好友
    private AppBarLayout mAppBar;//appBar控件
    private ViewPager mViewPager;
    private CourseDetailsPagerAdapter mPagerAdapter;
    private String courseId;//课程id
    private TextView textreturn, textreturn_top;
    private RelativeLayout collect_rela, collect_rela_top;
    /**
     * Starts from the course's favourite flag in onEventMainThread, may be refreshed from the
     * server in getUserCollection, and is then passed to shareUtils.
     */
    public boolean isCollect = false;// 是否收藏了此课程
    /**
     * Null until the first CourseModel event arrives, so pay() and the give handler do nothing
     * before then.
     */
    private CourseModel courseModel;//页面数据

    private DirectoryFragment directoryFragment;
    private PresentationFragment presentationFragment;
    private RelativeLayout rl_cover, course_detailss_top;
    private TextView price_text;
    private TextView price_symbol;
    private TextView course_price, course_saleprice;
    /**
     * Cached from courseModel; getUserCollection dereferences it without a check, which is why the
     * collect click only calls it when this is non-null.
     */
    private CourseModel.CourseCover courseCover;
    /**
     * Holds the most recent price computed by pay() or the give handler, parsed from the cover's
     * price strings.
     */
    private float price;
    private PayUtils payUtils; //支付控件
    private ShareUtils shareUtils;//分享控件
    private LinearLayout mView;//页面对象
    private int flag;//0:正常进入 1:进入就选中目录fragment
    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_detailss;
    }


    protected boolean hasBackButton() {
        return false;
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    protected int getActionBarCustomView() {
        return com.coobar.base.R.layout.v2_actionbar_custom_user_center;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu stays empty.
        return true;
    }

    @Override
    protected void initActionBar(Toolbar actionBar) {
        super.initActionBar(actionBar);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        mView = (LinearLayout) findViewById(R.id.window);
        Utils.getWindowView(this).setvisibility(mView);//将页面对象传进去进行控制销毁
        shareUtils = new ShareUtils(this);
        payUtils = new PayUtils(this);
        EventBus.getDefault().register(this); // 注册eventbus
        courseId = getIntent().getStringExtra("courseId"); //从上级页面获取参数
        flag = getIntent().getIntExtra("flag",0);
        // An empty or missing "courseId" extra falls back to reading the id from the intent
        // through OpenInstallUtil; the result may still be blank, which courseAddNum checks.
        if (StringUtils.isEmpty(courseId)) {   // 判断--是不是下载唤醒的app
            courseId = getCourseId();
        }
        initView();
        initData();
        initListener();
        //课程数量增加
        courseAddNum();

    }

    public void initView() {
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.course_detailss_pager);
        collect = (ImageView) findViewById(R.id.course_detailss_collect);
        collect_rela = (RelativeLayout) findViewById(R.id.course_detailss_collect_rela);
        collect_rela_top = (RelativeLayout) findViewById(R.id.course_detailss_collect_rela_top);
        textreturn_top = (TextView) findViewById(R.id.course_detailss_return_top);
        course_detailss_top = (RelativeLayout) findViewById(R.id.course_detailss_top);
        rl_cover = (RelativeLayout) findViewById(R.id.rl_cover);
        cover = (ImageView) findViewById(R.id.course_detailss_cover);
        textreturn = (TextView) findViewById(R.id.course_detailss_return);
        title = (TextView) findViewById(R.id.course_detailss_coursetitle);
        buy = (Button) findViewById(R.id.course_detailss_buy);
        price_text = (TextView) findViewById(R.id.price_text);
        price_symbol = (TextView) findViewById(R.id.price_symbol);
        course_price = (TextView) findViewById(R.id.course_price);
        course_saleprice = (TextView) findViewById(R.id.course_saleprice);
        iv_give = (ImageView) findViewById(R.id.course_detailss_give);
        mAppBar = (AppBarLayout) findViewById(R.id.appbar);
        toolbar = (Toolbar) findViewById(R.id.actionBar);
        // Registers this activity so onOffsetChanged runs on every scroll of the header.
        mAppBar.addOnOffsetChangedListener(this);
        mViewPager.setPageMargin(this.getResources().getDimensionPixelSize(
                com.coobar.base.R.dimen.view_pager_margin));
        // With only two pages, a limit of 1 keeps both fragments alive while either one is shown.
        mViewPager.setOffscreenPageLimit(1);
        setHeight();
        //防止双击
        buy.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void NoDoubleClickListener(View v) {
                // Utils.toLogin gates the purchase: pay() runs only when it returns true.
                if (Utils.toLogin(CourseDetailssActivity.this)) {
                    pay();
                }
            }
        });

    }

    //ViewPager的动态嵌套滑动，首先需要设置其高度以撑开父View，防止ViewPager本身高度为0，导致子View无法展示。
    public void setHeight() {
        //设置封面的比例大小 图片的支持宽高比1.78
        ViewGroup.LayoutParams layoutParams = rl_cover.getLayoutParams();
        // Sizes the cover to full screen width at a 1.78 ratio, e.g. 1080 px wide gives a height
        // of (int) 606.74 = 606 px.
        layoutParams.width = getWindowManager().getDefaultDisplay().getWidth(); //设置当前控件布局的宽度
        layoutParams.height = (int) (getWindowManager().getDefaultDisplay().getWidth() / 1.78);
        // Replaces the AppBar's layout params with full width and a height of 0.83 × screen width,
        // e.g. 1080 px gives 896 px.
        CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.83));
        mAppBar.setLayoutParams(lp);

    }

    public void initData() {
        mPagerAdapter = new CourseDetailsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);//将tab和viewPager关联起来。
        // Passes 10% of the screen width as both values, e.g. 108 px on a 1080 px screen.
        Utils.reflex(mTabLayout, (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.1), (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.1));

        // flag 1 opens on the catalog page; the pager and the tab are both moved to index 1.
        if (flag == 1) {
            mViewPager.setCurrentItem(1);
            mTabLayout.getTabAt(1).select();
        }
    }

    public void initListener() {
        textreturn.setOnClickListener(this);
        collect_rela.setOnClickListener(this);
        iv_give.setOnClickListener(this);
        collect_rela_top.setOnClickListener(this);
        textreturn_top.setOnClickListener(this);
    }

    /**
     * 课程数量加1
     */
    private void courseAddNum() {
        // Only sent when the id is non-blank and the device is online; success and failure are
        // both ignored, so this never changes the UI.
        if (StringUtils.notBlank(courseId)) {
            if (NetUtils.isConnected(this)) {
                ZhiApi.courseAddNum(courseId, new JsonResponseCallback<BizResult>() {

                    @Override
                    public void onSuccess(int statusCode, BizResult body) {
                    }

                    @Override
                    public void onFailure(String errorMsg) {

                    }
                });
            }
        }
    }

    public String getCourseId() {
        String courseId = OpenInstallUtil.getIntentCourseId(getApplicationContext(), getIntent());
        return courseId;
    }

    /**
     * 滚动条监听
     *
     * @param appBarLayout
     * @param verticalOffset
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        Utils.getWindowView(this).setScrollVisibility(verticalOffset, mView);//滚动让动画消失掉
        // verticalOffset is 0 when the header is fully expanded and negative while it collapses;
        // any negative value shows the collapsed toolbar controls and hides the overlay back and
        // collect buttons.
        if (verticalOffset < 0) {
            toolbar.setVisibility(View.VISIBLE);//自定义显示
            textreturn.setVisibility(View.GONE);//返回按钮
            collect_rela.setVisibility(View.GONE);
            course_detailss_top.setVisibility(View.VISIBLE);
        } else {
            toolbar.setVisibility(View.GONE);
            textreturn.setVisibility(View.VISIBLE);
            collect_rela.setVisibility(View.VISIBLE);
            course_detailss_top.setVisibility(View.GONE);
        }
        //当滚动时，toolbar和tooManager同时隐藏，同时需要实时刷新mViewPager的高度，这样才能避免因数据高度的变化导致的CoordinatorLayout滑动冲突
        ViewHelper.setAlpha(toolbar, -verticalOffset * 1.0f / appBarLayout.getTotalScrollRange());

        mViewPager.requestLayout();

        // Pull-to-refresh is enabled only at offset exactly 0, so a downward drag while partly
        // collapsed expands the header instead of refreshing. Pages that have not been created
        // fail the instanceof check and are skipped.
        for (int k = 0; k < mPagerAdapter.getCount(); k++) {
            Fragment fragment = mPagerAdapter.getItemAt(k);
            if (fragment instanceof SwipeRefreshViewControl) {
                MySwipeRefreshLayout each = ((SwipeRefreshViewControl) fragment).getSwipeRefreshView();
                if (each != null) {
                    each.setEnabled(verticalOffset == 0);
                }
            }
        }

    }

    /**
     * 课程信息
     *
     * @param courseModel
     */
    public void onEventMainThread(CourseModel courseModel) {
        // Called on the main thread for every CourseModel posted to the default EventBus; a null
        // model is ignored and leaves the previous state in place.
        if (courseModel != null) {
            this.courseModel = courseModel;
            //...走详情界面的新页面数据
            courseCover = courseModel.getCourseCover();
            if (courseCover != null) {
                isCollect = courseCover.getIsFav();//是否收藏了
                if (StringUtils.notBlank(courseCover.getCourseTitle())) {
                    title.setText(courseCover.getCourseTitle());
                }
                if (StringUtils.notBlank(courseCover.getCoursePic())) {
                    GlideApp.with(this).load(courseCover.getCoursePic()).into(cover);
                }
                if (StringUtils.notBlank(courseCover.getPrice())) {
                    course_price.setText(" " + courseCover.getPrice());
                }
                //判断是否购买了 是否免费 是否特价
                if (Boolean.valueOf(courseCover.getIsBuy())) {
                    buy.setVisibility(View.GONE);
                    price_text.setTextColor(getResources().getColor(com.coobar.base.R.color.textcolor_four));
                    price_symbol.setTextColor(getResources().getColor(com.coobar.base.R.color.textcolor_three));
                    course_price.setTextColor(getResources().getColor(com.coobar.base.R.color.textcolor_three));
                } else {
                    buy.setVisibility(View.VISIBLE);
                    price_symbol.setTextColor(getResources().getColor(R.color.orange));
                    course_price.setTextColor(getResources().getColor(R.color.orange));
                }
                // A free course hides the buy button and every price view and shows only the free
                // label.
                if (Boolean.valueOf(courseCover.getIsFree())) {
                    price_text.setTextColor(getResources().getColor(R.color.orange));
                    price_text.setText(getResources().getString(R.string.string_time_free));
                    buy.setVisibility(View.GONE);
                    price_symbol.setVisibility(View.GONE);
                    course_price.setVisibility(View.GONE);
                    course_saleprice.setVisibility(View.GONE);
                } else if (Boolean.valueOf(courseCover.getIsSale())) {
                    if (!Boolean.valueOf(courseCover.getIsBuy())) {
                        price_text.setTextColor(getResources().getColor(R.color.orange));
                    }
                    price_text.setText(getResources().getString(R.string.string_time_special_price) + ":");
                    course_saleprice.setVisibility(View.VISIBLE);
                    price_symbol.setVisibility(View.VISIBLE);
                    course_price.setVisibility(View.VISIBLE);

                    if (StringUtils.notBlank(courseCover.getSalePrice())) {
                        course_price.setText(" " + courseCover.getSalePrice());
                    }
                    if (StringUtils.notBlank(courseCover.getPrice())) {
                        course_saleprice.setText(getResources().getString(R.string.string_order_sign) + " " + courseCover.getPrice());
                        // setFlags replaces the paint's whole flag set with just the
                        // strike-through flag.
                        course_saleprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                } else {
                    // Normal pricing shows the list price label; the give icon shown here is
                    // decided again just below.
                    price_text.setText(getResources().getString(R.string.course_price));
                    course_saleprice.setVisibility(View.GONE);
                    price_symbol.setVisibility(View.VISIBLE);
                    iv_give.setVisibility(View.VISIBLE);
                    course_price.setVisibility(View.VISIBLE);
                }
                // Decides the give icon's final visibility, overriding the earlier branches: it is
                // hidden when the course is down or free and shown otherwise.
                if (Boolean.valueOf(courseCover.getIsDown()) || Boolean.valueOf(courseCover.getIsFree())) {
                    iv_give.setVisibility(View.GONE);
                } else {
                    iv_give.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Always ends by handing the collect state to shareUtils.setData with the same arguments. It
     * queries the server only when the device is online and the user id is non-blank; otherwise
     * the current isCollect is used. Requires courseCover to be non-null.
     */
    public void getUserCollection() {
        if (NetUtils.isConnected(this)) {
            if (StringUtils.notBlank(AppContext.getInstance().getUserInfo().getId())) {
                ZhiApi.isFavUser(AppContext.getInstance().getUserInfo()
                        .getId(), courseId, new JsonResponseCallback<BizResult>() {

                    @Override
                    public void onSuccess(int statusCode, BizResult body) {
                        // state 1 with excuCode 1 means collected and state 1 with excuCode 0
                        // means not collected; any other combination keeps the previous isCollect.
                        if (body.getState() == 1 && body.getExcuCode() == 1) {
                            isCollect = true;
                        } else if (body.getState() == 1 && body.getExcuCode() == 0) {
                            isCollect = false;
                        }
                        // courseCover is read when the callback runs, so a CourseModel that
                        // arrived in the meantime supplies the title.
                        shareUtils.setData(isCollect, courseId, courseId, null, 1, 6, courseCover.getCourseTitle());
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        shareUtils.setData(isCollect, courseId, courseId, null, 1, 6, courseCover.getCourseTitle());
                    }
                });
            } else {
                shareUtils.setData(isCollect, courseId, courseId, null, 1, 6, courseCover.getCourseTitle());
            }

        } else {
            shareUtils.setData(isCollect, courseId, courseId, null, 1, 6, courseCover.getCourseTitle());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the call in onResume, which reverses this while the screen is in the
        // foreground.
        Utils.getWindowView(this).visibility(mView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.getWindowView(this).setvisibility(mView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in init, and clears the give flag so a later purchase
        // elsewhere is not treated as a gift.
        EventBus.getDefault().unregister(this);
        AppContext.getInstance().isGive = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_detailss_return:
            case R.id.course_detailss_return_top:
                finish();
                break;
            case R.id.course_detailss_collect_rela:
            case R.id.course_detailss_collect_rela_top:
                if (courseCover != null) {
                    getUserCollection();
                }
                break;
            case R.id.course_detailss_give:
                // Set before the login check, so it stays true even when login does not succeed;
                // pay() and onDestroy reset it.
                AppContext.getInstance().isGive = true;
                boolean isLogin = Utils.toLogin(this);
                if (isLogin) {
                    if (courseModel != null) {
                        CourseModel.CourseCover tempCourseCover = courseModel.getCourseCover();
                        if (tempCourseCover != null) {
                            PayParameter payParameter = new PayParameter();
                            payParameter.setProductId(tempCourseCover.getProductId());
                            // Uses the same order type "9" that pay() sends.
                            payParameter.setOrderType("9");
                            payParameter.setLoginId(AppContext.token);
                            payParameter.setType("1");// 表示单次购买
                            payParameter.setUserName(AppContext.getInstance().getUserInfo().getUsername());// 用户名
                            payParameter.setUserId(AppContext.getInstance().getUserInfo().getId());// 其他信息
                            // The sale price is used only when the course is on sale and not free;
                            // otherwise the list price is used. For example, a sale price of "9.9"
                            // on a non-free sale course gives 9.9f. Float.parseFloat throws when
                            // the chosen string is null or not numeric.
                            if (Boolean.valueOf(courseModel.getCourseCover().getIsSale()) && !Boolean.valueOf(courseModel.getCourseCover().getIsFree())) {
                                price = Float.parseFloat(courseModel.getCourseCover().getSalePrice());
                            } else {
                                price = Float.parseFloat(courseModel.getCourseCover().getPrice());
                            }
                            payUtils.setGitPayData(payParameter, tempCourseCover.getCourseTitle(), price);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * @Description:立即购买方法
     */
    public void pay() {
        // Clears the give flag so the payment that follows is treated as a normal purchase.
        AppContext.getInstance().isGive = false;
        if (courseModel != null) {
            if (courseCover != null) {
                // Same price rule as the give handler: the sale price only for non-free sale
                // courses, otherwise the list price.
                if (Boolean.valueOf(courseModel.getCourseCover().getIsSale()) && !Boolean.valueOf(courseModel.getCourseCover().getIsFree())) {
                    price = Float.parseFloat(courseModel.getCourseCover().getSalePrice());
                } else {
                    price = Float.parseFloat(courseModel.getCourseCover().getPrice());
                }
                payUtils.setData(courseCover.getProductId(), "9", price, courseCover.getProductId(), 9, 2, 0);
            }
        }
    }

    //自定义ViewPager
    class CourseDetailsPagerAdapter extends CacheFragmentStatePagerAdapter {
        @Override
        protected Fragment createItem(int i) {
            Fragment fragment;
            switch (i) {
                case 0:
                    // The fragment is kept in an activity field and reused, and its arguments are
                    // set again with the current courseId each time the page is created.
                    if (null == presentationFragment) {
                        presentationFragment = new PresentationFragment();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("courseId", courseId);
                    presentationFragment.setArguments(bundle);
                    fragment = presentationFragment;
                    break;
                case 1:
                    if (null == directoryFragment) {
                        directoryFragment = new DirectoryFragment();
                    }
                    // Gives the catalog fragment the same page view the activity shows and hides
                    // through Utils.getWindowView.
                    directoryFragment.setView(mView);
                    Bundle bund = new Bundle();
                    bund.putString("courseId", courseId);
                    directoryFragment.setArguments(bund);
                    fragment = directoryFragment;
                    break;

                default:
                    // Only reached for an index of 2 or more, which getCount never produces.
                    fragment = new Fragment();
                    break;
            }
            return fragment;
        }

        public CourseDetailsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Must match the cases handled in createItem and getPageTitle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String pageTitle = "";
            switch (position) {
                case 0:
                    pageTitle = getResources().getString(R.string.course_introduction);
                    break;
                case 1:
                    pageTitle = getResources().getString(R.string.course_catalog);
                    break;
                default:
                    pageTitle = "";
            }
            return pageTitle;
        }
    }

}
