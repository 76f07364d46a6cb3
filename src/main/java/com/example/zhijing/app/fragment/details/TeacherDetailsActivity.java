/*
 * Shows one teacher's detail page: a collapsing app bar with cover, name, type label and two
 * action buttons, above a single-page ViewPager whose DetailFragment is given the teacherId from
 * the launching intent. Data arrives as a DetailsModel through EventBus, so init must register
 * before any event is posted and onDestroy unregisters. The received model is kept and reused by
 * the click handlers and by onResume to rebuild the button state. Collapsing the app bar fades the
 * toolbar and title in and switches the fragment's pull-to-refresh on only while the bar is fully
 * expanded.
 */
package com.example.zhijing.app.fragment.details;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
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
import android.widget.TextView;

import com.example.zhijing.app.fragment.details.fragment.DetailFragment;
import com.example.zhijing.app.fragment.details.fragmetn.model.DetailsModel;
import com.example.zhijing.app.url.UrlConfig;
import com.example.zhijing.app.utils.Utils;
import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.design.base.BaseAppCompatActivity;
import com.seldeno.mayi.design.base.SwipeRefreshViewControl;
import com.seldeno.mayi.design.utils.TDevice;
import com.seldeno.mayi.design.widget.MySwipeRefreshLayout;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.utils.StringUtils;

import de.greenrobot.event.EventBus;

@ContentView(R.layout.activity_teacher_details)
public class TeacherDetailsActivity extends BaseAppCompatActivity
        implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener {


    private Toolbar toolbar;
    private TextView mTvActionBarTitle;
    private ViewPager mViewPager;
    private MyPagerAdapter mPagerAdapter;
    private AppBarLayout mAppBar;

    private TextView lable;
    private TextView name;
    private ImageView cover;
    private ImageView close;
    private Button button;
    private Button chagebutton;

    /**
     * Hidden in onPause and shown again in onResume and init, through the paired
     * Utils.getWindowView calls.
     */
    private LinearLayout mView;//填充状态栏

    /**
     * Stays null until the first DetailsModel event arrives; each reader checks for null, and the
     * launch intents then carry no extras.
     */
    private DetailsModel detailsModel =null;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_details;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }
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
    }



    /**
     * Set in instanceactivity and cleared in onDestroy.
     */
    private static TeacherDetailsActivity instance;

    //绑定目标Activity
    @Override
    protected void instanceactivity() {
        super.instanceactivity();
        instance = this;
    }


    /**
     * Read from the intent extra "teacherId" and null if it is absent; the pager adapter passes it
     * on to the fragment.
     */
    private String teacherId;
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        teacherId =getIntent().getStringExtra("teacherId");
        mView = (LinearLayout) findViewById(R.id.window);
        Utils.getWindowView(this).setvisibility(mView);
        // Must run before the lines below, because it assigns mViewPager, which is used at the end
        // of init.
        getView();
        // Enables delivery to onEventMainThread; paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        mAppBar = (AppBarLayout) findViewById(R.id.appbar);
        toolbar = (Toolbar) findViewById(R.id.actionBar);
        mAppBar.addOnOffsetChangedListener(this);
        // The app bar is sized to a 4:3 area from the screen width; for example, a width of 1080
        // px gives (int)(1080 * 3.0f / 4) = 810 px.
        int height = (int) (TDevice.getScreenWidth() * 3.0f / 4);
        CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        mAppBar.setLayoutParams(lp);
        mViewPager.setPageMargin(getResources().getDimensionPixelSize(com.coobar.base.R.dimen.view_pager_margin));
        mViewPager.setOffscreenPageLimit(1);
        mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
    }
    public void getView(){
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        lable=(TextView) findViewById(R.id.teacher_details_lable);
        name=(TextView) findViewById(R.id.teacher_details_name);
        cover = (ImageView) findViewById(R.id.teacher_details_cover);
        close = (ImageView) findViewById(R.id.teacher_details_close);
        button = (Button) findViewById(R.id.teacher_details_button);
        chagebutton = (Button) findViewById(R.id.teacher_details_chagebutton);
        close.setOnClickListener(this);
        button.setOnClickListener(this);
        chagebutton.setOnClickListener(this);
    }
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        Utils.getWindowView(this).setScrollVisibility(verticalOffset,mView);
        // Alpha rises from 0 when expanded (offset 0) to 1 when fully collapsed (offset equal to
        // minus the scroll range); with a range of 600, an offset of -300 gives 0.5.
        ViewHelper.setAlpha(toolbar, -verticalOffset * 1.0f / appBarLayout.getTotalScrollRange());
        ViewHelper.setAlpha(mTvActionBarTitle, -verticalOffset * 1.0f / appBarLayout.getTotalScrollRange());
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            // getItemAt returns the adapter's cached fragment for the position, which may be null;
            // instanceof rejects null, so no separate check is needed.
            Fragment fragment = (Fragment) mPagerAdapter.getItemAt(i);
            if (fragment instanceof SwipeRefreshViewControl) {
                MySwipeRefreshLayout view = ((SwipeRefreshViewControl)fragment).getSwipeRefreshView();
                if (view != null) {
                    // Pull-to-refresh works only while the app bar is fully expanded, so a
                    // downward drag elsewhere expands the bar instead of starting a refresh.
                    view.setEnabled(verticalOffset == 0);
                }
            }
        }
    }
    /**
     * Under the EventBus naming convention, this is called on the main thread for each
     * DetailsModel that is posted, so views can be changed directly.
     */
    public void onEventMainThread(DetailsModel event) {//获取到数据
        detailsModel = event;
        mTvActionBarTitle.setText(event.getTeacherName());
        // update background image
        if (StringUtils.notBlank(event.getCover())) {
            ImageLoader.getInstance().displayImage(UrlConfig.Image_Url_Prefix+event.getCover(),cover);
        }
        if(!StringUtils.isEmpty(event.getTeacherName())){
           name.setText(event.getTeacherName());
        }
        if(!StringUtils.isEmpty(event.getType())){
            lable.setText(event.getType());
        }
        // The button label also acts as the purchase-state flag: chageMeth branches on whether the
        // text equals this exact string, so the two must stay identical.
        if(event.getIsBuy()){
            button.setVisibility(View.GONE);
            chagebutton.setText("开始学习");
        }else {
            button.setVisibility(View.VISIBLE);
            chagebutton.setText("订阅:"+event.getShowPrice());
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.teacher_details_close:
                this.finish();
                break;
            case R.id.teacher_details_button://试读
                Intent intent=new Intent(this,ReadActivity.class);
                // With no model yet, ReadActivity is still started, but with no extras.
                if(detailsModel!=null){
                    intent.putExtra("columnTitle", detailsModel.getTeacherName());
                    intent.putExtra("columnId", detailsModel.getTeacherId());
                    intent.putExtra("courseTitle", getResources().getString(R.string.try_read_courses));
                }
                this.startActivity(intent);
                break;
            case R.id.teacher_details_chagebutton://订阅跳转到订单页面
                chageMeth();
                break;
        }
    }

    public void chageMeth(){
        // The text comparison decides between opening the content and ordering; a label with a
        // price always fails the comparison and takes the order path.
        if(chagebutton.getText().toString().equals("开始学习")){//开始学习按钮
            Intent chageIntent=new Intent(this,ReadActivity.class);
            if(detailsModel!=null){
                chageIntent.putExtra("columnTitle", detailsModel.getTeacherName());
                chageIntent.putExtra("columnId", detailsModel.getTeacherId());
                chageIntent.putExtra("courseTitle", getResources().getString(R.string.all_course));
            }
            this.startActivity(chageIntent);
        }else {//订单显示按钮
            // The order page opens only when Utils.toLogin returns true.
            if(Utils.toLogin(this)){//判断是否是用户登陆
                Intent orderintent=new Intent(this,OrderActivity.class);
                if(detailsModel!=null){
                   orderintent.putExtra("teacherId",detailsModel.getTeacherId());
                }
                this.startActivity(orderintent);
                // This page is closed after the order page starts, so going back from the order
                // does not return to it.
                this.finish();
            }
        }
    }

    /**
     * Pages over a single DetailFragment instance, which createItem builds once and reuses.
     */
    class MyPagerAdapter extends CacheFragmentStatePagerAdapter {

        private DetailFragment mDetailFragment;
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected Fragment createItem(int position) {
            if (mDetailFragment == null) {
                mDetailFragment = new DetailFragment();
            }
            // New arguments are set on each call so the fragment receives the current teacherId.
            Bundle bundle = new Bundle();
            bundle.putString("teacherId",teacherId);
            mDetailFragment.setArguments(bundle);
            return mDetailFragment;
        }

        @Override
        public int getCount() {
            // Only one page exists, so the loop in onOffsetChanged visits just this fragment.
            return 1;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.getWindowView(this).visibility(mView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.getWindowView(this).setvisibility(mView);
        // Rebuilds the button state from the stored model on return, using the same rule as
        // onEventMainThread, so the purchase state is updated without a new event.
        if(detailsModel!=null){
            if(detailsModel.getIsBuy()){
                button.setVisibility(View.GONE);
                chagebutton.setText("开始学习");
            }else {
                button.setVisibility(View.VISIBLE);
                chagebutton.setText("订阅:"+detailsModel.getShowPrice());
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Clears the static field only if it still points to this activity, so destroying an older
        // instance never clears a newer one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
