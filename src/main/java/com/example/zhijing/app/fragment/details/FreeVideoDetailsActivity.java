/*
 * Plays one course chapter's video and shows its description, comment count and like state, with
 * sharing, commenting and a pop-up chapter catalog for switching chapters. initIntent builds the
 * VideoView, registers its connectivity receiver on the application context, reads the intent
 * extras and puts the player into the free_video container. initData and onResume then fetch the
 * counts and like state. onConfigurationChanged resizes that container between full screen and a
 * third of the display. The catalog dialog pages through chapters with getData; its scroll
 * listener, the request callbacks and its dismiss listener all share mState, mCurrentPage,
 * adapterState and adapter. finish reports playback progress and tears the player down, and
 * onDestroy unregisters the receiver.
 */
package com.example.zhijing.app.fragment.details;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.ClickClass;
import com.example.zhijing.app.fragment.details.fragmetn.adapter.DirectoryAdapter;
import com.example.zhijing.app.fragment.details.model.CourseModel;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.ui.UserLogin2Activity;
import com.example.zhijing.app.utils.DeleteDialog;
import com.example.zhijing.app.utils.DialogUtil;
import com.example.zhijing.app.utils.ShareUtils;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.Utils;
import com.example.zhijing.app.utils.WebViewUtils;
import com.example.zhijing.app.utils.WindowUtils;
import com.example.zhijing.app.video.VideoPlayModel;
import com.example.zhijing.app.video.VideoView;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseActivity;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.StringUtils;
import com.seldeno.mayi.utils.ViewUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_free_video_details)
public class FreeVideoDetailsActivity extends BaseActivity implements View.OnClickListener{
	private String path ;
	private String chapterId ;
	private String courseId ;
	/**
	 * Like count shown on the praise button; set by getMessageNum and raised by one after a
	 * successful praise.
	 */
	private int likeNum ;
	/**
	 * Comment count shown on the message button; set by getMessageNum and raised by one after
	 * pushMsg succeeds.
	 */
	private int count ;
	/**
	 * Intent extra key for detailTitle, which is passed to WebViewUtils.WebViewLoad; a blank value
	 * shows the plain text view instead of the web view.
	 */
	public static final String BUNDLE_KEY_TYPE = "detailTitle";
	private String detailTitle;
	private VideoView videoview;
	private VideoPlayModel playModel;
	/**
	 * Starts from the intent extra and is overwritten by each catalog response; it gates writing
	 * comments and opening paid chapters.
	 */
	private boolean isBuy;
	private boolean isshowdirectory;//控制是否出现弹出的目录功能
	private IntentFilter mFilter;
	private DirectoryAdapter adapter;
	private String coursePic;
	private String teachId;
	private String courseTitle;
	private String courseLength;
	private String teacherPic;
	private Dialog dialog;
	private ListView listview;
	private WebViewUtils webViewUtils;
	private String fileSize;
	private int type;
	private String shareId;
	private String shareTitle;
	/**
	 * Defaults to true. It picks the share icon and decides whether ShareUtils.setData gets the
	 * chapterId with -1, or null with 1.
	 */
	private boolean onlyshare;
	private ImageView bt_share;
	private ShareUtils shareUtils;
	private int change;
	private Dialog message;
	/**
	 * Boxed Boolean that starts from the intent extra (false when absent); getUserCollection
	 * refreshes it before each share.
	 */
	private Boolean isCollect;
	private String userId;
	private String order;
	/**
	 * Catalog paging state handed to adapter.setState: 0 means an empty first page, 1 means a full
	 * page so more may follow, and 2 means the last page or an unusable response.
	 */
	private int adapterState;
	private int isFave;
	private String fileS;
	public final int STATE_NONE = 0;
	/**
	 * While mState is STATE_LOADMORE a page request is in flight, and the scroll listener ignores
	 * further scroll-to-end events.
	 */
	public final int STATE_LOADMORE = 2;
	private WindowUtils windowUtils;
	private int mCurrentPage = 1;// 页码从1开始
	public int mState = STATE_NONE;
	@ViewInject(R.id.video_details_message_text)
	private TextView video_details_message_text;
	@ViewInject(R.id.video_details_message_edit)
	private EditText video_details_message_edit;
	@ViewInject(R.id.video_details_praise_text)
	private TextView video_details_praise_text;
	@ViewInject(R.id.free_video_webview)
	private WebView free_video_webview;
	@ViewInject(R.id.column_video_message)
	private LinearLayout column_video_message;
	@ViewInject(R.id.free_video_textview)
	private TextView free_video_textview;
	@ViewInject(R.id.view_free_device)
	private View view_free_device;
	@ViewInject(R.id.catalog)
	private TextView catalog;
	private String titleStr ;
	private LinearLayout free_video;
	/**
	 * Catalog page size. A response with at least this many chapters marks the list as having more
	 * pages.
	 */
	private int pageSize = 6;
	private int playFlag;
	private DeleteDialog playDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持手机屏幕常亮
		// windowUtils is used in onStart to flag a paused window player; shareUtils receives the
		// share data in getUserCollection.
		windowUtils = WindowUtils.getWindowUtils(this);
		shareUtils = new ShareUtils(this);
	}

	@Override
	public void initListener() {
		video_details_message_edit.setOnClickListener(this);
		video_details_message_text.setOnClickListener(this);
		video_details_praise_text.setOnClickListener(this);
		catalog.setOnClickListener(this);
	}
	
	public void addResource(String courseId){
		if(NetUtils.isConnected(FreeVideoDetailsActivity.this)){
			// Sends the chapterId field to resourceAddNum when online. Both callbacks ignore the
			// result, and nothing is sent offline.
			ZhiApi.resourceAddNum(chapterId, new JsonResponseCallback<BizResult>() {

				@Override
				public void onSuccess(int statusCode, BizResult body) {
				
				}

				@Override
				public void onFailure(String errorMsg) {
					
				}
				
			});
		}
	}
	
	@Override
	public void initIntent() {
		// The VideoView must exist before initView, because initView looks up bt_share inside the
		// player's own layout.
		videoview = new VideoView(this);
		videoview.videoView  = videoview;
	    mFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered on the application context so that it receives connectivity changes;
		// onDestroy unregisters it from the same context.
		getApplicationContext().registerReceiver(videoview.mReceiver, mFilter);  
		initView();
		playModel = (VideoPlayModel) getIntent().getSerializableExtra("playModel");
		chapterId = getIntent().getStringExtra("chapterId");
		teacherPic = getIntent().getStringExtra("teacherPic");
		courseId = getIntent().getStringExtra("courseId");
		isCollect = getIntent().getBooleanExtra("isCollect", false);
		isBuy = getIntent().getBooleanExtra("isBuy",false);
		teachId = getIntent().getStringExtra("teachId");
		fileSize = getIntent().getStringExtra("fileSize");
		shareId = getIntent().getStringExtra("shareId");
		shareTitle = getIntent().getStringExtra("shareTitle");
		// onlyshare defaults to true and type to -1 when the extras are missing.
		onlyshare =  getIntent().getBooleanExtra("onlyshare",true);
		isshowdirectory = getIntent().getBooleanExtra("isshowdirectory",false);
		type = getIntent().getIntExtra("type", -1);
		courseTitle = getIntent().getStringExtra("courseTitle");
		if (isshowdirectory){
			catalog.setVisibility(View.VISIBLE);
		}else{
			catalog.setVisibility(View.GONE);
		}
		if (!onlyshare){
			bt_share.setImageResource(R.drawable.more);
		}else{
			bt_share.setImageResource(R.drawable.video_share_white);
		}
		// The player is given the model and ids first, and its view is then added to the container
		// sized in initView.
		videoview.initData(playModel,chapterId,courseId,fileSize,this);
		free_video.addView(videoview.getmView());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.catalog:
			// Opens the chapter catalog dialog, which also pauses playback.
			chooseCameraDialog(this);
			break;
		case R.id.video_details_message_edit:
			/*
			 * 写评论
			 */
			if (Utils.toLogin(this)) {
					writeMessage();
			}
			break;
		case R.id.video_details_message_text:
			// Opens the full comment list for this chapter, passing the ids and the purchase flag.
			Intent mintent = new Intent(this, MessageActivity.class);
			mintent.putExtra("courseId", courseId);
			mintent.putExtra("chapterId", chapterId);
			mintent.putExtra("teachId", teachId);
			mintent.putExtra("isBuy", isBuy);
			startActivity(mintent);
			break;
		case R.id.video_details_praise_text:
			/*
			 * 赞
			 */
			praise();
			break;
		case R.id.bt_return:
			finish();
			break;
		case R.id.img_quality_switch:
			// Enters full screen: it sets the title when present, initialises the full-screen
			// controls and forces landscape. The landscape branch of onConfigurationChanged
			// applies the resize.
			if(StringUtils.notBlank(courseTitle)){
				videoview.videoFullView.setTitle(courseTitle);
			}
			videoview.videoFullView.initView(videoview);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case R.id.bt_share:
			/*
			 * 分享
			 */
			getUserCollection();
			break;
		case R.id.full_bt_return:
			// Leaves full screen by forcing portrait, the same way the back key does in landscape.
			videoview.initListener();//在全屏操作中, 控制项隐藏时间重新计时
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		default:
			break;
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		switch(newConfig.orientation){
		case Configuration.ORIENTATION_LANDSCAPE:
			// Fills the display, minus the player's bar height. Example: a 1920×1080 landscape
			// display with a 60 px bar gives width 1920 and height 1020. The existing params
			// object is changed in place.
			ViewGroup.LayoutParams params = free_video.getLayoutParams();
			params.width = getWindowManager().getDefaultDisplay().getWidth();
			params.height = getWindowManager().getDefaultDisplay().getHeight() - videoview.getbarheight();
			videoview.full(column_video_message, view_free_device);
		break;
		case Configuration.ORIENTATION_PORTRAIT:
			// The current playback position is handed to the player before the layout shrinks, so
			// the half-screen view can show it.
			videoview.getCurrentf(videoview.mediaplay.getCurrentPosition());
			// Back to 33% of the display height, pinned to the top. Example: a 1920 px tall
			// display gives (int) 633.6 = 633.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, (int) (getWindowManager().getDefaultDisplay()
					.getHeight() * 0.33));
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			free_video.setLayoutParams(lp);
			videoview.half(column_video_message, view_free_device);
			videoview.setTotalText();
		break;
		default:
			break;
		}
	}
	@Override
	public void initData() {
		// Counts are fetched here and again in every onResume.
		getMessageNum(courseId,chapterId);
	}
	
	private void initView() {
		free_video = (LinearLayout) findViewById(R.id.free_video);
		bt_share = (ImageView) videoview.mView.findViewById(R.id.bt_share);
		// The player container takes 33% of the display height at the top of the layout, matching
		// the portrait branch of onConfigurationChanged.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (getWindowManager()
						.getDefaultDisplay().getHeight() * 0.33));
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		free_video.setLayoutParams(lp);
		detailTitle = getIntent().getStringExtra(BUNDLE_KEY_TYPE);
		webViewUtils = new WebViewUtils();
		// A non-blank detailTitle shows the web view and loads it, and hides the text view;
		// otherwise the text view is shown instead.
		if (StringUtils.notBlank(detailTitle)) {
			ViewUtils.setVisible(free_video_webview);
			ViewUtils.setGone(free_video_textview);
			if (free_video_webview != null) {
				webViewUtils.WebViewLoad(free_video_webview,detailTitle,this);
			}
		} else {
			ViewUtils.setGone(free_video_webview);
			ViewUtils.setVisible(free_video_textview);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the counts and like state each time the screen returns, for example after
		// MessageActivity or the login screen closes.
		getMessageNum(courseId,chapterId);
		isLike();
	}
	public void getUserCollection(){
		// Every path ends in shareUtils.setData. Only an online, logged-in user first asks
		// isFavUser; offline or anonymous users share with the current isCollect.
		if(NetUtils.isConnected(this)){
			if(StringUtils.notBlank(AppContext.getInstance().getUserInfo().getId())){
				ZhiApi.isFavUser(AppContext.getInstance().getUserInfo().getId(), courseId, new JsonResponseCallback<BizResult>() {

					@Override
					public void onSuccess(int statusCode, BizResult body) {
						// State 1 with excuCode 1 means collected, and state 1 with excuCode 0
						// means not collected. Any other response leaves isCollect unchanged.
						if(body.getState()==1 && body.getExcuCode() == 1){
							isCollect = true;
						}else if(body.getState()==1 && body.getExcuCode() == 0){
							isCollect = false;
						}
						if(!onlyshare){
    		            	shareUtils.setData(isCollect, shareId, courseId,  null, 1,type,shareTitle);
    		            }else{
    						shareUtils.setData(isCollect, shareId, courseId, chapterId, -1,type,shareTitle);
    		            }
					}

					@Override
					public void onFailure(String errorMsg) {
						// A failed query still opens sharing, using the previous isCollect.
						if(!onlyshare){
    		            	shareUtils.setData(isCollect, shareId, courseId,  null, 1,type,shareTitle);
    		            }else{
    						shareUtils.setData(isCollect, shareId, courseId, chapterId, -1,type,shareTitle);
    		            }
					}
					
				});
			}else{
				if(!onlyshare){
	            	shareUtils.setData(isCollect, shareId, courseId, null, 1,type,shareTitle);
	            }else{
					shareUtils.setData(isCollect, shareId, courseId, chapterId, -1,type,shareTitle);
	            }
			}
		}else{
			if(!onlyshare){
            	shareUtils.setData(isCollect, shareId, courseId, null, 1,type,shareTitle);
            }else{
				shareUtils.setData(isCollect, shareId, courseId, chapterId, -1,type,shareTitle);
            }
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(videoview.mediaplay!=null){
			Utils.showLog("FreeVideoDeatilActivity:onPause" +videoview.mediaplay.isPlaying()+"...."+videoview.mediaplay.getCurrentPosition());
		}
		// Playback is paused only if it is running, so a paused player stays as it is.
		if (videoview.mediaplay != null && videoview.mediaplay.isPlaying()) {
			videoview.pause();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		Utils.showLog("走了onStop方法");
	}

	/*
	 * 查询该用户是否点赞了该课程
	 */
	public void isLike(){
		// Runs only online and for a logged-in user. State 1 with excuCode 1 marks the chapter as
		// already liked: the button is disabled and shows the selected icon. Any other reply
		// re-enables it with the normal icon. A failure leaves the button untouched.
		if (NetUtils.isConnected(this)) {
			if (StringUtils.notBlank(AppContext.getInstance().getUserInfo()
					.getId())) {
				ZhiApi.getWhetherLike(courseId, chapterId, AppContext
						.getInstance().getUserInfo().getId(),
						new JsonResponseCallback<BizResult>() {

							@Override
							public void onSuccess(int statusCode, BizResult body) {
								if (body.getState() == 1
										&& body.getExcuCode() == 1) {
									video_details_praise_text
											.setClickable(false);
									Drawable top = getResources()
											.getDrawable(
													R.drawable.personal_good_selected);
									// / 这一步必须要做,否则不会显示.
									video_details_praise_text
											.setCompoundDrawablesWithIntrinsicBounds(
													null, top, null, null);
								} else {
									video_details_praise_text.setClickable(true);
									Drawable top = getResources()
											.getDrawable(
													R.drawable.personla_good_normal);
									// / 这一步必须要做,否则不会显示.
									video_details_praise_text
											.setCompoundDrawablesWithIntrinsicBounds(
													null, top, null, null);
								}
							}

							@Override
							public void onFailure(String errorMsg) {

							}

						});
			}

		}
	}

	/*
	 * 销毁页面
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from the application context, matching the registration in initIntent.
		getApplicationContext().unregisterReceiver(videoview.mReceiver); 
		free_video.removeAllViews();
	}
	
	/*
	 * 返回销毁
	 */
	@Override
	public void finish() {
		// Reached from the back key, bt_return and a non-video catalog choice. If a media player
		// exists, a logged-in user's position and duration go to videoProgress, and then the
		// player is destroyed.
		super.finish();
		if (videoview.mediaplay != null) {
			if(AppContext.getInstance().getUserInfo()!=null&&StringUtils.notBlank(AppContext.getInstance().getUserInfo().getId())&&videoview!=null){
					int currentPos = videoview.mediaplay.getCurrentPosition();
					int total = videoview.mediaplay.getDuration();
					videoview.videoProgress(currentPos, total);
				}
			videoview.onDestroy();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// If Utils.getWindowView returns a player, it is paused and windowUtils.isShown is set, so
		// two players do not run at once.
		if (Utils.getWindowView(this)!=null){
			Utils.getWindowView(this).pause();
			windowUtils.isShown = true;

		}
	}
	/*
	 * 增加留言
	 */
	public void writeMessage(){
		// An offline user or one who hasn't bought the course gets a toast; otherwise a comment
		// dialog opens.
		if (NetUtils.isConnected(this)) {
			if (isBuy) {
				message = DialogUtil.writeMessage(
						this,
						0,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								switch (v.getId()) {
								case R.id.write_send:
									// The send button posts the dialog's text as a type 1 comment
									// with parent 0.
									pushMsg(
											1,
											DialogUtil.edit.getText()
													.toString(), 0);
									break;
								}
								// The dialog closes after any click handled by this listener, not
								// only send.
								if (message != null
										&& message.isShowing()) {
									message.dismiss();
								}
							}
						});
				if (message != null && !message.isShowing()) {
					message.show();
				}
			}else{
				ToastUtils.showToast(this, "购买后可留言");
			}
		}else{
			ToastUtils.showToast(this, "当前无网络，请检测手机设备");
		}
	}
	/*
	 * 提交留言
	 */
	public void pushMsg(int type, String content, int parentId) {
		// On success the count is raised locally instead of being fetched again. Failures are
		// silent.
		ZhiApi.publishMsg(null, AppContext.getInstance().getUserInfo().getId(), courseId, chapterId, content, type, parentId, new JsonResponseCallback<BizResult>() {

			@Override
			public void onSuccess(int statusCode, BizResult body) {
				if (body != null && body.isState() == 1
						&& body.getExcuCode() == 1) {
					count++;
					video_details_message_text.setText("" + count);
					ToastUtils.showToast(FreeVideoDetailsActivity.this, "发布成功");
				}
			}

			@Override
			public void onFailure(String errorMsg) {
				
			}
		
		});
	}
	/*
	 * 获取课程留言数
	 */
	public void getMessageNum(String courseId,String chapterId) {
		// Needs a network and a non-blank courseId; chapterId is passed as given. A data value of
		// "false" means there are no counts, and the displayed values stay as they are.
		if (NetUtils.isConnected(this)) {
			if (StringUtils.notBlank(courseId)) {
				ZhiApi.getMessagenum(courseId, chapterId,new JsonResponseCallback<BizResult>() {

					@Override
					public void onSuccess(int statusCode, BizResult body) {
						if (body.isState() == 1 && body.getExcuCode() == 1 && !body.getData().equals("false")) {							
							try {
								// Expects integer "count" and "likeNum" fields. On a JSON error
								// the stack trace is printed and the old values are kept.
								JSONObject jsonObject = new JSONObject(body.getData());
								count = (Integer) jsonObject.get("count");
								likeNum = (Integer) jsonObject.get("likeNum");
								video_details_praise_text.setText("" + likeNum);
								video_details_message_text.setText("" + count);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(String errorMsg) {
					}
				
			});
		}
	}
  }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// In landscape, back returns to portrait instead of leaving; in portrait it finishes.
		// Returning true stops default back handling, and other keys go to super.
		if(keyCode== KeyEvent.KEYCODE_BACK){
			if(getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
				videoview.initListener();//在全屏操作中, 控制项隐藏时间重新计时
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}else {
				finish();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	/**
	 * 弹出课程目录选择对话框
	 * 
	 * @param activity
	 */
	public void chooseCameraDialog(Activity activity)
	{
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_choose_video, null);
		// 设置Dialog的布局样式为自定义
		dialog = new Dialog(activity, R.style.Theme_Light_FullScreenDialogAct);
		// 设置Dialog的View
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,getWindowManager().getDefaultDisplay().getHeight()*2/3));
		// 获取Dialog的Window
		Window window = dialog.getWindow();
		// 设置窗口样式
		window.setWindowAnimations(R.style.main_menu_animstyle);

		// 获取窗口布局参数
		WindowManager.LayoutParams wl = window.getAttributes();
		// 设置窗口位置
		wl.x = 0;
		wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
		// 设置窗口宽度为充满全屏
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// 设置窗口高度为包裹内容
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// 将属性设置给窗体
		dialog.onWindowAttributesChanged(wl);
		// 点击外围不解散
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// Playback pauses while the catalog is open; the cancel button resumes it.
		videoview.pause();
		listview = (ListView) view.findViewById(R.id.listview);
		// Loads mCurrentPage, which is 1 here because the dismiss listener resets it.
		getData();
		Button button_cancel = (Button) view.findViewById(R.id.button_cancel);
		// 关闭选择弹出框
		button_cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (dialog != null && dialog.isShowing())
				{
					dialog.dismiss();
					videoview.start();
				}
			}
		});
        // 设置ListView滑动事件监听器
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                	// Scroll events on an empty list, or while a page is loading, are ignored.
                	if(listview.getChildCount()==0){
                		return;
                	}
                	
                    if (mState == STATE_LOADMORE) {
                        return;
                    }
                    
                    // 1, 判断是否滚动到底部
                    boolean scrollEnd = false;
                    // The list counts as scrolled to the end when the adapter's footer is the last
                    // visible row. Any exception, such as a null adapter, leaves scrollEnd false.
                    try {
                        if (view.getPositionForView(adapter
                                .getFooterView()) == view
                                .getLastVisiblePosition()) {
                            scrollEnd = true;
                        }
                    } catch (Exception e) {
                    	
                    }
                    //2, 判断是否可以继续加载下一页
                    if (scrollEnd
                            && mState == STATE_NONE
                            && (adapter.getState() == 1 
                            || adapter.getState() == 5)) {
                        mState = STATE_LOADMORE;
                        mCurrentPage += 1;
                        getData();
                        adapter.setFooterViewLoading();
                    }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Resets paging and drops the adapter, so the next opening starts at page 1 with a
				// new adapter built from the then-current purchase and free flags.
				mCurrentPage = 1;
				if(adapter!=null){
					adapter.clear();
					adapter = null;
				}
				mState = STATE_NONE;
				adapterState = 0;
			}
		});
	}
	
	/**
	 * 获取该课程下的所有目录
	 */
	public void getData(){
		// Requests one catalog page: userId (null when not logged in), courseId, 5, "asc",
		// mCurrentPage and pageSize.
		if (NetUtils.isConnected(context)) {
			if(AppContext.getInstance().getUserInfo()!=null&&StringUtils.notBlank(AppContext.getInstance().getUserInfo().getId())){
				userId = AppContext.getInstance().getUserInfo().getId();
			}else{
				userId = null;
			}
			ZhiApi.courseInformation(userId, courseId,5,"asc",mCurrentPage, pageSize, new JsonResponseCallback<BizResult>(){

				@Override
				public void onSuccess(int statusCode, BizResult body) {
					if(body.getState()==1&&body.getExcuCode()==1&&!body.getData().equals("false")){
						CourseModel courseModel = JSON.parseObject(body.getData(), CourseModel.class);
						if (courseModel !=null){
							// The purchase flag from the course cover replaces the intent value
							// for the rest of the screen.
							isBuy = Boolean.valueOf(courseModel.getCourseCover().getIsBuy());
			                List<CourseModel.CourseCatalog> courseCatalog = courseModel.getCourseCatalog();
			                if (courseCatalog !=null){
			                	// The adapter is created only on the first usable response after
			                	// opening; later pages are appended to it.
			                	if(adapter==null){
									adapter = new DirectoryAdapter(context);
									adapter.setIscoursefree(courseModel.getCourseCover().getIsFree());
									listview.setAdapter(adapter);
									adapter.setBuy(isBuy);
								}
			                	// Example with 14 chapters and pageSize 6: page 1 returns 6 (state
			                	// 1), page 2 returns 6 (state 1), and page 3 returns 2 (state 2),
			                	// so loading stops.
			                	if (mCurrentPage == 1 && courseCatalog.size() == 0) {
		                            adapterState = 0;
		                        } else if (courseCatalog.size() != 0 && courseCatalog.size() >= pageSize) {
		                            adapterState = 1;
		                        } else {
		                            adapterState = 2;
		                            adapter.notifyDataSetChanged();
		                        }
		                        adapter.setState(adapterState);
								adapter.addData(courseCatalog);
								mState = STATE_NONE;
								// The click listener is replaced after each page, so it always
								// closes over the latest courseModel.
								listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			                		private String path;
									@Override
									public void onItemClick(
											AdapterView<?> arg0,
											View arg1, int arg2,
											long arg3) {
										// Positions at or beyond the data size, such as the footer
										// row, are ignored.
										if ( arg2 < adapter.getDataSize()) {
											final CourseModel.CourseCatalog catalog = (CourseModel.CourseCatalog) adapter.getData().get(arg2);
											final CourseModel.CourseCatalog.CatalogNode classNode = catalog.getNode();
											chapterId =String.valueOf(catalog.getId());
											courseTitle = catalog.getTitle();
											courseLength = classNode.getCourseTime();
											titleStr = classNode.getTitle();
											path = videoview.tempUrl;
											ClickClass cl = new ClickClass(context);
											// A chapter that isn't free, when the course isn't
											// bought and its cover isn't free, shows a toast and
											// stays closed.
											if (!catalog.getIsFree().equals("1") && !isBuy){
												if(courseModel ==null|| courseModel.getCourseCover()==null|| !Boolean.valueOf(courseModel.getCourseCover().getIsFree())){
													ToastUtils.showToast(context, "购买订阅后可查看全部课程内容");
													return;
												}
	 										}
											if (null != classNode) {
												// Icontype "0" means video and is handled inside
												// this screen. Any other type is handed to
												// ClickClass.data, and then the dialog closes and
												// this activity finishes.
												if (classNode.getIcontype().equals("0")) {
													//video
													if (videoview.mediaplay != null) {
														if (StringUtils.notBlank(path)) {
															// The player switches only when its current URL
															// (tempUrl) matches none of the chapter's three
															// quality paths. It uses the first non-blank path in
															// the order high, medium, low, counts the resource,
															// stores the path in the play model and starts.
															if (!path.equals(classNode.getCourseHighPath())
																	&& !path.equals(classNode.getCourseMediumPath())
																	&& !path.equals(classNode.getCourseLowPath())) {
																videoview.stop();
																 if (StringUtils.notBlank(classNode .getCourseHighPath())) {
	                                                                  videoview.parseUrlAddress(classNode.getCourseHighPath(),true);
	                                                                  path = classNode.getCourseHighPath();
	                                                                  videoview.addResource(String.valueOf(catalog.getId()));
	                                                                  videoview.playModel.setCourseHighPath(classNode .getCourseHighPath());
	                                                                  videoview.mediaplay.start();
                                                                 } else if (StringUtils .notBlank(classNode.getCourseMediumPath())) {
                                                                   	videoview.parseUrlAddress(classNode.getCourseMediumPath(),true);
                                                                  	path = classNode.getCourseMediumPath();
                                                                  	videoview.addResource(String.valueOf(catalog.getId()));
                                                                  	videoview.playModel.setCourseMediumPath(classNode .getCourseMediumPath());
                                                                  	videoview.mediaplay.start();
                                                                 } else if (StringUtils.notBlank(classNode .getCourseLowPath())) {
                                                                   	path = classNode.getCourseLowPath();
                                                                  	videoview.parseUrlAddress(classNode.getCourseLowPath(),true);
                                                                  	videoview.playModel.setCourseLowPath(classNode .getCourseLowPath());
                                                                  	videoview.addResource(String.valueOf(catalog.getId()));
                                                                  	videoview	.mediaplay.start();
                                                                 }
																// The description area is reloaded for the new
																// chapter, following the same visible/gone rule as
																// initView.
																detailTitle = classNode.getDetailTitle();
														    	 if (StringUtils.notBlank(detailTitle)) {
                                                                   ViewUtils.setVisible(free_video_webview);
                                                                   ViewUtils.setGone(free_video_textview);
                                                                   if (free_video_webview != null) {
                                                                  	chapterId =String.valueOf(catalog.getId());
                                                                	webViewUtils.WebViewLoad(free_video_webview ,detailTitle,FreeVideoDetailsActivity.this);
                                                                   }
                                                                  } else {										
                                                                  	ViewUtils.setGone(free_video_webview);
                                                                  	ViewUtils .setVisible(free_video_textview);
                                                                			}
														    	 	// The player, counts and like state move to the
														    	 	// newly chosen chapter.
														    	 	videoview.changeChapterId(String.valueOf(catalog.getId()));
														    	 	getMessageNum(courseId,String.valueOf(catalog.getId()));
														    	 	isLike();
												            	}else{
												            		// Choosing the chapter that is already playing just
												            		// closes the catalog.
												            		dialog.dismiss();
												            	}	
															}
														}
													// Every video choice ends here, whether the chapter
													// switched or not: play state is recorded, the
													// catalog closes and playback resumes. The return
													// keeps finish below from running.
													cl.setMusicPlay(0, courseId, chapterId, null,videoview);
													dialog.dismiss();
													videoview.start();
													return;
												}else{
													cl.setMusicPlay(0, courseId, chapterId, null, videoview);
													// courseId, chapterId, icontype and fileSize must be
													// numeric strings, because each goes through
													// Integer.parseInt.
													cl.data(type,onlyshare,isshowdirectory,null,classNode.getCourseHighPath(),classNode.getCourseMediumPath(), classNode.getCourseLowPath(), Integer.parseInt(classNode.getIcontype()),
															classNode.getTitle(), classNode.getCoursePath(),Integer.parseInt(courseId), Integer.parseInt(chapterId),classNode.getDetailTitle(),courseTitle,courseLength, teacherPic,isBuy,teachId, Integer.parseInt(classNode.getFileSize()),
															isCollect,shareTitle,shareId,catalog.getListCover());
							    					}
												if (dialog != null && dialog.isShowing()) {
													dialog.dismiss();
													finish();
												}
											}
										}
			                		}
								});
							}
						}
					}else{
						// An unusable response marks the list as finished (state 2) and clears the
						// loading flag.
						adapterState = 2;
						if (adapter != null) {
							adapter.setState(adapterState);
							adapter.notifyDataSetChanged();
						}
	                    mState = STATE_NONE;
					}
				}

				@Override
				public void onFailure(String errorMsg) {
					// A failed load-more undoes the page increment, so the next scroll to the end
					// retries the same page, and the adapter gets its previous state back.
					if (mState == STATE_LOADMORE) {
						mCurrentPage -= 1;
						if (adapter != null) {
							adapter.setState(adapterState);
							adapter.notifyDataSetChanged();
						}
					}
					mState = STATE_NONE;
				}
				
			});
		} else if (mState == STATE_LOADMORE) {
			// Offline during load-more, the page increment is undone without sending a request.
			mCurrentPage -= 1;
			mState = STATE_NONE;
		}
	}
	/*
	 * 点赞
	 */
	public void praise(){
		// A null user id opens the login screen with TAG 1 instead of liking.
		if(AppContext.getInstance().getUserInfo().getId()==null){
			Intent intent = new Intent(this, UserLogin2Activity.class);
			intent.putExtra("TAG", 1);
			startActivity(intent);
			return;
		}
		if (NetUtils.isConnected(this)) {
			if (StringUtils.notBlank(AppContext.getInstance().getUserInfo()
					.getId())) {
				ZhiApi.getCourseLike(courseId, chapterId, AppContext
						.getInstance().getUserInfo().getId(),
						new JsonResponseCallback<BizResult>() {

							@Override
							public void onSuccess(int statusCode, BizResult body) {
								if (body != null && body.isState() == 1
										&& body.getExcuCode() == 1) {
									// On success the like count is raised locally, and the button
									// switches to the selected icon and is disabled, the same
									// state isLike shows for an existing like.
									likeNum++;
									video_details_praise_text.setText("" + likeNum);
									Drawable top = getResources().getDrawable(R.drawable.personal_good_selected);
									// / 这一步必须要做,否则不会显示.
									video_details_praise_text
											.setCompoundDrawablesWithIntrinsicBounds(
													null, top, null, null);
									video_details_praise_text
											.setClickable(false);
									ToastUtils
											.showToast(FreeVideoDetailsActivity.this,
													getResources()
															.getString(
																	R.string.paise_success));
								}
							}

							@Override
							public void onFailure(String errorMsg) {
								ToastUtils
										.showToast(
												FreeVideoDetailsActivity.this,
												getResources()
														.getString(
																R.string.paise_fail));
							}

						});
			}
		}
	}
 
}
