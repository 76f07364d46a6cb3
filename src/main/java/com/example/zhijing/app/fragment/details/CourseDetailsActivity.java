/*
 * Shows a course's detail screen: a collapsing app bar with cover, title, buy and collect controls
 * above a one-page ViewPager holding IntroduceFragment. The course id comes from the "courseId"
 * extra or, when that is empty, from OpenInstallUtil. The id is passed to the fragment and to the
 * view-count and collect requests. The header is filled only when an IntroduceModel arrives over
 * EventBus in onEventMainThread, which also keeps it as introduceModel for the collect and buy
 * handlers. onOffsetChanged fades the toolbar as the app bar scrolls and allows pull-to-refresh
 * only when the bar is fully expanded.
 */
package com.example.zhijing.app.fragment.details;

import android.annotation.SuppressLint;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.fragment.details.fragment.DirectoryFragment;
import com.example.zhijing.app.fragment.details.fragment.IntroduceFragment;
import com.example.zhijing.app.fragment.details.fragmetn.model.IntroduceModel;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.url.UrlConfig;
import com.example.zhijing.app.utils.OpenInstallUtil;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.Utils;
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

@ContentView(R.layout.activity_course_details)
// 课程详情页面
public class CourseDetailsActivity extends BaseAppCompatActivity implements
		View.OnClickListener, AppBarLayout.OnOffsetChangedListener {
	private AppBarLayout mAppBar;
	private String courseId;
	private MyPagerAdapter mPagerAdapter;
	private ImageView cover;
	private ImageView collect;
	private TextView title;
	private TextView textreturn;
	private Button buy;
	private RelativeLayout collect_rela;
	public static final String BUNDLE_KEY_TYPE_STRING = "BUNDLE_KEY_TYPE_STRING";
	private CourseDetailsActivity instance;
	private IntroduceFragment introduceFragment;
	private int lasty;
	private ViewPageFragmentAdapter mTabsAdapter;
	private LinearLayout mView;
	protected ViewPager mViewPager;
	private Toolbar toolbar;
	// 初始默认为简介界面
	private int currViewPosition = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_course_details;
	}

	@Override
	protected boolean hasBackButton() {
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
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
		mTvActionBarTitle = (TextView) actionBar
				.findViewById(com.coobar.base.R.id.tv_actionbar_title);
	}

	@Override
	protected void instanceactivity() {
		super.instanceactivity();
		instance = this;
	}

	/**
	 * Fallback id source used by init when the extra is empty; it reads the id from the launching
	 * intent through OpenInstallUtil.
	 */
	public String getCourseId() {
		String courseId = OpenInstallUtil.getIntentCourseId(
				getApplicationContext(), getIntent());
		return courseId;

	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// The explicit extra wins, and getCourseId is consulted only when it is null or empty.
		courseId = getIntent().getStringExtra("courseId");
		if(StringUtils.isEmpty(courseId)){
			courseId = getCourseId();
		}
		mView = (LinearLayout) findViewById(R.id.window);
		Utils.getWindowView(this).setvisibility(mView);
		// Must be balanced by the unregister in onDestroy, or this activity would stay registered
		// after it is gone.
		EventBus.getDefault().register(this);
		// Fills mViewPager, buy, collect and the other views; it must run before they are
		// configured below and before initListener attaches click handlers.
		getView();

		mAppBar = (AppBarLayout) findViewById(R.id.appbar);
		toolbar = (Toolbar) findViewById(R.id.actionBar);

		mAppBar.addOnOffsetChangedListener(this);
		// The app bar height is the screen width times 3 divided by 5.5. For example, a
		// 1080-pixel-wide screen gives 589.09, truncated to 589.
		int height = (int) (TDevice.getScreenWidth() * 3.0f / 5.5);
		CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(
				CoordinatorLayout.LayoutParams.MATCH_PARENT, height);
		mAppBar.setLayoutParams(lp);

		mViewPager.setPageMargin(getResources().getDimensionPixelSize(
				com.coobar.base.R.dimen.view_pager_margin));
		mViewPager.setOffscreenPageLimit(1);
		mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());

		mViewPager.setAdapter(mPagerAdapter);
		courseAddNum();
		initListener();
	}

	/**
	 * Reports one view of the course. The reply and any failure are ignored, and nothing is sent
	 * when the id is blank or the device is offline.
	 */
	private void courseAddNum() {
		if (StringUtils.notBlank(courseId)) {
			if (NetUtils.isConnected(this)) {
				// 网络可用
				ZhiApi.courseAddNum(courseId,
						new JsonResponseCallback<BizResult>() {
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


	public void getView() {
		mViewPager = (ViewPager) findViewById(R.id.pager);
		collect = (ImageView) findViewById(R.id.course_details_collect);
		collect_rela = (RelativeLayout) findViewById(R.id.collect_rela);
		cover = (ImageView) findViewById(R.id.course_details_cover);
		textreturn = (TextView) findViewById(R.id.course_details_return);
		title = (TextView) findViewById(R.id.course_details_coursetitle);
		buy = (Button) findViewById(R.id.course_details_buy);
		
	}

	/**
	 * 监听事件
	 */
	public void initListener() {
		buy.setOnClickListener(this);
		textreturn.setOnClickListener(this);
		collect_rela.setOnClickListener(this);
	}

	private TextView mTvActionBarTitle;
	/**
	 * Null until the first IntroduceModel event; the collect and buy handlers check for that.
	 */
	private IntroduceModel introduceModel = null;
	/**
	 * Boolean.parseBoolean returns true only for "true" ignoring case, so a null or any other
	 * isBuy or isCollect value counts as false. Purchase and teacher state are also published
	 * through static fields of DirectoryFragment.
	 */
	@SuppressLint("NewApi")
	public void onEventMainThread(IntroduceModel event) {
		DirectoryFragment.isBuy = Boolean.parseBoolean(event.getIsBuy());
		DirectoryFragment.teacherId = event.getTeacherId();
		mTvActionBarTitle.setText(event.getCourseTitle());
		introduceModel = event;
		if (StringUtils.notBlank(event.getCourseTitle()))
			title.setText(event.getCourseTitle());
		// A bought course hides the subscribe button; otherwise the button shows the price from
		// the event.
		if (Boolean.parseBoolean(event.getIsBuy())) {
			buy.setVisibility(View.GONE);
		} else {
			buy.setVisibility(View.VISIBLE);
			buy.setText("订阅:" + event.getShowPrice());
		}
		if (StringUtils.notBlank(event.getCoursePic())) {
			ImageLoader.getInstance().displayImage(UrlConfig.Image_Url_Prefix
					+ event.getCoursePic(), cover);
		}
		if (Boolean.parseBoolean(event.getIsCollect())) {
			collect.setSelected(true);

		} else {
			collect.setSelected(false);
		}
	}

	/**
	 * 收藏
	 */
	public void collect() {
		// Called from onClick only after Utils.toLogin passes and introduceModel is non-null,
		// which the success handler relies on. The direction of the toggle is read from
		// introduceModel. The icon and the local flag change only when the server message equals
		// the exact success text for that direction; any other reply changes nothing.
		if (NetUtils.isConnected(this)) {
			// 网络可用
			ZhiApi.getCourseCollect(AppContext.getInstance().getUserInfo()
					.getId(), courseId, new JsonResponseCallback<BizResult>() {
				@Override
				public void onSuccess(int statusCode, BizResult body) {
					if (Boolean.parseBoolean(introduceModel.getIsCollect())) {
						if (body.getMessage().equals("取消收藏成功")) {
							collect.setSelected(false);
							ToastUtils.showToast(CourseDetailsActivity.this,"已取消收藏");
							introduceModel.setIsCollect("false");
						}
					} else {
						if (body.getMessage().equals("添加收藏成功")) {
							collect.setSelected(true);
							ToastUtils.showToast(CourseDetailsActivity.this,"收藏成功");
							introduceModel.setIsCollect("true");
						}
					}
				}

				@Override
				public void onFailure(String errorMsg) {
				}
			});
		} else {
			ToastUtils.showToast(this, "当前无网络，请检查手机设备");
		}
	}

	/**
	 * 内部类，viewpager适配器
	 */
	class MyPagerAdapter extends CacheFragmentStatePagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {

			super(fm);

		}

		@Override
		public int getCount() {
			// Only the introduction page exists, so createItem is asked only for index 0.
			return 1;
		}


		@Override
		protected Fragment createItem(int i) {

			// One fragment instance is reused, and its courseId argument and window view are set
			// again each time the adapter creates the item.
			if (introduceFragment == null)

				introduceFragment = new IntroduceFragment();

			Bundle bundle = new Bundle();
			bundle.putString("courseId",courseId);
			introduceFragment.setArguments(bundle);
			introduceFragment.setView(mView);
			return introduceFragment;
		}

	}

	@Override
	public void onClick(View v) {
		Intent orderintent;
		switch (v.getId()) {

			case R.id.course_details_return:// 返回
				finish();
				break;

			case R.id.collect_rela:// 收藏
				// Collecting needs a logged-in user and an IntroduceModel already received.
				if (Utils.toLogin(this) && introduceModel != null)
					collect();
				break;
			case R.id.course_details_buy:// 购买
				if (Utils.toLogin(this)) {
					orderintent = new Intent(this, OrderActivity.class);
					// The teacherId extra is left out when no IntroduceModel has arrived yet.
					if (introduceModel != null)
						orderintent.putExtra("teacherId",
								introduceModel.getTeacherId());
					startActivity(orderintent);
				}
				break;
		}
	}

	/**
	 * arg1 is the app bar's vertical offset: 0 when fully expanded, down to minus
	 * getTotalScrollRange when collapsed. Alpha is -arg1 divided by the range. For example, a
	 * range of 400 and an offset of -100 give 0.25, and full collapse gives 1.
	 */
	@Override
	public void onOffsetChanged(AppBarLayout arg0, int arg1) {
		Utils.getWindowView(this).setScrollVisibility(arg1, mView);
		// The toolbar is hidden only at offset 0, when the header is fully expanded.
		if (arg1 < 0)
			toolbar.setVisibility(View.VISIBLE);
		else
			toolbar.setVisibility(View.GONE);
		ViewHelper.setAlpha(toolbar, (-arg1 * 1.0f / arg0.getTotalScrollRange()));
		ViewHelper.setAlpha(mTvActionBarTitle,
				(-arg1 * 1.0f / arg0.getTotalScrollRange()));
		mViewPager.requestLayout();
		// Any page that implements SwipeRefreshViewControl may pull to refresh only at offset 0,
		// so a refresh cannot start while the header is partly collapsed.
		for (int k = 0; k < mPagerAdapter.getCount(); k++) {
			Fragment fragment = mPagerAdapter.getItemAt(k);
			if (fragment instanceof SwipeRefreshViewControl) {
				MySwipeRefreshLayout view = ((SwipeRefreshViewControl) fragment)
						.getSwipeRefreshView();
				if (view != null) {
					view.setEnabled(arg1 == 0);
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume, which calls setvisibility on the same mView that init passed in.
		Utils.getWindowView(this).visibility(mView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Utils.getWindowView(this).setvisibility(mView);
	}

	@Override
	protected void onDestroy() {
		// Unregisters before the base class tears down, matching the register call in init.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
