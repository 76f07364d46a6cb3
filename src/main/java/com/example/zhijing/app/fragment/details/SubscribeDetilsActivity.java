/*
 * Shows the detail screen for one subscription column. It has a collapsing header with a cover
 * image or an inline video, a one-page pager that hosts the details fragment, and buttons to try,
 * subscribe, start learning or buy the column as a gift. The screen fills in when a
 * SubscribeDetialsModel arrives over EventBus. That handler stores the model, picks the price,
 * sets labels and visibility, and builds the video player once. The click, menu, resume, pay and
 * finish paths read that stored model and price later. The app bar offset drives the toolbar fade
 * and pull-to-refresh, and rotation switches between a 4:3 header and full-screen landscape video.
 */
package com.example.zhijing.app.fragment.details;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.primecloudpaasAndroidPay.PayParameter;
import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.fragment.details.fragment.SubscribeDetilsFragment;
import com.example.zhijing.app.fragment.details.fragmetn.model.SubscribeDetialsModel;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.ui.UserLogin2Activity;
import com.example.zhijing.app.user.model.UserInfo;
import com.example.zhijing.app.utils.PayUtils;
import com.example.zhijing.app.utils.ShareUtils;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.Utils;
import com.example.zhijing.app.utils.WindowUtils;
import com.example.zhijing.app.video.VideoPlayModel;
import com.example.zhijing.app.video.VideoView;
import com.example.zhijing.app.view.NoDoubleClickListener;
import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.design.base.BaseAppCompatActivity;
import com.seldeno.mayi.design.base.SwipeRefreshViewControl;
import com.seldeno.mayi.design.utils.TDevice;
import com.seldeno.mayi.design.widget.MySwipeRefreshLayout;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.StringUtils;

import de.greenrobot.event.EventBus;

/**
 * Acts as the click listener for the header controls and as the app bar offset listener; both the
 * ContentView annotation and getLayoutId name the same layout resource.
 */
@SuppressWarnings("deprecation")
@ContentView(R.layout.activity_subscribe_detils)
public class SubscribeDetilsActivity extends BaseAppCompatActivity implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener {
	private AppBarLayout mAppBar;

	private Toolbar toolbar;

	private ViewPager mViewPager;

	private TextView mTvActionBarTitle;

	private MyPagerAdapter mPagerAdapter;

	/**
	 * Read from the launching Intent; it is sent to the view-count call, put in the fragment
	 * arguments and passed to the normal payment call.
	 */
	private String columnId;
	private String coupon;
	private int lasty;
	private ShareUtils shareUtils;
	private RelativeLayout subscriie_rela_image, collect_rela;
	private Button button, chagebutton;
	private LinearLayout linear_video, mView;
	private ImageView cover;
	private TextView name, lable;
	private ImageView pause;
	private VideoView videoview;
	private SubscribeDetialsModel subscribeDetialsModel;
	/**
	 * Set when the inline video starts, to whether the floating window's music player was playing;
	 * finish reads it to resume that player.
	 */
	private boolean isplay;
	private VideoPlayModel playModel;
	private TextView textreturn;
	private UserInfo userInfo;
	private ImageView iv_give, action_menu_more;
	/**
	 * Display price including the currency symbol, chosen in onEventMainThread; it stays empty
	 * until the details arrive, and pay treats empty as a price error.
	 */
	private String price = "";
	/**
	 * Remembers whether the gift icon was shown, because landscape hides the icon and the portrait
	 * branch of onConfigurationChanged restores it from this flag.
	 */
	private boolean canGive = false;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_subscribe_detils;
	}

	@Override
	protected boolean hasBackButton() {
		return true;
	}
	private TextView close;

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
		// Kept so onOffsetChanged can fade the title with the toolbar and the details handler can
		// write the column name into it.
		mTvActionBarTitle = (TextView) actionBar.findViewById(com.coobar.base.R.id.tv_actionbar_title);

		actionBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Sharing reads the loaded model, so it is skipped until the details have arrived.
				if (subscribeDetialsModel != null)
					shareUtils.setData(false, subscribeDetialsModel.getId(),null, null, 2, 1, subscribeDetialsModel.getColumnName());
				return true;
			}
		});
	}

	@Override
	protected void instanceactivity() {
		super.instanceactivity();
		// The static reference points at the most recently created instance until it is destroyed.
		instance = this;
	}

	private static SubscribeDetilsActivity instance;
	private SubscribeDetilsFragment subscribeDetilsFragment;

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);

		// The inline player is created up front so onPause, finish and the click paths can use it
		// before any video path is known; its view joins the layout only once the details carry a
		// path.
		videoview = new VideoView(this);
		videoview.videoView = videoview;
		shareUtils = new ShareUtils(SubscribeDetilsActivity.this);
		userInfo = AppContext.getInstance().getUserInfo();
		Intent intent = getIntent();
		columnId = intent.getStringExtra("columnId");
		// Defaults to 0 when the extra is missing; only the value 1 changes anything, in
		// courseAddNum.
		flag = intent.getIntExtra("flag", 0);
		mView = (LinearLayout) findViewById(R.id.window);
		// The floating window view is not always present, so every use in this class checks it for
		// null first.
		if (Utils.getWindowView(this) != null)
			Utils.getWindowView(this).setvisibility(mView);
		preferences = getSharedPreferences("loginId",
				Context.MODE_PRIVATE);
		// Must run before the pager setup below, because mViewPager is looked up here.
		getView();
		// Registration lets onEventMainThread receive the details model; onDestroy unregisters it.
		EventBus.getDefault().register(this);

		mAppBar = (AppBarLayout) findViewById(R.id.appbar);
		toolbar = (Toolbar) findViewById(R.id.actionBar);
		mAppBar.addOnOffsetChangedListener(this);
		// The header is three quarters of the screen width, a 4:3 area, so a 1080 px wide screen
		// gives 810 px; half uses the same formula when it leaves full screen.
		int height = (int) (TDevice.getScreenWidth() * 3.0f / 4.0f);

		CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height);
		mAppBar.setLayoutParams(lp);

		mViewPager.setPageMargin(getResources().getDimensionPixelSize(com.coobar.base.R.dimen.view_pager_margin));
		mViewPager.setOffscreenPageLimit(1);
		mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);
		// Reports one visit for each creation of the activity.
		courseAddNum();
	}

	public void getView() {
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		button = (Button) findViewById(R.id.teacher_details_button);
		chagebutton = (Button) findViewById(R.id.teacher_details_chagebutton);
		linear_video = (LinearLayout) findViewById(R.id.subscribe_linear_video);
		subscriie_rela_image = (RelativeLayout) findViewById(R.id.subscriie_rela_image);
		collect_rela = (RelativeLayout) findViewById(R.id.collect_rela);
		cover = (ImageView) findViewById(R.id.course_details_cover);
		pause = (ImageView) findViewById(R.id.subscribe_video_pause);
		name = (TextView) findViewById(R.id.course_details_coursetitle);
		close = (TextView) findViewById(R.id.course_details_return);
		iv_give = (ImageView) findViewById(R.id.subscribe_iv_give);

		collect_rela.setVisibility(View.VISIBLE);
		collect_rela.setOnClickListener(this);
		pause.setOnClickListener(this);
		close.setOnClickListener(this);
		button.setOnClickListener(this);
		chagebutton.setOnClickListener(this);
		iv_give.setOnClickListener(this);
		// Replaces the plain listener set above, so taps on chagebutton go through
		// NoDoubleClickListener to chageMeth and never reach onClick.
		chagebutton.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void NoDoubleClickListener(View v) {
				chageMeth();
			}
		});
	}

	int flag;


	/**
	 * Sends a view count only when a column id is present and the network is up. With flag 1 it
	 * sets UserLogin2Activity.tag to 2 before the request, a success resets it to 0, and a failure
	 * leaves it as it was.
	 */
	private void courseAddNum(){
		if(StringUtils.notBlank(columnId)){
			if(NetUtils.isConnected(this)){
				if(flag==1){
					UserLogin2Activity.tag=2;
				}
				ZhiApi.courseAddNum(columnId, new JsonResponseCallback<BizResult>() {
					@Override
					public void onFailure(String errorMsg) {

					}
					@Override
					public void onSuccess(int statusCode, BizResult body) {
						UserLogin2Activity.tag=0;
					}
				});
			}
		}

	}

	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
		// Passes the same scroll offset to the floating window view.
		if (Utils.getWindowView(SubscribeDetilsActivity.this) != null)
			Utils.getWindowView(SubscribeDetilsActivity.this).setScrollVisibility(
					verticalOffset, mView);
		// The offset is 0 when the header is fully expanded and negative while it collapses, so
		// any collapse swaps the overlay close and share controls for the toolbar.
		if(verticalOffset<0) {
			toolbar.setVisibility(View.VISIBLE);
			close.setVisibility(View.GONE);
			collect_rela.setVisibility(View.GONE);
		}
		else {
			toolbar.setVisibility(View.GONE);
			close.setVisibility(View.VISIBLE);
			collect_rela.setVisibility(View.VISIBLE);
		}


		// Alpha rises from 0 at full expansion to 1 at full collapse; with a scroll range of 300
		// px, an offset of -150 gives 0.5.
		ViewHelper.setAlpha(toolbar, -verticalOffset * 1.0f / appBarLayout.getTotalScrollRange());
		ViewHelper.setAlpha(mTvActionBarTitle, -verticalOffset * 1.0f / appBarLayout.getTotalScrollRange());

		// Pull-to-refresh in the page fragments works only while the header is fully expanded, so
		// a downward drag expands the app bar first instead of starting a refresh.
		for (int k = 0; k < mPagerAdapter.getCount(); k++) {
			Fragment fragment = mPagerAdapter.getItemAt(k);
			if (fragment instanceof SwipeRefreshViewControl) {
				MySwipeRefreshLayout view = ((SwipeRefreshViewControl) fragment).getSwipeRefreshView();
				if (view != null) {
					view.setEnabled(verticalOffset == 0);
				}
			}
		}
	}

	/**
	 * EventBus calls this on the main thread for each posted model, so it can run more than once;
	 * each call overwrites the stored model and applies the price, labels and visibility again.
	 */
	public void onEventMainThread(SubscribeDetialsModel event) {
		subscribeDetialsModel = event;
		if (StringUtils.notBlank(event.getCover()))
			ImageLoader.getInstance().displayImage(event.getCover(), cover);
		if(!StringUtils.isEmpty(event.getColumnName())){
			mTvActionBarTitle.setText(event.getColumnName());
			name.setText(event.getColumnName());
		}
		// A special offer that is not free right now shows the sale price; every other case shows
		// the normal price string.
		if ("false".equals(event.getIsFreeNow())
				&& "true".equals(event.getIsSpecial())) {
			price = event.getSalePrice();
		} else {
			price = event.getStringPrice();
		}
		// If the column is bought, or free as a special, the trial button is hidden and the main
		// button gets the start-learning label that chageMeth checks. Otherwise the trial button
		// follows getHasTry and the main button shows the subscribe price.
		if (event.getIsBuy() || ("true".equals(event.getIsFreeNow()) && "true".equals(event.getIsSpecial()))) {
			
				button.setVisibility(View.GONE);
			
			chagebutton.setText("开始学习");
		} else {
			if(event.getHasTry()) button.setVisibility(View.VISIBLE);
			else  button.setVisibility(View.GONE);
			chagebutton.setText("订阅:" + price);
		}
		if(!TextUtils.isEmpty(price)){
		if (!TextUtils.isEmpty(price)){
			float tempPrice = 0;
			// The amount is read only when the price starts with the currency symbol string and
			// has at least two characters; the first character is dropped and the rest is parsed.
			// With symbol S, "S12.5" gives 12.5. Any other form stays 0, which hides the gift
			// icon.
			if (price.length() >= 2 && price.indexOf(getResources().getString(R.string.string_money_symbol)) == 0) {
				String payPrice = price.substring(1);
				tempPrice = Float.parseFloat(payPrice);
			}
			if(tempPrice == 0 || ("true".equals(event.getIsFreeNow()) && "true".equals(event.getIsSpecial()))){
				iv_give.setVisibility(View.GONE);
			}else{
				iv_give.setVisibility(View.VISIBLE);
			}
		}
		}else{
			iv_give.setVisibility(View.GONE);
		}
		canGive = iv_give.getVisibility() == View.VISIBLE;
		// The video control appears when at least one of the three quality paths is set.
		if (StringUtils.notBlank(subscribeDetialsModel
				.getCourseHighPath())
				|| StringUtils.notBlank(subscribeDetialsModel
						.getCourseMediumPath())
				|| StringUtils.notBlank(subscribeDetialsModel
						.getCourseLowPath())) {
			pause.setVisibility(View.VISIBLE);
			// The player is set up only for the first model that has a path; later events keep the
			// existing player, so its view is never added twice.
			if (playModel == null) {
				Utils.showLog("我来住测量了。。。。");
				videoview.ispause = false;
				playModel = new VideoPlayModel();
				playModel.setCourseHighPath(subscribeDetialsModel
						.getCourseHighPath());
				playModel
						.setCourseLowPath(subscribeDetialsModel
								.getCourseLowPath());
				playModel
						.setCourseMediumPath(subscribeDetialsModel
								.getCourseMediumPath());
				videoview.initData(playModel, null, null,
						subscribeDetialsModel.getFileSize(),
						SubscribeDetilsActivity.this);
				linear_video.addView(videoview.getmView());
				// finish removes this network listener under the same path condition.
				videoview
				.registerNetListener(SubscribeDetilsActivity.this);
			}

		} else {
			pause.setVisibility(View.GONE);
		}


	}

	/**
	 * Request code matched in onActivityResult.
	 */
	private static final int LOGIN = 10010;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.course_details_return:
				finish();
				break;
			case R.id.collect_rela:
			// Both ids run the same share call as the toolbar menu item.
			case R.id.bt_share:
				if (subscribeDetialsModel != null)
					shareUtils.setData(false, subscribeDetialsModel.getId(),null, null, 2, 1, subscribeDetialsModel.getColumnName());
				break;
			case R.id.bt_return:
				finish();
				break;
			case R.id.teacher_details_button:
				Intent intent = new Intent(SubscribeDetilsActivity.this,
						ReadActivity.class);
				// Without a model the trial screen still opens, just with no extras.
				if (subscribeDetialsModel != null) {
					intent.putExtra("columnId", String.valueOf(subscribeDetialsModel.getId()));
					intent.putExtra("columnTitle",
							subscribeDetialsModel.getColumnName());
					intent.putExtra("courseTitle", getResources().getString(R.string.try_read_courses));
					// Type 1 opens the trial entry; chageMeth uses type 2 for the full course
					// list.
					intent.putExtra("type",1);
				}
				startActivity(intent);

				break;
			case R.id.subscribe_video_pause:
				// Before the inline video starts, the floating window's player is paused, and
				// whether it was playing is saved in isplay for finish. If the window utils, music
				// service or player is missing, isplay keeps its previous value.
				if (Utils.getWindowView(this) != null) {
					if (WindowUtils.getWindowUtils(SubscribeDetilsActivity.this) != null
							&& WindowUtils.getWindowUtils(this).musicService != null
							&& WindowUtils.getWindowUtils(this).musicService
							.player != null)
						isplay = WindowUtils.getWindowUtils(
								SubscribeDetilsActivity.this).musicService
								.player.isPlaying();
					Utils.getWindowView(SubscribeDetilsActivity.this)
							.pause();
				}
				videoview.ispause = true;
				videoview.start();
				linear_video.setVisibility(View.VISIBLE);
				subscriie_rela_image.setVisibility(View.GONE);
				break;
			case R.id.subscribe_iv_give:
				// A gift purchase needs a connection, and pay runs only when Utils.toLogin returns
				// true. isGive is set both locally and on AppContext; pay reads the local flag to
				// take the gift path.
				if (NetUtils.isConnected(SubscribeDetilsActivity.this)) {
					if(Utils.toLogin(SubscribeDetilsActivity.this)){
						isGive = true;
						AppContext.getInstance();
						AppContext.isGive = true;
						pay();
					}
				} else {
					ToastUtils.showToast(
							SubscribeDetilsActivity.this,
							getResources().getString(R.string.check_net_state));
				}

				break;


			// Switches to full-screen landscape: it hides the floating window view and both
			// buttons, binds the full-screen view to the player, then calls full. half reverses
			// these steps.
			case R.id.img_quality_switch:
				mView.setVisibility(View.GONE);
				videoview.videoFullView.initView(videoview);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				chagebutton.setVisibility(View.GONE);
				button.setVisibility(View.GONE);
				videoview.full(null, null);
				break;
			case R.id.full_bt_return:
				half();
				break;

			default:
				break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);


		// Portrait allows app bar dragging again, restores the gift icon from canGive and sets the
		// header to 3/4 of the display width. Landscape blocks dragging, hides the gift icon and
		// makes the header the display height minus the player's bar height.
		switch (newConfig.orientation) {

			case Configuration.ORIENTATION_PORTRAIT:

				forbidAppBarScroll(false);
				iv_give.setVisibility(canGive ? View.VISIBLE : View.GONE);
				ViewGroup.LayoutParams lp = mAppBar.getLayoutParams();
				lp.width = getWindowManager().getDefaultDisplay().getWidth();
				lp.height = getWindowManager().getDefaultDisplay().getWidth() * 3/ 4;

				break;
			case Configuration.ORIENTATION_LANDSCAPE:

				forbidAppBarScroll(true);

				lp = mAppBar.getLayoutParams();
				lp.width = getWindowManager().getDefaultDisplay().getWidth();
				lp.height = getWindowManager().getDefaultDisplay().getHeight()-videoview.getbarheight();

				iv_give.setVisibility(View.GONE);
				break;
		}

	}


	/**
	 * Picks its action from the main button's label. The start-learning text set in
	 * onEventMainThread and onResume opens the full course list; any other label starts a normal
	 * payment after the login check. Both gift flags are cleared first so this payment is never a
	 * gift.
	 */
	public void chageMeth() {
		final String chagetext = chagebutton.getText().toString();
		isGive = false;
		AppContext.getInstance();
		AppContext.isGive = false;
		if (chagetext.equals("开始学习")) {
			Intent chageIntent = new Intent(SubscribeDetilsActivity.this,
					ReadActivity.class);
			if (subscribeDetialsModel != null) {
				chageIntent.putExtra("columnId",
						String.valueOf(subscribeDetialsModel.getId()));
				chageIntent.putExtra("columnTitle",
						subscribeDetialsModel.getColumnName());
				chageIntent.putExtra("courseTitle", getResources().getString(R.string.all_course));
				chageIntent.putExtra("type",2);
			}
			startActivity(chageIntent);
		} else {
			if (Utils.toLogin(SubscribeDetilsActivity.this)) {
				pay();
			}
		}
	}

	/**
	 * Chooses the gift path in pay; only the gift icon sets it, and chageMeth and the gift branch
	 * of pay clear it.
	 */
	private boolean isGive = false;
	/**
	 * Does nothing until the model has arrived. An empty price shows an error toast, and a price
	 * without the leading symbol, or with nothing after it, makes no call at all. Otherwise the
	 * parsed amount goes to PayUtils as a gift order or as a normal order with columnId and the
	 * user's status.
	 */
	public void pay() {
		if (subscribeDetialsModel != null) {
			PayUtils payutils = new PayUtils(SubscribeDetilsActivity.this);
			if (!TextUtils.isEmpty(price)) {
				float tempPrice = 0;
				if (price.length() >= 2 && price.indexOf(getResources().getString(R.string.string_money_symbol)) == 0) {
					String payPrice = price.substring(1);
					if (!TextUtils.isEmpty(payPrice)) {
						tempPrice = Float.parseFloat(payPrice);
						if (isGive) {
							// Cleared before the order is built so a later subscribe tap is not
							// taken as a gift.
							isGive = false;
							PayParameter payParameter = new PayParameter();
							payParameter.setProductId(String
									.valueOf(subscribeDetialsModel.getId()));
							payParameter.setOrderType("3");
							payParameter
									.setLoginId(AppContext.token);
							payParameter.setType("1");
							payParameter.setUserName(AppContext.getInstance()
									.getUserInfo().getUsername());
							payParameter.setUserId(AppContext.getInstance()
									.getUserInfo().getId());
							payutils.setGitPayData(payParameter,
									subscribeDetialsModel.getColumnName(),
									tempPrice);
						} else {
							payutils.setData(String.valueOf(subscribeDetialsModel.getId()),
									"3", tempPrice, columnId, 3, 1, AppContext
											.getInstance().getUserInfo()
											.getStatus());
						}

					}
				}
			} else {
				ToastUtils.showToast(SubscribeDetilsActivity.this, "价格出现异常");
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the inline video when the screen leaves the foreground. mView goes to the window
		// view's visibility call here and to setvisibility in onResume. The fragment is flagged to
		// refresh, and a login result in onActivityResult clears that flag.
		if (videoview.mediaplay != null) {
			if (videoview.mediaplay.isPlaying()) {
				videoview.pause();
			}
		}
		if (Utils.getWindowView(SubscribeDetilsActivity.this) != null)
			Utils.getWindowView(SubscribeDetilsActivity.this).visibility(mView);
		if (subscribeDetilsFragment != null)
			subscribeDetilsFragment.setIsRefresh(true);

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Utils.getWindowView(SubscribeDetilsActivity.this) != null)
			Utils.getWindowView(SubscribeDetilsActivity.this).setvisibility(mView);
		// Applies the purchase state from the stored model again whenever the screen returns; this
		// branch shows the trial button for any column that is not bought.
		if (subscribeDetialsModel != null) {
			if (subscribeDetialsModel.getIsBuy()) {
				button.setVisibility(View.GONE);
				chagebutton.setText("开始学习");
			} else {
				button.setVisibility(View.VISIBLE);
				// The label here is built from the price chosen in onEventMainThread.
				chagebutton.setText("订阅:"
						+ price);
			}
		}
	}

	private SharedPreferences preferences;

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Unregistering first stops more model events from reaching this instance; the static
		// reference is cleared only if no newer instance has replaced it.
		EventBus.getDefault().unregister(this);
		if (instance == this)
			instance = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In landscape, back leaves full screen through half instead of closing; in portrait it
		// finishes. The key is consumed in both cases.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				half();
			} else {
				finish();
			}
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * Brings back the portrait layout. It shows the floating window view, rebinds the player's
	 * listeners, requests portrait, resets the header to the 4:3 height and sets the trial button
	 * by the same purchase and trial rules as the details handler, then calls half on the player.
	 */
	public void half() {
		mView.setVisibility(View.VISIBLE);
		videoview.initListener();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		int height = (int) (TDevice.getScreenWidth() * 3.0f / 4.0f);
		CoordinatorLayout.LayoutParams hlp = new CoordinatorLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height);

		mAppBar.setLayoutParams(hlp);
		chagebutton.setVisibility(View.VISIBLE);
		if (subscribeDetialsModel.getIsBuy()) {
			button.setVisibility(View.GONE);
		} else {
			if (subscribeDetialsModel.getHasTry()) {
				button.setVisibility(View.VISIBLE);
			}
			else  button.setVisibility(View.GONE);
		}

		videoview.half(null, null);


	}

	@Override
	public void finish() {
		super.finish();
		if (isplay && Utils.getWindowView(SubscribeDetilsActivity.this) != null)
			Utils.getWindowView(SubscribeDetilsActivity.this).start();

		// the details may not have arrived yet when the screen is closed
		if (subscribeDetialsModel != null
				&& (StringUtils.notBlank(subscribeDetialsModel.getCourseHighPath())
				|| StringUtils.notBlank(subscribeDetialsModel.getCourseMediumPath())
				|| StringUtils.notBlank(subscribeDetialsModel.getCourseLowPath()))){
			videoview
			.unRegisterNetListener(SubscribeDetilsActivity.this);
		}
			
		if (videoview.mediaplay != null) {
			videoview.onDestroy();
			linear_video.removeAllViews();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Utils.showLog("........sub");
		if (requestCode == LOGIN && subscribeDetilsFragment != null) {
			subscribeDetilsFragment.setIsRefresh(false);
		}
	}

	/**
	 * Holds one page. createItem reuses a single SubscribeDetilsFragment kept on the activity, so
	 * onPause and onActivityResult can reach it, and each call gives that fragment new arguments
	 * carrying columnId.
	 */
	class MyPagerAdapter extends CacheFragmentStatePagerAdapter {
		@Override
		protected Fragment createItem(int position) {
			if(subscribeDetilsFragment==null){
				subscribeDetilsFragment = new SubscribeDetilsFragment();
			}
			Bundle bundle = new Bundle();
			bundle.putString("columnId", columnId);
			subscribeDetilsFragment.setArguments(bundle);
			return subscribeDetilsFragment;
		}

		@Override
		public int getCount() {
			return 1;
		}

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

	}

	/**
	 * Blocks or allows user dragging of the app bar through its behavior's drag callback; a null
	 * callback restores the default. If the app bar is not laid out yet, the change waits for the
	 * first global layout pass, and the listener removes itself so it runs once.
	 * removeOnGlobalLayoutListener exists only from Jelly Bean on, so older versions use the
	 * earlier method.
	 */
	private void forbidAppBarScroll(boolean forbid) {
		if (forbid) {
			if (ViewCompat.isLaidOut(mAppBar)) {
				setAppBarDragCallback(new AppBarLayout.Behavior.DragCallback() {
					@Override
					public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
						return false;
					}
				});
			} else {
				mAppBar.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
									mAppBar.getViewTreeObserver()
											.removeOnGlobalLayoutListener(this);
								} else {
									// noinspection deprecation
									mAppBar.getViewTreeObserver()
											.removeGlobalOnLayoutListener(this);
								}
								setAppBarDragCallback(new AppBarLayout.Behavior.DragCallback() {
									@Override
									public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
										return false;
									}
								});
							}
						});
			}
		} else {
			if (ViewCompat.isLaidOut(mAppBar)) {
				setAppBarDragCallback(null);
			} else {
				mAppBar.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
									mAppBar.getViewTreeObserver()
											.removeOnGlobalLayoutListener(this);
								} else {
									// noinspection deprecation
									mAppBar.getViewTreeObserver()
											.removeGlobalOnLayoutListener(this);
								}
								setAppBarDragCallback(null);
							}
						});
			}
		}
	}

	/**
	 * The casts expect CoordinatorLayout params holding an AppBarLayout.Behavior;
	 * forbidAppBarScroll calls this only once the app bar has been laid out.
	 */
	private void setAppBarDragCallback(AppBarLayout.Behavior.DragCallback dragCallback) {
		CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppBar.getLayoutParams();
		AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
		behavior.setDragCallback(dragCallback);
	}
}
