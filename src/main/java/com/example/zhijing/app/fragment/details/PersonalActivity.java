/*
 * Shows a user's profile page: a collapsing header with avatar, name, intro and follow/fan counts
 * above a one-page ViewPager holding a NewestFragment. init compares the "targetId" extra with the
 * logged-in user to set intenttag, and that flag decides throughout whether the follow button or
 * the edit icon and menu item appear. Profile data arrives as a PersonalModel over EventBus and
 * fills the header. NewestModel events from the list trigger a like request or an edit/delete
 * dialog. newestFragment is built by the pager adapter and is used by click handlers and network
 * callbacks, so those expect the pager to have created it.
 */
package com.example.zhijing.app.fragment.details;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.fragment.SendTopicActivity;
import com.example.zhijing.app.fragment.details.fragment.NewestFragment;
import com.example.zhijing.app.fragment.details.fragmetn.model.NewestModel;
import com.example.zhijing.app.fragment.details.model.PersonalModel;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.ui.user.UserInfoActivity;
import com.example.zhijing.app.url.UrlConfig;
import com.example.zhijing.app.utils.DialogUtil;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.Utils;
import com.example.zhijing.app.weight.CircleImageView;
import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.design.base.BaseAppCompatActivity;
import com.seldeno.mayi.design.base.SwipeRefreshViewControl;
import com.seldeno.mayi.design.utils.TDevice;
import com.seldeno.mayi.design.widget.MySwipeRefreshLayout;
import com.seldeno.mayi.file.cache.Imageloader;
import com.seldeno.mayi.utils.StringUtils;

import de.greenrobot.event.EventBus;

/**
 * Listens for clicks on header views and for app bar offsets, so the header and toolbar swap as
 * the page collapses.
 */
public class PersonalActivity extends BaseAppCompatActivity implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener {

	private AppBarLayout mAppBar;
	private TextView personal_back;

	private Dialog adminDialog;
	private TextView mTvActionBarTitle;
	private TextView personal_name;
	private Button personal_attention;
	private TextView personal_signature;
	/** 头像**/
	private CircleImageView personal_circleImage;

	private MenuItem findItem;
	private Button personal_follow;
	private ViewPager mViewPager;
	private MyPagerAdapter mPagerAdapter;
	// 背景
	private ImageView personal_cover;
	private ImageView personal_edit;

	private PersonalModel personalModel;

	private LinearLayout fans;
	private LinearLayout attention;
	private TextView attention_num;
	private TextView fans_num;
	private Dialog attentiondialog;
	private NewestFragment newestFragment;
	private PersonalActivity instance;
	private  NewestModel newestModel;
	private Toolbar toolbar;
	/**1:自己 0:他人**/
	private int intenttag;
	private String targetId;
	private String  stringContent;
	private LinearLayout mView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_personal;
	}

	@Override
	protected boolean hasBackButton() {
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// For another user's profile the follow action is shown and its button is bound. For one's
		// own profile it is hidden and the edit item is shown instead.
		getMenuInflater().inflate(com.coobar.base.R.menu.user_center_menu, menu);
		// 隐藏更多
		menu.findItem(com.coobar.base.R.id.action_menu_more).setVisible(false);

		findItem = menu.findItem(com.coobar.base.R.id.action_menu_follow);

		if (intenttag==0) {

			menu.findItem(com.coobar.base.R.id.action_menu_empty).setVisible(false);
			findItem.setVisible(true);

			// personal_follow is only assigned here and only for intenttag 0. The PersonalModel
			// handler also writes to it only in that case, so it expects the menu to exist before
			// profile data arrives.
			personal_follow = (Button) findItem.getActionView().findViewById(com.coobar.base.R.id.isfollow);
			personal_follow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(Utils.toLogin(PersonalActivity.this)){
						attentionDialog();
					}
				}
			});
		} else {
			findItem.setVisible(false);
			menu.findItem(com.coobar.base.R.id.action_menu_edit).setVisible(true);
		}
		return true;
	}

	@Override
	protected int getActionBarCustomView() {
		return com.coobar.base.R.layout.v2_actionbar_custom_user_center;
	}

	@Override
	protected void initActionBar(Toolbar actionBar) {
		super.initActionBar(actionBar);  
		// 当前标题
		mTvActionBarTitle = ((TextView) actionBar.findViewById(com.coobar.base.R.id.tv_actionbar_title));
		actionBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				
				// Menu clicks only act on one's own profile. They set isrefresh on the list's
				// adapter before opening UserInfoActivity, as the edit, fans and follow handlers
				// also do.
				if(intenttag!=0){

					newestFragment.newestadapter.isrefresh=true;
					startActivity(new Intent(PersonalActivity.this, UserInfoActivity.class));
				}
				return true;
			}
		});
		}

	@Override
	protected void instanceactivity(){
		super.instanceactivity();
		instance=this;

	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// Registration is undone in finish, and again in onDestroy only if still registered, so
		// the two paths never unregister twice.
		EventBus.getDefault().register(this);
		this.targetId = getIntent().getStringExtra("targetId");
		
		// Example: logged-in id "42" and targetId "42" give 1. A targetId of "7", a null targetId
		// or no logged-in user gives 0.
		if (AppContext.getInstance().getUserInfo() != null&& StringUtils.notBlank(AppContext.getInstance().getUserInfo().getId())) {
			if (targetId!=null&&targetId.equals(AppContext.getInstance().getUserInfo().getId())) {
				intenttag = 1;
			} else {
				intenttag = 0;
			}
		} else {
			intenttag = 0;
		}
		mView=(LinearLayout)findViewById(R.id.window);
		Utils.getWindowView(this).setvisibility(mView);
		// Must run before the lines below, which use mViewPager, personal_edit and
		// personal_attention.
		getView();
		mAppBar = (AppBarLayout) findViewById(R.id.appbar);
		toolbar = (Toolbar) findViewById(R.id.actionBar);
		mAppBar.addOnOffsetChangedListener(this);

		// The app bar is three quarters as tall as the screen is wide. For example, 1080 px wide
		// gives 810 px.
		int height = (int) (TDevice.getScreenWidth() * 3 / 4f);

		CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT,
				height);
		mAppBar.setLayoutParams(lp);
		mViewPager.setPageMargin(getResources().getDimensionPixelSize(com.coobar.base.R.dimen.view_pager_margin));
		mViewPager.setOffscreenPageLimit(1);
		// The adapter creates newestFragment, which later handlers in this class dereference.
		mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);
		// 根据所属身份显示相应页面－隐藏按钮
		if (intenttag == 0) {

			personal_edit.setVisibility(View.GONE);
			personal_attention.setVisibility(View.VISIBLE);
		} else if (intenttag == 1) {
			personal_edit.setVisibility(View.VISIBLE);
			personal_attention.setVisibility(View.GONE);

		}

		initListener();
	}

	public void getView() {

		mViewPager = (ViewPager) findViewById(R.id.pager);
		personal_cover = (ImageView) findViewById(R.id.personal_cover);
	    personal_edit = (ImageView) findViewById(R.id.personal_edit);
		personal_circleImage = (CircleImageView) findViewById(R.id.personal_circleImage);
		personal_back = (TextView)findViewById(R.id.personal_back);
		personal_name =(TextView) findViewById(R.id.personal_name);
		personal_attention = (Button) findViewById(R.id.personal_attention);
		personal_signature=(TextView) findViewById(R.id.personal_signature);
		fans = (LinearLayout)findViewById(R.id.fans);
		attention = (LinearLayout)findViewById(R.id.attention);
		attention_num=(TextView)findViewById(R.id.attention_num);
		fans_num = (TextView)findViewById(R.id.fans_num);
	}


	public void initListener() {

		fans.setOnClickListener(this);
		attention.setOnClickListener(this);
		personal_back.setOnClickListener(this);
		personal_attention.setOnClickListener(this);
		personal_edit.setOnClickListener(this);
	}


	@SuppressLint("NewApi")
	public void onEventMainThread(
			PersonalModel event) {

		// Kept so the follow dialog and the fans/follow list handlers can read the id and follow
		// state. Until the first event they return early.
		this.personalModel = event;

		// 资料信息

		if (StringUtils.notBlank(event.getIntro())) {
			personal_signature.setText(event.getIntro());
		} else {
			personal_signature.setText(getResources().getString(R.string.personal_infor));
		}

		// 名字
		if (StringUtils.notBlank(event.getRealname())) {
			mTvActionBarTitle.setText(event.getRealname());
			personal_name.setText(event.getRealname());
		}
		fans_num.setText(event.getFansNum());
		attention_num.setText(event.getFollowNum());

		// Follow state is shown only on other users' profiles. Both the header button and the menu
		// button get the same text, "followed" or "+" plus the follow label.
		if (intenttag == 0) {
			personal_attention.setSelected(event.getHasFollow());
			if (event.getHasFollow()) {
				personal_attention.setText(getResources().getString(R.string.followed));
				personal_follow.setText(getResources().getString(R.string.followed));
			} else {
				personal_attention.setText("+" + getResources().getString(R.string.attention));
				personal_follow.setText("+" + getResources().getString(R.string.attention));
			}
		}
		// The avatar URL is UrlConfig.Image_Url_Prefix joined directly with the picture path from
		// the model.
		Imageloader.getInstance(this).DisplayImage(UrlConfig.Image_Url_Prefix + event.getPic(), personal_circleImage);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 返回
			case R.id.personal_back:
				finish();
				break;
			// 点击关注
			case R.id.personal_attention:
				if(Utils.toLogin(this)){
					attentionDialog();
				}

				break;
			case R.id.personal_edit:
				newestFragment.newestadapter.isrefresh=true;
				startActivity(new Intent(PersonalActivity.this, UserInfoActivity.class));
				break;
			case R.id.attention:
				// Opens the follow list with tag 0, which PersonalFansActivity maps to its first
				// tab.
				if (personalModel == null) break;
				// 关注粉丝
				newestFragment.newestadapter.isrefresh=true;
				Intent followIntent = new Intent(PersonalActivity.this, PersonalFansActivity.class);
				followIntent.putExtra("targetId", personalModel.getId());
				followIntent.putExtra("tag", 0);

				startActivity(followIntent);
				break;
			case R.id.fans:
				// Opens the fans list with tag 1, which PersonalFansActivity maps to its second
				// tab. This case runs on into default, which only breaks.
				if (personalModel == null) break;

				// 我的粉丝
				newestFragment.newestadapter.isrefresh=true;
				Intent fansIntent = new Intent(PersonalActivity.this, PersonalFansActivity.class);
				fansIntent.putExtra("targetId", personalModel.getId());
				fansIntent.putExtra("tag", 1);
				startActivity(fansIntent);
			default:
				break;
		}
	}

	// 回调
	@Override
	public void onOffsetChanged(AppBarLayout arg0, int arg1) {
		// arg1 is 0 when the header is fully expanded and grows more negative as it collapses.
		Utils.getWindowView(this).setScrollVisibility(arg1,mView);

		// Once collapsed by any amount, the toolbar replaces the back text and the header button
		// that matches intenttag.
		if (arg1 < 0) {
			toolbar.setVisibility(View.VISIBLE);
			personal_back.setVisibility(View.GONE);
			if (intenttag == 0) {
				personal_attention.setVisibility(View.GONE);
			} else {
				personal_edit.setVisibility(View.GONE);
			}
		} else {
			
			toolbar.setVisibility(View.GONE);
			personal_back.setVisibility(View.VISIBLE);
			if (intenttag == 0) {
				personal_attention.setVisibility(View.VISIBLE);
			} else {
				personal_edit.setVisibility(View.VISIBLE);
			}
		}

		// Alpha is -offset / totalScrollRange. For example, offset -405 with range 810 gives 0.5,
		// and full collapse gives 1.
		ViewHelper.setAlpha(toolbar, -arg1 * 1.0f / arg0.getTotalScrollRange());
		ViewHelper.setAlpha(mTvActionBarTitle, -arg1 * 1.0f / arg0.getTotalScrollRange());
		mViewPager.requestLayout();

		// 支持下拉刷新
		for (int k = 0; k < mPagerAdapter.getCount(); k++) {
			Fragment fragment = mPagerAdapter.getItemAt(k);
			if (fragment instanceof SwipeRefreshViewControl) {
				MySwipeRefreshLayout view =((SwipeRefreshViewControl) fragment).getSwipeRefreshView();

				if (view != null) {
					// Pull-to-refresh is enabled only while the header is fully expanded (offset
					// 0), so the pull gesture does not act while the page is partly scrolled.
					view.setEnabled(arg1 == 0);
			}

		}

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
	}



	public void attentionDialog() {
		// Does nothing until profile data has arrived. The first button's label is "cancel follow"
		// when already following, otherwise "follow".
		if (personalModel == null) return;
		
		if(personalModel.getHasFollow()){
			
			stringContent=getResources().getString(R.string.cancel_follow);
			
		}else{
			stringContent =getResources().getString(R.string.attention);
			
		}
		
		 attentiondialog = DialogUtil.deleteDialog(0, PersonalActivity.this,
	                new View.OnClickListener() {

	                    @Override
	                    public void onClick(View v) {
	                        switch (v.getId()) {
	                            // index1 sends the request and then runs on into the dismiss
	                            // shared with index2 and index3.
	                            case R.id.index1:
	                            requestfollow();
	                            case R.id.index2:
	                            case R.id.index3:
	                                if (attentiondialog != null && attentiondialog.isShowing()) {
	                                    attentiondialog.dismiss();
	                                }
	                                break;
	                            default:
	                                break;
	                        }
	                    }
	                }, stringContent, getResources().getString(com.coobar.base.R.string.cancel));


		if (attentiondialog != null && !attentiondialog.isShowing()) {
			attentiondialog.show();
			}

	}

	public void requestfollow() {
		// Sends the target's id and the logged-in user's id. Only when state and excuCode are both
		// 1 and data is not the string "false" is the list refreshed. Failures are ignored.
		ZhiApi.followThisUser(personalModel.getId(),AppContext.getInstance().getUserInfo().getId(), new JsonResponseCallback<BizResult>() {
			@Override
			public void onSuccess(int statusCode, BizResult body) {
				if(body.isState()==1&&body.getExcuCode()==1&&!body.getData().equals("false")){
                    newestFragment.refresh();
				}
			}

			@Override
			public void onFailure(String errorMsg) {

			}
		});

	}
	/**
	 * The event is stored in a field because praise, admin and deteleTopic read it. Action 1 likes
	 * a post, but only for tag 2 and a logged-in user. Action 2 opens the edit/delete dialog.
	 */
	public void onEventMainThread(NewestModel event){
		this.newestModel=event;
		switch(event.getAction()){

			case 1:
				if(event.getTag()==2&&Utils.toLogin(this)){
					praise();
				}
				break;

			case 2:
				if(Utils.toLogin(this)){
					admin();
				}
				break;
		}
	}

	public void praise() {
		// A final local copy ties the callbacks to the post that was liked, even if a later event
		// replaces the field.
		final NewestModel newestModel = this.newestModel;
		ZhiApi.topicLikeNum(newestModel.getCommentId(),AppContext.getInstance().getUserInfo().getId(), new JsonResponseCallback<BizResult>() {
			@Override
			public void onSuccess(int statusCode, BizResult body) {
				if(body.isState()==1&&body.getExcuCode()==1&&!body.getData().equals("false")){
					ToastUtils.showToast(PersonalActivity.this, body.getMessage().toString());
					newestModel.setIsLike(String.valueOf(true));
					// likenum is held as a string. For example, "7" is parsed and stored back as
					// "8". Tag 2 posts are written back into the adapter's list at their position.
					int num=Integer.parseInt(newestModel.getLikenum());
					newestModel.setLikenum(String.valueOf(num+1));
					if(newestModel.getTag()==2){
						newestFragment.newestadapter.getData().set(newestModel.getPosition(), newestModel);
						newestFragment.newestadapter.notifyDataSetChanged();
					}

				}


			}

			@Override
			public void onFailure(String errorMsg) {
				// On failure a post shown as liked is set back to not liked.
				if(newestModel.getIsLike()){
					newestModel.setIsLike(String.valueOf(false));
					if(newestModel.getTag()==2){
						newestFragment.newestadapter.getData().set(newestModel.getPosition(), newestModel);
						newestFragment.newestadapter.notifyDataSetChanged();
					}
				}

			}
		});
	}


	public void admin() {
		// Three buttons: edit opens SendTopicActivity with sendtype 2 and the whole model, delete
		// calls deteleTopic, and cancel only closes. Any click dismisses the dialog.
		adminDialog = DialogUtil.deleteDialog(0, PersonalActivity.this,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
							case R.id.index1:
								newestFragment.newestadapter.isrefresh = true;
								Intent intent=new Intent(PersonalActivity.this,SendTopicActivity.class);
								intent.putExtra("topicId",newestModel.getTopicId());
								intent.putExtra("sendtype",2);
								intent.putExtra("image_list",newestModel);
								startActivity(intent);

								break;
							case R.id.index2:
								deteleTopic();
								break;

						}
						if (adminDialog != null && adminDialog.isShowing()) {
							adminDialog.dismiss();
						}
					}
				}, getResources().getString(R.string.editor), getResources().getString(R.string.delete), getResources().getString(R.string.choose_photo_cancel));
		if (adminDialog != null && !adminDialog.isShowing()) {
			adminDialog.show();
		}
	}

	public void deteleTopic() {
		// Deletes by the commentId of the last NewestModel event. On success the list is refreshed
		// and a toast is shown.
		ZhiApi.messageDelete(newestModel.getCommentId(), new JsonResponseCallback<BizResult>() {
			@Override
			public void onSuccess(int statusCode, BizResult body) {
				if(body!=null&&body.getState()==1&&body.getExcuCode()==1){
					newestFragment.refresh();
					ToastUtils.showToast(PersonalActivity.this,"删除成功 ");
				}
			}

			@Override
			public void onFailure(String errorMsg) {

			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		// Unregisters here so onDestroy's isRegistered check skips a second unregister.
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onDestroy() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

	public static final String BUNDLE_KEY_TYPE_STRING = "BUNDLE_KEY_TYPE_STRING";

	/**
	 * Has exactly one page. createItem returns the same newestFragment each time, building it once
	 * with targetId and intenttag.
	 */
	class MyPagerAdapter extends CacheFragmentStatePagerAdapter{

		@Override
		public int getCount() {
			return 1;
		}

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		protected Fragment createItem(int i) {

		if(newestFragment==null){
				newestFragment = new NewestFragment("", targetId, intenttag);
			}

			return newestFragment;
		}
	}

}
