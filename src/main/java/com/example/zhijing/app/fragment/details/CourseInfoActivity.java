/*
 * Plays one audio chapter of a course through the shared MusicService player and a floating
 * WindowView. The screen has play/pause, 15-second skip buttons and a seek bar, above a tab area
 * whose tabs open a directory dialog, a DraftFragment or a MessageFragment. initIntent reads the
 * chapter's extras and registers the surface callback. surfaceCreated then either reuses what the
 * floating window already holds for the same lowPath or asks ResourceManagement for a play URL,
 * which InitVideoPlayUrl and openview load into the service. A Handler runnable refreshes progress
 * each second while playing. Leaving by back or the header hands the current chapter state to the
 * floating window.
 */
package com.example.zhijing.app.fragment.details;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnInfoListener;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import cn.jalletec.paas.IPaasApplication;
import cn.jalletec.paas.JsonDataListener;
import cn.jalletec.paas.resource.ResourceManagement;

import com.alibaba.fastjson.JSON;
import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.ClickClass;
import com.example.zhijing.app.MusicService;
import com.example.zhijing.app.WindowView;
import com.example.zhijing.app.db.ZhiDB;
import com.example.zhijing.app.db.model.VideoBean;
import com.example.zhijing.app.fragment.details.fragment.DraftFragment;
import com.example.zhijing.app.fragment.details.fragment.MessageFragment;
import com.example.zhijing.app.fragment.details.fragmetn.adapter.DirectorAdapter;
import com.example.zhijing.app.fragment.details.fragmetn.model.DirectoryModel;
import com.example.zhijing.app.fragment.details.fragmetn.model.DirectoryModel.ClassNode;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.user.model.UserInfo;
import com.example.zhijing.app.utils.ConnectionUtil;
import com.example.zhijing.app.utils.DeleteDialog;
import com.example.zhijing.app.utils.DialogUtils;
import com.example.zhijing.app.utils.ShareUtils;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.Utils;
import com.example.zhijing.app.utils.WindowUtils;
import com.example.zhijing.app.video.VideoPlayModel;
import com.example.zhijing.app.widget.TabHWidget;
import com.example.zhijing.app.widget.TabHWidget.OnTabSelectedListener;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseActivity;
import com.seldeno.mayi.file.PathUtils;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.ui.widget.HeaderLayout.OnLeftClickListener;
import com.seldeno.mayi.ui.widget.HeaderLayout.OnRightClickListener;
import com.seldeno.mayi.utils.FileUtils;
import com.seldeno.mayi.utils.Logger;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.Preference;
import com.seldeno.mayi.utils.StringUtils;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the surface, seek-bar, click and media-info callbacks itself, but the audio it
 * controls plays in musicService.player, so almost every control acts on that shared player rather
 * than on one owned here.
 */
@ContentView(R.layout.activity_course_info)
public class CourseInfoActivity extends BaseActivity implements
		OnTabSelectedListener, Callback, OnClickListener,
		OnSeekBarChangeListener, OnInfoListener {

	/**
	 * The same key reads the detail title from the launching intent and passes it on to each
	 * DraftFragment it creates.
	 */
	public static final String BUNDLE_KEY_TYPE = "detailTitle";
	private DraftFragment draftFragment; // 章节
	private MessageFragment messageFragment; // 留言
	private FragmentManager fragmentManager;
	/**
	 * Static, so it is shared by every instance of this activity; onDestroy clears it only while
	 * it still holds this activity's own view.
	 */
	public static TabHWidget mTabWidget;
	private static ListView listview;
	private static Dialog dialog;
	/**
	 * onTabSelected handles indexes 0 to 2: 0 opens the directory dialog, 1 shows the
	 * DraftFragment and 2 the MessageFragment.
	 */
	public static final int index_1 = 0;// 定义目录索引
	public static final int index_2 = 1;
	public static final int index_3 = 2;
	public static final int index_4 = 3;
	/**
	 * Starts at 1, so initView opens the draft tab and onResume highlights it.
	 */
	public int index = 1;
	private FragmentTransaction transaction;
	@ViewInject(R.id.auto_in)
	private ImageButton auto_in;
	@ViewInject(R.id.mediacontroller_play_pause)
	private ImageButton mediacontroller_play_pause;
	@ViewInject(R.id.auto_out)
	private ImageButton auto_out;
	@ViewInject(R.id.seekbar)
	private SeekBar seekbar;
	@ViewInject(R.id.mediacontroller_time_total)
	private TextView mediacontroller_time_total;
	@ViewInject(R.id.mediacontroller_time_current)
	private TextView mediacontroller_time_current;
	@ViewInject(R.id.surfaceview)
	private SurfaceView surfaceview;
	@ViewInject(R.id.header)
	private HeaderLayout headerLayout;
	private boolean isPause;
	private SurfaceHolder holder;
	@ViewInject(R.id.course_title)
	private TextView course_title;
	private String videoPath;
	/**
	 * Tab that dialogDismiss returns to; both fragment tabs set it to 1, and initView already
	 * selects tab 1, so closing the directory goes back to tab 1.
	 */
	private int video_sign;
	private ShareUtils shareUtils;
	private boolean isCollect;
	private String courseId, courseTitle, coursePic, courseLength, teachId;
	private IPaasApplication iapp;
	private ResourceManagement resourceManagement;
	private Uri uri = null;
	private long mPosition = 0;
	private long currPosition = 0;
	private UserInfo userInfo;
	private VideoPlayModel playModel = null;
	private String lowPath = null;
	private DeleteDialog playDialog;
	private String fileS;
	/**
	 * Picks the resume path in setPlayDialog: 3, set by onInfo when it was 1, makes the dialog
	 * call start(); otherwise the shared player is started directly and the value becomes 2.
	 */
	private int flag;
	/**
	 * The activity's own player; it only gets the info listener in initIntent and is released in
	 * onDestroy, while playback goes through musicService.player.
	 */
	private MediaPlayer mediaplay;
	private String elitedID, elitedTitle, chapterId;
	private boolean iscomption;
	private boolean isBuy;
	private String order;
	private WindowUtils windowUtils;
	private WindowView windowView;
	private int type;
	private String detailTitle;
	private String isFree;
	private int fileSize;
	private MusicService musicService;
	private String titleStr;
	// 目录条目被点击后为1
	private int chlick_item;

	@Override
	public void initListener() {
		// Hands the chapter to the floating window before closing, in the same way as the back key
		// in onKeyDown.
		headerLayout.setOnLeftImageViewClickListener(new OnLeftClickListener() {

			@Override
			public void onClick() {
				openwindow();
				finish();
			}
		});
		headerLayout.setOnRightImageViewClickListener(new OnRightClickListener() {

			@Override
			public void onClick() {
				// Passes the collect state and the elite and course ids to ShareUtils, which
				// shareUtils received in initIntent.
				shareUtils.setData(isCollect, elitedID, courseId, 1, 2,
						elitedTitle);
			}
		});
		mediacontroller_play_pause.setOnClickListener(this);
		seekbar.setOnSeekBarChangeListener(this);
		auto_in.setOnClickListener(this);
		auto_out.setOnClickListener(this);

		// Built here but attached to the shared player only in surfaceCreated. On completion it
		// reports the chapter as finished, resets the button icon and calls init again with the
		// service's own current uri.
		completion = new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				videoFinish();
				musicService.listener();
				mediacontroller_play_pause.setBackground(getResources()
						.getDrawable(R.drawable.auto_play));
				musicService.init(musicService.uri);
			}
		};

	}

	private OnCompletionListener completion;

	/**
	 * 完成视频 进行新增
	 */
	public void videoFinish() {
		// A blank user id is sent as an empty string; the request is still made.
		String userId = "";
		if (StringUtils
				.notBlank(AppContext.getInstance().getUserInfo().getId())) {
			userId = AppContext.getInstance().getUserInfo().getId();
		}
		// Both callbacks are empty, so the server's answer and any failure are ignored.
		ZhiApi.courseVideoFinish(chapterId, userId, courseId,
				new JsonResponseCallback<BizResult>() {

					@Override
					public void onSuccess(int statusCode, BizResult body) {

					}

					@Override
					public void onFailure(String reason) {

					}
				});

	}

	/**
	 * 
	 * @param chapterId
	 *            音频播放次数新增
	 */
	public void addResource(String chapterId) {
		// Skipped entirely when offline; the play count is not queued for later.
		if (NetUtils.isConnected(this)) {
			ZhiApi.resourceAddNum(chapterId, new JsonResponseCallback<BizResult>() {

						@Override
						public void onSuccess(int statusCode, BizResult json) {

						}

						@Override
						public void onFailure(String errorStr) {

						}
					});
		}
	}
	
	@Override
	public void initIntent() {
		// Runs before the extras are read, so the draft tab is built with the detail title taken
		// from the intent, while fields such as courseId are still unset.
		initView();
		shareUtils = new ShareUtils(this);
		iapp = AppContext.getInstance();
		resourceManagement = new ResourceManagement(iapp.GetApp());
		windowUtils = WindowUtils.getWindowUtils(this);
		windowView = Utils.getWindowView(this);
		// The player comes from the WindowUtils singleton, so the same MusicService keeps playing
		// after this activity finishes and is shared with the floating window.
		musicService = windowUtils.musicService;
		titleStr = getIntent().getStringExtra("title");
		chapterId = getIntent().getStringExtra("chapterId");
		lowPath = getIntent().getStringExtra("lowPath");
		courseId = getIntent().getStringExtra("courseId");
		courseTitle = getIntent().getStringExtra("courseTitle");
		coursePic = getIntent().getStringExtra("coursePic");
		courseLength = getIntent().getStringExtra("courseLength");
		isBuy = getIntent().getBooleanExtra("isBuy", false);
		teachId = getIntent().getStringExtra("teachId");

		fileSize = getIntent().getIntExtra("fileSize", 0);

		isCollect = getIntent().getBooleanExtra("isCollect", false);
		elitedTitle = getIntent().getStringExtra("elitedTitle");
		elitedID = getIntent().getStringExtra("elitedID");
		// The title extra wins over courseTitle; if both are blank the layout's own text stays.
		if (StringUtils.notBlank(titleStr)) {
			course_title.setText(titleStr);
		} else if (StringUtils.notBlank(courseTitle)) {
			course_title.setText(courseTitle);
		}
		mediaplay = new MediaPlayer();
		surfaceview.setBackgroundColor(Color.WHITE);
		holder = surfaceview.getHolder();
		holder.setFormat(PixelFormat.TRANSLUCENT);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Registering the callback is what later triggers surfaceCreated, where playback is
		// actually set up.
		holder.addCallback(this);
		mediaplay.setOnInfoListener(this);
	}


	// 初始化播放地址
	private void InitVideoPlayUrl(String url) {
		// An empty address shows an error toast and closes the activity instead of playing.
		if (StringUtils.isEmpty(url)) {
			ToastUtils.showToast(context, "视频地址错误！");
			finish();
		} else {
			// Values starting with http or containing a slash are used as direct addresses;
			// anything else goes back through parseUrlAddress. openview still runs in both
			// branches, so in the second one it uses whatever uri was held before.
			if (url.startsWith("http") || url.contains("/")) {
				uri = Uri.parse(url);
			} else {
				parseUrlAddress(url, true);
			}
			openview();
		}
	}

	/**
	 * Pauses the shared player and asks before resuming; if the formatted size is blank no dialog
	 * appears and playback stays paused.
	 */
	public void setPlayDialog() {
		// 将文件大小转化为M.KB
		fileS = FileUtils.formatFileSize(fileSize);
		if (musicService.player != null) {
			musicService.player.pause();
			mediacontroller_play_pause.setImageDrawable(getResources()
					.getDrawable(R.drawable.auto_play));
		}
		if (StringUtils.notBlank(fileS)) {
			playDialog = DialogUtils.showDeleteDialog(context, "播放将耗费"
					+ fileS + "流量,是否继续播放", "取消", "继续播放",
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							// Only the continue button plays; the dialog is dismissed whichever
							// button was pressed. flag becomes 2 after the shared player starts.
							case com.coobar.base.R.id.iknow_alert_dialog_button2:
								if (flag == 3) {
									start();
								} else {
									musicService.player.start();
									mediacontroller_play_pause
											.setImageDrawable(getResources()
													.getDrawable(
															R.drawable.auto_pause));
									flag = 2;
								}
								break;
							}
							playDialog.dismiss();

						}
					});
			playDialog.show();
		}
	}

	/**
	 * While isDestroy is false and all three are present, the service is reloaded from uri and the
	 * floating window is told which lowPath it now holds; start() runs in every case.
	 */
	public void openview() {
		if (!isDestroy) {
			if (windowView != null &&  musicService != null&& uri != null) {
				windowView.currage = 0;
				musicService.init(uri);
				windowView.lowPath=lowPath;
			}
		}
		start();
		// The seek bar's maximum is the duration in milliseconds, so its progress values can be
		// passed straight to seekTo.
		seekbar.setMax(musicService.player.getDuration());
		if (musicService.player.isPlaying()) {
			mediacontroller_time_total.setText(generateTime(musicService.player
					.getDuration()));
			// Removing before posting keeps a single one-second refresh chain running.
			mhandler.removeCallbacks(runnable);
			mhandler.post(runnable);
		}
	}

	/**
	 * Pausing goes through windowView, so the floating window's state matches this screen.
	 */
	public void pause() {
		windowView.pause();
		mediacontroller_play_pause.setBackground(getResources().getDrawable(
				R.drawable.auto_play));

	}

	/**
	 * Stops any message audio in MessageFragment first so the two never play together, then
	 * restarts playback through windowView and the progress refresh.
	 */
	public void start() {
		if (messageFragment != null) {
			messageFragment.stopMessage();
		}
		iscomption = false;
		windowView.start();
		mhandler.post(runnable);
		mediacontroller_play_pause.setBackground(getResources().getDrawable(
				R.drawable.auto_pause));

	}


	// 获取视频播放地址
	private boolean isDestroy = false;
	/**
	 * 0 allows one retry after a failed URL request; a 200 response resets it.
	 */
	private int noUtils;

	/**
	 * Asks ResourceManagement to turn a resource value into a playable URL; results are moved to
	 * the UI thread before touching views. isStart chooses InitVideoPlayUrl for a fresh load,
	 * otherwise onResumePlay.
	 */
	private void parseUrlAddress(final String videoUrl,
			final boolean isStart) {
		resourceManagement.GetOnlinePlayUrl(videoUrl,
				new JsonDataListener() {

					@Override
					public void onReceiveData(JSONObject json) {
                        Log.i("sss","parseUrlAddress====="+json);
						if (json != null) {
							try {
								int code = json.getInt("code");
								if (code == 200) {
									// With code 200 the data field holds the URL itself.
									final String url = json.getString("data");
									Logger.e("TAG", "播放地址：" + url);
									((Activity) context)
											.runOnUiThread(new Runnable() {

												@Override
												public void run() {

													// mhandler is null only after onDestroy, so a late
													// response for a closed screen is dropped.
													if (mhandler == null) {
														return;
													}
													noUtils = 0;
													if (isStart) {
														InitVideoPlayUrl(url);
													}else {
														onResumePlay(url, currPosition);
													}
												}
											});
								} else {
									((Activity) context)
											.runOnUiThread(new Runnable() {
												// noUtils is a field of the activity and is cleared
												// by a 200 response, so consecutive failures trigger
												// only one new request, with isStart true even when
												// the failed request was a resume.
												@Override
												public void run() {
													// 获取视频地址失败时重试
                                                    Log.i("sss","noUtils====="+noUtils);
													if (noUtils==0) {
														parseUrlAddress(videoUrl, true);
														noUtils=1;
													}
												}

											});

								}
							} catch (JSONException e) {
								// A response without an integer code or a data string only prints
								// the exception; no retry is made.
								e.printStackTrace();
							}
						} else {
							((Activity) context).runOnUiThread(new Runnable() {

								@Override
								public void run() {
								}
							});

						}
					}
				});

	}
	/**
	 * Points the shared player at the resolved URL, seeks to currPosition and starts.
	 * setDataSource throws IllegalStateException unless the player is idle, and every listed
	 * exception is only printed, leaving playback as it was.
	 */
	private void onResumePlay(String url, long position) {
		try {
			uri = Uri.parse(url);
			musicService.player.setDataSource(getApplicationContext(), uri);
			musicService.player.seekTo((int)currPosition);
			start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Skips 15000 ms ahead, for example from 30000 to 45000; no upper bound is applied here.
	 */
	public void forWard() {
		// 向前
		if (musicService.player != null) {
			int position = musicService.player.getCurrentPosition();
			musicService.player.seekTo(position + 15000);
		}
	}

	/**
	 * Skips 15000 ms back, clamped at zero: 40000 becomes 25000, while 9000 becomes 0.
	 */
	public void backWard() {
		// 向后
		if (musicService.player != null) {
			int position = musicService.player.getCurrentPosition();
			if (position > 15000) {
				position = position - 15000;
			} else {
				position = 0;
			}
			musicService.player.seekTo(position);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.auto_out:
			backWard();
			break;
		case R.id.mediacontroller_play_pause:
			if (musicService.player.isPlaying()) {
					pause();
			} else {
				ConnectionUtil connectionUtil = ConnectionUtil
						.getInstance(context);
				if (connectionUtil.NetworkAvailable()) {// 判断是否有网络通道,如果网络已经连接
					boolean boolLook = Preference.getBoolPreferences(context,
							"setting_look", false);
					int net_stata = connectionUtil.NetworkState();
					// The state numbers come from ConnectionUtil. State 1 without the setting_look
					// preference asks through setPlayDialog, and state 2 starts at once; any other
					// state, or state 1 with the preference set, leaves playback stopped.
					if (net_stata == 1
							&& !boolLook) {
						setPlayDialog();
					} else if (net_stata == 2) {
						start();
					}

				} else {
					ToastUtils.showToast(context, "当前无网络，请检查手机设置");
				}
			}
			break;
		case R.id.auto_in:
			forWard();
			break;
		}
	}

	@Override
	public void initData() {
		userInfo = AppContext.getInstance().getUserInfo();

	}

	private void initView() {
		detailTitle = getIntent().getStringExtra(BUNDLE_KEY_TYPE);
		// Looks the tab widget up directly instead of through ViewInject and stores it in the
		// static field.
		mTabWidget = (TabHWidget) findViewById(R.id.tab_info);
		mTabWidget.setOnTabSelectedListener(this);
		fragmentManager = getSupportFragmentManager();
		// 默认选择章节
		onTabSelected(index);
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter mFilter = new IntentFilter(
				"android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(mReceiver, mFilter);
		// Redraws the tab highlight for the current index each time the screen returns to the
		// foreground.
		mTabWidget.setTabsDisplay(this, index);

	}

	@Override
	public void onTabSelected(int index) {
		// Every selection first hides both fragments. For tab 0 nothing is shown again, so the
		// centre area stays empty behind the directory dialog.
		transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case index_1:

			// 弹出目录
			chooseCameraDialog(this);
			break;
		case index_2:
			video_sign = 1;
			if (draftFragment == null) {
				draftFragment = new DraftFragment();
				Bundle arguments = new Bundle();
				arguments.putString(BUNDLE_KEY_TYPE, detailTitle);
				draftFragment.setArguments(arguments);
				transaction.add(R.id.center_layout, draftFragment);
			} else {
				transaction.show(draftFragment);
			}
			break;
		case index_3:
			video_sign = 1;

			if (messageFragment == null) {
				messageFragment = new MessageFragment(this);
				Bundle arguments = new Bundle();
				arguments.putBoolean("isBuy", isBuy);
				arguments.putString("courseId", courseId);
				arguments.putString("chapterId", chapterId);
				arguments.putString("teachId", teachId);
				messageFragment.setArguments(arguments);
				transaction.add(R.id.center_layout, messageFragment);
			} else {

				// Because video_sign was just set to 1, an existing message fragment stays hidden,
				// and a fresh one with the current course and chapter arguments is added in its
				// own committed transaction.
				if (video_sign == 1) {
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					messageFragment = new MessageFragment(this);
					Bundle arguments = new Bundle();
					arguments.putBoolean("isBuy", isBuy);
					arguments.putString("courseId", courseId);
					arguments.putString("chapterId", chapterId);
					arguments.putString("teachId", teachId);
					messageFragment.setArguments(arguments);
					fragmentTransaction.add(R.id.center_layout, messageFragment)
							.commit();
				} else {
					transaction.show(messageFragment);
				}
			}

			break;
		}
		this.index = index;
		// Allows the commit even after state is saved, since this is also reached from
		// dialogDismiss inside network callbacks.
		transaction.commitAllowingStateLoss();
	}

	// 关闭开启的fragment
	private void hideFragments(FragmentTransaction transaction) {
		if (draftFragment != null) {
			transaction.hide(draftFragment);
		}
		if (messageFragment != null) {
			transaction.hide(messageFragment);
		}

	}

	// 缓存数据库
	private void downVideoList() {
		VideoBean videoBean = new VideoBean();
		videoBean.setUserId(userInfo.getId());
		videoBean.setResourceId(chapterId);
		videoBean.setFileId(lowPath);
		videoBean.setCourseId(courseId);
		videoBean.setCourse_title(courseTitle);
		videoPath = PathUtils.getRecordPath() + System.currentTimeMillis()
				+ ".mp3";
		videoBean.setPath(videoPath);

		videoBean.setState(3);
		videoBean.setCourse_progress(0);
		videoBean.setIsShow(0); // 都是设置成0 视频无显示区别
		videoBean.setCreate_time(System.currentTimeMillis());
		videoBean.setFinish_time(0);
		videoBean.setType(1); // 表示为音频
		// courseLength must be a decimal whole number; null or other text makes parseLong throw
		// NumberFormatException.
		videoBean.setResSize(Long.parseLong(courseLength));
		videoBean.setTeaPic(userInfo.getPic());
		ZhiDB.saveVideoBean(videoBean);

	}

	// 弹出dialog对话框
	@SuppressLint("InflateParams")
	public void chooseCameraDialog(Activity context) {
		// Each call builds a new dialog and list, replacing the static references from any earlier
		// call.
		View dialog_view = LayoutInflater.from(context).inflate(
				R.layout.dialog_choose_video, null);
		dialog = new Dialog(context, R.style.Theme_Light_FullScreenDialogAct);
		// The content height is two thirds of the display height, for example 1280 pixels on a
		// 1920-pixel screen.
		dialog.setContentView(dialog_view, new LayoutParams(
				LayoutParams.MATCH_PARENT, getWindowManager()
						.getDefaultDisplay().getHeight() * 2 / 3));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = context.getWindowManager().getDefaultDisplay().getHeight();
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		// Touches outside do not close it; only the cancel button or choosing an item does.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		listview = (ListView) dialog_view.findViewById(R.id.listview);
		// 目录数据
		getData();
		Button button_cancel = (Button) dialog_view
				.findViewById(R.id.button_cancel);
		button_cancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (dialog != null && dialog.isShowing()) {
					// Restores a fragment tab before dismissing, so the centre area is not left
					// empty.
					dialogDismiss();
					dialog.dismiss();
				}
			}
		});

	}

	public void getData() {
		// Nothing happens when offline or on failure, so the list simply stays empty.
		if (NetUtils.isConnected(context)) {
			ZhiApi.getCourseDirectoryDetails(courseId,
					new JsonResponseCallback<BizResult>() {

						@Override
						public void onFailure(String errorStr) {

						}

						@Override
						public void onSuccess(int statusCode, BizResult bizResult) {

							if (bizResult.getState() == 1) {
								// The literal text "false" in data means there is no directory to
								// show.
								if (!bizResult.getData().equals("false")) {
									final List<DirectoryModel> array = JSON
											.parseArray(bizResult.getData(),
													DirectoryModel.class);
									// listview is null after onDestroy, so a response that arrives
									// after the screen closed is ignored.
									if (array != null && listview != null) {
										final DirectorAdapter adapter = new DirectorAdapter(
												context, array, false);
										listview.setAdapter(adapter);
										adapter.setBuy(isBuy);

										listview.setOnItemClickListener(new OnItemClickListener() {

													@Override
													public void onItemClick(
															AdapterView<?> arg0,
															View arg1, int arg2,
															long arg3) {
														DirectoryModel directoryModel = array
																.get(arg2);

														ClassNode classNode = directoryModel
																.getNode();

														// Items open only if isFree is "1" or the course was
														// bought; otherwise a toast asks the user to buy.
														if (directoryModel.getIsFree().equals("1") || isBuy) {
															chapterId = String.valueOf(directoryModel
																	.getId());
															isDestroy = false;
															chlick_item = 1;
															courseTitle = directoryModel.getTitle();
															order = directoryModel.getOrder();
															// If the item has no node, the chapter fields change
															// but the dialog stays open.
															if (classNode != null) {
																courseLength = classNode.getCourseTime();
																titleStr = classNode.getTitle();
																fileSize = classNode.getFileSize();
																// Icon type 2 stays in this activity; every other
																// type is passed to ClickClass, and this activity
																// closes.
																if (classNode.getIcontype() == 2) {
																	if (musicService.player != null) {
																		if (StringUtils
																				.notBlank(classNode
																				.getCourseLowPath())) {
																			// Choosing the chapter that is already loaded just
																			// closes the dialog without reloading.
																			if (StringUtils.notBlank(lowPath) && lowPath.equals(classNode.getCourseLowPath())) {
																				dialogDismiss();
																				dialog.dismiss();
																			}else {																				
																				// Stops the old audio, then the new path goes
																				// through parseUrlAddress, InitVideoPlayUrl and
																				// openview, which calls musicService.init with the
																				// new uri.
																				musicService.player.stop();
																				lowPath = classNode.getCourseLowPath();
																				parseUrlAddress(classNode.getCourseLowPath(), true);
																				addResource(String.valueOf(directoryModel
																						.getId()));
																				detailTitle=classNode.getDetailTitle();
																				getRunOn(directoryModel.getTitle());
																			}
																			
																		}																	
																	}
																	// Closes the dialog after a switch; in the
																	// same-chapter branch dismiss has already run just
																	// above.
																	if (dialog != null && dialog.isShowing()) {
																		dialogDismiss();
																		dialog.dismiss();
																	}
																} else {
																	// Integer.parseInt needs courseId to be a decimal
																	// number; chapterId was just taken from the model's
																	// numeric id.
																	ClickClass cl = new ClickClass(context);
																	cl.data(1,course_title,
																			classNode.getCourseHighPath(),
																			classNode.getCourseMediumPath(),
																			classNode.getCourseLowPath(),
																			classNode.getIcontype(),
																			classNode.getTitle(),
																			classNode.getCoursePath(),
																			Integer.parseInt(courseId),
																			Integer.parseInt(chapterId),
																			classNode.getUrl(),
																			classNode.getIframe(),
																			classNode.getDetailTitle(),
																			order,
																			courseTitle,
																			courseLength,
																			coursePic,
																			directoryModel.getIsFree(), isBuy,
																			teachId,
																			classNode.getFileSize(), isCollect,
																			elitedTitle, elitedID);
																	if (dialog != null && dialog.isShowing()) {
																		dialog.dismiss();
																		finish();
																	}
																}

															}

														} else {
															ToastUtils.showToast(context, "购买订阅后可查看全部课程内容");
														}

													}
												});
									}
								}

							}
						}
					});
		}
	}

	public void getRunOn(final String title) {
		// Posts to the UI thread because it is called from a network callback path; a blank title
		// keeps the current text.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (StringUtils.notBlank(title )) {
					course_title.setText(title);
				}
			}
		});
	}

	public void dialogDismiss() {
		// 判断当前选中
		if (chlick_item == 1) {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			draftFragment = new DraftFragment();
			Bundle arguments = new Bundle();
			arguments.putString(BUNDLE_KEY_TYPE, detailTitle);
			draftFragment.setArguments(arguments);
			fragmentTransaction.add(R.id.center_layout, draftFragment)
					.commit();
		}
		// Returns to the tab last set in video_sign and updates the tab highlight to match.
		onTabSelected(video_sign);
		mTabWidget.setTabsDisplay(this, video_sign);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	/**
	 * surfaceview回调
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
			// Counts a play each time the surface is created, including when returning to this
			// screen.
			addResource(chapterId);
			if (StringUtils.notBlank(lowPath)) {
				// 判断service是否播放
				if (musicService != null && musicService.player != null) {
					musicService.player.setOnCompletionListener(completion);
					// Same chapter as the floating window: while it is playing the UI only
					// reattaches through openview.
					if (lowPath.equals(windowView.lowPath)) {
						if (musicService.player.isPlaying()) {
							openview();
						}else {
							// openview resets currage to 0 and onStopTrackingTouch sets it to the
							// seek position. With 0 the URL is resolved again; any other value
							// keeps the loaded player and shows its duration in the paused state.
							if (windowView.currage == 0) {
								parseUrlAddress(lowPath, true);
							} else {
								seekbar.setMax(musicService.player.getDuration());
								mediacontroller_time_total.setText(generateTime(musicService.player
										.getDuration()));
								mhandler.post(runnable);
								pause();
							}
						}
						
					}else {
						parseUrlAddress(lowPath, true);
					}
				}

			}
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Makes openview skip reloading the service until a directory item clears the flag.
		isDestroy = true;
	}

	/**
	 * Created during field initialisation on the main thread, so its posts run on that thread;
	 * onDestroy sets it to null.
	 */
	private Handler mhandler = new Handler();

	/**
	 * 刷新播放进度
	 */

	Runnable runnable = new Runnable() {

		@Override
		public void run() {

			if (musicService.player != null) {
				seekbar.setProgress(musicService.player.getCurrentPosition());
				mediacontroller_time_current.setText(generateTime(musicService.player
						.getCurrentPosition()));
				if (musicService.player.isPlaying()) {
					mhandler.postDelayed(runnable, 1000);
				}
			}
		}
	};

	/**
	 * 
	 * @param position
	 *            视频时间计算
	 */
	public static String generateTime(long position) {
		int totalSeconds = (int) (position / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		return hours > 0 ? String.format("%02d:%02d:%02d",  hours, minutes,
				seconds) : String.format("%02d:%02d",  minutes, seconds);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Hides the floating player window while this full screen is visible.
		windowUtils.hidePopupWindow();
		windowUtils.isShown = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check on mhandler makes the cleanup run once, and nulling mhandler also stops
		// pending parseUrlAddress callbacks from acting.
		if (mhandler != null) {
			mhandler.removeCallbacks(runnable);
			runnable = null;
			mhandler = null;
			unregisterReceiver(mReceiver);
			mReceiver = null;
			if (mediaplay != null) {
				mediaplay.release();
				mediaplay = null;
			}
			dialog = null;
			listview = null;
			// A newer instance may already have replaced the static widget, so it is cleared only
			// if it is still this activity's view.
			if (mTabWidget == findViewById(R.id.tab_info)) {
				mTabWidget = null;
			}
		}

	}

	/**
	 * Registered in onResume for connectivity changes; when the connection reports state 1 without
	 * the setting_look preference, playback pauses and the traffic dialog appears.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 获取网络连接状态
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectionUtil connectionUtil = ConnectionUtil
						.getInstance(context);
				if (connectionUtil.NetworkAvailable()) {// 判断是否有网络通道,如果网络已经连接
					int net_stata = connectionUtil.NetworkState();
					boolean boolPreferences = Preference.getBoolPreferences(
							context, "setting_look", false);
					Log.i("sss", "boolPreferences======================" + boolPreferences);
					if (net_stata == 1
							&& !boolPreferences) {
						setPlayDialog();
					}
				} else {
					// With no connection it only shows a toast; the player is not paused here.
					ToastUtils.showToast(context, "当前无网络，请检查手机设置");
				}
			}

		}

	};

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * SeekBar进度改变事件
	 * 
	 * @param seekBar
	 * @param progress
	 * @param fromUser
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Seeks only for user drags; the runnable's own setProgress calls also arrive here with
		// fromUser false.
		if (musicService != null && musicService.player != null && fromUser) {
			musicService.player.seekTo(progress);
		}
		// Because the runnable's progress updates also land here, each tick pauses the chapter
		// while message audio plays or a recording is in progress.
		if (messageFragment != null
				&& ((messageFragment.maudioMedia != null && messageFragment.maudioMedia
						.isPlaying()) || messageFragment.isRecord)) {
			pause();
		}
	}

	/**
	 * SeekBar开始滑动
	 * 
	 * @param seekBar
	 */

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		pause();
	}

	/**
	 * SeekBar停止滑动
	 * 
	 * @param seekBar
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The seek already happened in onProgressChanged; here the position is recorded for the
		// floating window before playback restarts.
		int progress = seekBar.getProgress();
		if (musicService.player != null) {
			windowView.currage = progress;
			start();
		} 
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so the chapter is handed to the floating window before finishing,
		// instead of the default finish alone.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			openwindow();
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void openwindow() {
		AppContext.getInstance();
		// Passes all current chapter and course fields to the floating window view, tagged
		// "ColumnCouse", so playback can continue after this activity closes.
		Utils.getWindowView(CourseInfoActivity.this).setData(coursePic, order, courseTitle,
				courseLength, uri, playModel, lowPath, courseId, chapterId,
				titleStr, isBuy, isFree, teachId, detailTitle, fileSize,
				"ColumnCouse", isCollect, elitedTitle, elitedID);
		// Uses the application context so the window can outlive this activity.
		windowUtils.initshow(CourseInfoActivity.this.getApplicationContext(), Utils
				.getWindowView(CourseInfoActivity.this).show());

	}

	@Override
	public boolean onInfo(MediaPlayer mediaPlayer, int arg1, int arg2) {
		// Buffering start pauses. Returning true marks every info event as handled; the listener
		// is attached only to the activity's own mediaplay.
		switch (arg1) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			pause();
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			// With flag 1, the end of buffering does not resume playback. Instead it sets flag 3,
			// which makes the continue button in setPlayDialog call start() rather than
			// musicService.player.start().
			if (flag == 1) {
				flag = 3;
			} else {
				start();
			}
			break;
		}
		return true;
	}

}
