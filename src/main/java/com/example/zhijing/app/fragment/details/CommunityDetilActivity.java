/*
 * Shows the detail screen of one community topic: a collapsible header with cover image, title,
 * administrator and description above a two-tab pager of topic posts that share one
 * pull-to-refresh. init reads topic_id and topics_title from the intent, wires the views, builds
 * the pager and calls getData, whose success callback fills the header and sizes the app bar once
 * the description has been laid out. onOffsetChanged fades the toolbar and title as the header
 * collapses, and allows refresh only when the header is fully open. Like events arrive through
 * EventBus in onEventMainThread and are sent by praise, which writes the result into the list of
 * the fragment the event's tag selects.
 */
package com.example.zhijing.app.fragment.details;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.fragment.SendTopicActivity;
import com.example.zhijing.app.fragment.details.fragment.NewestFragment;
import com.example.zhijing.app.fragment.details.fragment.TopicHotFragment;
import com.example.zhijing.app.fragment.details.fragmetn.model.NewestModel;
import com.example.zhijing.app.fragment.details.model.CommunityDetail;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.url.UrlConfig;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.Utils;
import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.design.base.BaseAppCompatActivity;
import com.seldeno.mayi.design.base.SwipeRefreshViewControl;
import com.seldeno.mayi.design.widget.MySwipeRefreshLayout;
import com.seldeno.mayi.utils.JsonParseUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

/*
* 社群详情
* **/
public class CommunityDetilActivity extends BaseAppCompatActivity implements AppBarLayout.OnOffsetChangedListener , View.OnClickListener {

    private TextView mTvActionBarTitle;
    private AppBarLayout mAppBar;
    private ViewPager mViewPager;
    private MyPagerAdapter mPagerAdapter;
    private Toolbar toolbar;
    private TabLayout mTabLayout;
    private boolean hasMeasured;
    /**
     * When true, onPause finishes the activity.
     */
    private boolean ismore = false ;
    private int Appheight;

    /**
     * Both fragments are created lazily by MyPagerAdapter and kept here so the refresh listener,
     * praise and the join button can reach them; each stays null until the pager first builds its
     * page.
     */
    private NewestFragment mNewestFragment;
    private TopicHotFragment topicHotFragment;
    private MySwipeRefreshLayout mSwipeRefresh;
    private LinearLayout mView;
    /**
     * Read from the "topic_id" intent extra; used for the detail request, both fragments and the
     * extra passed to SendTopicActivity.
     */
    private String topic_id;
    private String topics_title;
    private RelativeLayout join_topics;
    private RelativeLayout rl_text;
    /**
     * Static handle set in instanceactivity and cleared in onDestroy only while it still points at
     * this activity.
     */
    public static CommunityDetilActivity instance;
    private LinearLayout community_detail_intro;
    private TextView community_detail_describe;
    private Button community_detail_text_catch;
    private Button community_detail_text_pack;
    private View community_detail_view;
    private TextView tv_community_title;
    private TextView tv_community_administrator;
    private ImageView iv_community_bg;
    /**
     * Last like event accepted by onEventMainThread; praise reads it.
     */
    private NewestModel newestModel;
    private TextView textreturn;
    private int tag;
    /**
     * Number of description lines shown while collapsed; longer descriptions get the expand button
     * and a clamped height.
     */
    private int maxDescripLine = 6;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_community_detil;
    }
    @Override
    protected boolean hasBackButton() {
        return true;
    }
    /**
     * Custom action bar layout; initActionBar looks up its title view, which init later fills with
     * topics_title.
     */
    @Override
    protected int getActionBarCustomView() {
       return com.coobar.base.R.layout.v2_actionbar_custom_user_center;

    }
    @Override
    protected void initActionBar(Toolbar actionBar) {
        super.initActionBar(actionBar);
        mTvActionBarTitle=(TextView)actionBar.findViewById(com.coobar.base.R.id.tv_actionbar_title);
    }
    @Override
    protected void instanceactivity() {
        super.instanceactivity();
        instance=this;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Registers for NewestModel events, delivered to onEventMainThread.
        EventBus.getDefault().register(this);
        mView = (LinearLayout) findViewById(R.id.window);
        Utils.getWindowView(this).setvisibility(mView);
        topic_id=getIntent().getStringExtra("topic_id");
        topics_title=getIntent().getStringExtra("topics_title");
        join_topics=(RelativeLayout)findViewById(R.id.rl_bottom_container);
        tv_community_title=(TextView)findViewById(R.id.tv_community_title);
        tv_community_administrator=(TextView)findViewById(R.id.tv_community_administrator);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        community_detail_intro=(LinearLayout)findViewById(R.id.community_detail_intro);
        community_detail_describe=(TextView)findViewById(R.id.community_detail_describe);
        community_detail_text_catch=(Button)findViewById(R.id.community_detail_text_catch);
        community_detail_text_pack=(Button)findViewById(R.id.community_detail_text_pack);
        community_detail_view=findViewById(R.id.community_detail_view);
        rl_text=(RelativeLayout)findViewById(R.id.rl_text);
        iv_community_bg=(ImageView)findViewById(R.id.iv_community_bg);
        textreturn=(TextView)findViewById(R.id.course_details_return);
        mTvActionBarTitle.setText(topics_title);

        mAppBar = (AppBarLayout) findViewById(R.id.appbar);
        toolbar = (Toolbar) findViewById(R.id.actionBar) ;
        // Each scroll of the header calls onOffsetChanged.
        mAppBar.addOnOffsetChangedListener(this);

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.setPageMargin(getResources().getDimensionPixelSize(com.coobar.base.R.dimen.view_pager_margin));
        // A limit of 3 is more than the two pages, so neither fragment is destroyed when switching
        // tabs and both stay reachable by refresh and onOffsetChanged.
        mViewPager.setOffscreenPageLimit(3);
        mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // Tab labels come from MyPagerAdapter.getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);

        mSwipeRefresh = (MySwipeRefreshLayout) findViewById(R.id.srl_refresh);
        mSwipeRefresh.setVisibility(View.VISIBLE);
        mSwipeRefresh.setColorSchemeResources(R.color.swiperefresh_color1, R.color.swiperefresh_color2,
                R.color.swiperefresh_color3, R.color.swiperefresh_color4);
        // The single refresh layout is handed to both fragments in createItem; a pull refreshes
        // each fragment that has been created, and null checks skip those the pager has not built
        // yet.
        mSwipeRefresh.setOnRefreshListener(new MySwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeRefresh.setRefreshing(true);
                if (mNewestFragment != null) {
                    mNewestFragment.refresh();
                }
                if (topicHotFragment!=null){
                    topicHotFragment.refresh();
                }
            }
        });
        // Asynchronous; the header text and app bar size are filled in later by the callback in
        // getData.
        getData();
        iv_community_bg.setOnClickListener(this);
        community_detail_text_catch.setOnClickListener(this);
        community_detail_text_pack.setOnClickListener(this);
        join_topics.setOnClickListener(this);
        textreturn.setOnClickListener(this);
        uidispose();
    }
    /**
     * Sizes the cover image and the overlay view to the full display width and half of it in
     * height, for example 1080 px wide gives 1080 x 540. It edits the existing layout params
     * objects in place.
     */
    public void uidispose(){
        /*背景*/
        ViewGroup.LayoutParams imagelp = iv_community_bg.getLayoutParams();
        imagelp.width = getWindowManager().getDefaultDisplay().getWidth();
        imagelp.height = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.5);
        /*背景*/
        ViewGroup.LayoutParams viewlp = community_detail_view.getLayoutParams();
        viewlp.width = getWindowManager().getDefaultDisplay().getWidth();
        viewlp.height = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.5);


    }
    /**
     * Recomputes the app bar height from which of the expand and collapse buttons is showing.
     * Collapsed: 0.85 of display width plus six lines; expanded: 0.95 of width plus every line.
     * With width 1080, line height 40 and 10 lines, collapsed gives 918 + 240 = 1158 and expanded
     * gives 1026 + 400 = 1426. If both buttons are gone, neither branch runs and the height stays
     * as getData set it.
     */
    public void setHeight(){
        /*设置详情包裹高度*/
        if (community_detail_text_pack.getVisibility()==View.GONE&&community_detail_text_catch.getVisibility()==View.VISIBLE){
            int height = community_detail_describe.getLineHeight() * maxDescripLine;
            CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.85) + height);
            mAppBar.setLayoutParams(lp);
        }else if (community_detail_text_pack.getVisibility()==View.VISIBLE&&community_detail_text_catch.getVisibility()==View.GONE){
            int height = community_detail_describe.getLineHeight() * community_detail_describe.getLineCount();
            CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.95) + height);
            mAppBar.setLayoutParams(lp);
        }

    }
    /**
     * Fixed two-page adapter; the caching base class lets onOffsetChanged read the built fragments
     * back through getItemAt.
     */
    class MyPagerAdapter extends CacheFragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions other than 0 and 1 get an empty title.
            String title;
            switch (position) {
                case 0:
                    title = getResources().getString(R.string.newest);
                    break;
                case 1:
                    title = getResources().getString(R.string.hot);
                    break;
                default:
                    title = "";
                    break;
            }
            return title;
        }

        @Override
        protected Fragment createItem(int position) {

            // Reuses the fragment already held in the field, so repeated creation returns the same
            // instance, and hands it mView and the shared refresh layout each time. getCount
            // limits positions to 0 and 1.
            Fragment f = null;
            switch (position) {
                case 0:
                    if (mNewestFragment == null) {
                        mNewestFragment = new NewestFragment(topic_id,"",0);
                    }
                    mNewestFragment.setView(mView);
                    mNewestFragment.setmSwipeRefresh(mSwipeRefresh);
                    f = mNewestFragment;
                    break;
                case 1:
                    if (topicHotFragment==null){
                        topicHotFragment=new TopicHotFragment(topic_id);
                    }
                    topicHotFragment.setView(mView);
                    topicHotFragment.setmSwipeRefresh(mSwipeRefresh);
                    f = topicHotFragment;
                    break;
                default:
                    f = new Fragment();
                    break;
            }

            return f;
        }
    }

    /**
     * Uses reflection to read TabLayout's private mTabStrip, then gives every tab child equal
     * weight, no padding and the given left and right margins. Margins are converted from dp with
     * the system display metrics, so 10 dp at density 3 becomes 30 px.
     */
    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * Of the three menu items touched, only the empty item is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(com.coobar.base.R.menu.user_center_menu, menu);
        menu.findItem(com.coobar.base.R.id.action_menu_more).setVisible(false);
        menu.findItem(com.coobar.base.R.id.action_menu_empty).setVisible(true);
        menu.findItem(com.coobar.base.R.id.action_menu_follow).setVisible(false);
        return true;
    }

    /**
     * No item is handled here; every selection goes to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Requests the topic detail. Failure is ignored, and a null body or a state or execution code
     * other than 1 leaves the header untouched.
     */
    private void getData(){

        ZhiApi.topicDetail(topic_id, new JsonResponseCallback<BizResult>() {
            @Override
            public void onFailure(String errorMsg) {
            }

            @Override
            public void onSuccess(int statusCode, BizResult body) {
                if (body == null) {
                    return;
                }
                if (body.getState() == 1) {
                    if (body.getExcuCode() == 1) {
                        CommunityDetail communityDetail=JsonParseUtils.fromJson(body.getData(),CommunityDetail.class);
                        // The cover URL is the configured image prefix plus the cover path from
                        // the response.
                        ImageLoader.getInstance().displayImage(UrlConfig.Image_Url_Prefix+communityDetail.getCover(),iv_community_bg);
                        tv_community_title.setText(communityDetail.getTitle());
                        tv_community_administrator.setText(getResources().getString(R.string.administrator)+communityDetail.getRealname());
                        community_detail_describe.setText(communityDetail.getContent());

                        // getLineCount depends on layout, so the check is posted to the view's
                        // queue to run after the new text has been measured.
                        community_detail_describe.post(new Runnable() {
                            @Override
                            public void run() {
                                // Clamps long descriptions to maxDescripLine lines and shows the
                                // expand button only when there are more lines than that.
                                if (community_detail_describe.getLineCount()>maxDescripLine) {
                                    community_detail_describe.setHeight(community_detail_describe.getLineHeight() * maxDescripLine);
                                }
                                community_detail_text_catch.setVisibility(community_detail_describe.getLineCount() > maxDescripLine ? View.VISIBLE :  View.GONE);

                        // App bar height is 0.85 of display width plus the visible text: six lines
                        // if longer, otherwise all lines. With width 1080, line height 40 and 3
                        // lines that is 918 + 120 = 1038.
                        if (community_detail_describe.getLineCount()>maxDescripLine) {
                            int height = community_detail_describe.getLineHeight() * maxDescripLine;
                            CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.85) + height);
                            mAppBar.setLayoutParams(lp);
                        }else {
                            int height = community_detail_describe.getLineHeight() * community_detail_describe.getLineCount();
                            CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.85) + height);
                            mAppBar.setLayoutParams(lp);
                        }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * verticalOffset is 0 when the header is fully open and negative while it collapses. The
     * toolbar replaces the return text once any scrolling occurs, and toolbar and title alpha
     * follow -offset / totalScrollRange, so -150 of a 300 range gives 0.5.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        Utils.getWindowView(this).setScrollVisibility(verticalOffset,mView);
        if(verticalOffset<0){
            toolbar.setVisibility(View.VISIBLE);
            textreturn.setVisibility(View.GONE);
        }else{
            toolbar.setVisibility(View.GONE);
            textreturn.setVisibility(View.VISIBLE);
        }
        ViewHelper.setAlpha(toolbar, -verticalOffset * 1.0f / appBarLayout.getTotalScrollRange());
        ViewHelper.setAlpha(mTvActionBarTitle, -verticalOffset * 1.0f / appBarLayout.getTotalScrollRange());
        // Each cached fragment that exposes a refresh view gets it enabled only at offset 0, so a
        // pull starts a refresh only with the header fully open.
        for(int k=0;k<mPagerAdapter.getCount();k++){
            Fragment fragment = mPagerAdapter.getItemAt(k);
            if( fragment instanceof SwipeRefreshViewControl){
                MySwipeRefreshLayout view = ((SwipeRefreshViewControl)fragment).getSwipeRefreshView();
                if(view!=null){
                    view.setEnabled(verticalOffset == 0);
                }
            }
        }
    }

    /**
     * Sends a like for the comment in newestModel, copied to a final local for the callbacks. On
     * success it marks the item liked, adds one to the like count stored as text ("7" becomes "8")
     * and writes the model back at its position: tag 0 goes to the hot list, tag 1 to the newest
     * list.
     */
    public void praise(){
        final NewestModel newestModel = this.newestModel;
        ZhiApi.topicLikeNum(newestModel.getCommentId(), AppContext.getInstance().getUserInfo().getId(), new JsonResponseCallback<BizResult>() {
            @Override
            public void onSuccess(int statusCode, BizResult body) {

                if (body.isState() == 1 && body.getExcuCode() == 1) {
                    // The count changes only when the data is not "false" and the message equals
                    // the expected success text; any other reply leaves the item as it was.
                    if (!body.getData().equals("false") && body.getMessage().toString().equals("点赞成功")) {
                        ToastUtils.showToast(CommunityDetilActivity.this, body.getMessage().toString());
                        newestModel.setIsLike(String.valueOf(true));
                        int num = Integer.parseInt(newestModel.getLikenum()) + 1;
                        newestModel.setLikenum(String.valueOf(num));
                        if (newestModel.getTag() == 0) {
                            topicHotFragment.newestadapter.getData().set(newestModel.getPosition(), newestModel);
                            topicHotFragment.newestadapter.notifyDataSetChanged();
                        } else if (newestModel.getTag() == 1) {
                            mNewestFragment.newestadapter.getData().set(newestModel.getPosition(), newestModel);
                            mNewestFragment.newestadapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // On failure an item marked liked is reset to not liked and its list redrawn; the
                // count is left alone.
                if (newestModel.getIsLike()) {
                    newestModel.setIsLike(String.valueOf(false));
                    if (newestModel.getTag() == 0) {
                        topicHotFragment.newestadapter.getData().set(newestModel.getPosition(), newestModel);
                        topicHotFragment.newestadapter.notifyDataSetChanged();
                    } else if (newestModel.getTag() == 1) {
                        mNewestFragment.newestadapter.getData().set(newestModel.getPosition(), newestModel);
                        mNewestFragment.newestadapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
    /**
     * EventBus delivers NewestModel posts here on the main thread. Only tags 0 and 1 are kept, and
     * praise runs only when Utils.toLogin returns true.
     */
    public void onEventMainThread(NewestModel event) {
        if (event.getTag() ==  0 || event.getTag() == 1) {
            newestModel = event;
            if (Utils.toLogin(this)) {
                praise();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ismore){
            finish();
        }
        Utils.getWindowView(this).visibility(mView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The registered check prevents a second registration, which EventBus rejects, when init
        // or an earlier resume already registered.
        boolean isregister = EventBus.getDefault().isRegistered(this);
        if(!isregister){
            EventBus.getDefault().register(this);
        }
        Utils.getWindowView(this).setvisibility(mView);
    }

    @Override
    protected void onDestroy() {
        // Stops event delivery, then clears the static handle only if no newer activity has
        // replaced it.
        EventBus.getDefault().unregister(this);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.course_details_return:
                finish();
                break;
            /*展开*/
            case R.id.community_detail_text_catch:
                // Expand: shows every line, swaps the buttons, then setHeight. The visibilities
                // must change first because setHeight picks its branch from them.
                community_detail_describe.setHeight(community_detail_describe.getLineHeight()*community_detail_describe.getLineCount());
                community_detail_text_catch.setVisibility(View.GONE);
                community_detail_text_pack.setVisibility(View.VISIBLE);
                setHeight();
                break;
            /*收起*/
            case R.id.community_detail_text_pack:
                // Collapse: back to maxDescripLine lines and the collapsed app bar height.
                community_detail_describe.setHeight(community_detail_describe.getLineHeight()*maxDescripLine);
                community_detail_text_catch.setVisibility(View.VISIBLE);
                community_detail_text_pack.setVisibility(View.GONE);
                setHeight();
                break;
            case R.id.rl_bottom_container:
                // After the login check, marks the visible tab's adapter (newest checked first)
                // with isrefresh, then opens SendTopicActivity with the topic id and send type 1.
                if (Utils.toLogin(CommunityDetilActivity.this)) {
                    if (mNewestFragment.isVisibleToUser&&mNewestFragment.newestadapter!=null){
                        mNewestFragment.newestadapter.isrefresh=true;
                    }else if(topicHotFragment.isVisibleToUser&&topicHotFragment.newestadapter!=null){
                        topicHotFragment.newestadapter.isrefresh=true;
                    }
                    Intent intent = new Intent(CommunityDetilActivity.this, SendTopicActivity.class);
                    intent.putExtra("topicId", topic_id);
                    intent.putExtra("sendtype", 1);
                    startActivity(intent);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Unregisters at finish, so like events stop arriving once the screen is closing, before
     * onDestroy runs.
     */
    @Override
    public void finish() {
        super.finish();
        EventBus.getDefault().unregister(this);
    }
}
