/*
 * Plays a course chapter video on a SurfaceView with a custom seek bar and play button, while tabs
 * below switch between a draft fragment, a message fragment and a course-directory dialog. When
 * the surface is created, a stored media path is turned into a playable address through
 * ResourceManagement; openview then prepares the MediaPlayer synchronously, starts it and posts a
 * one-second runnable that moves the seek bar. Pausing, buffering, the data-usage prompt and the
 * message fragment's audio all act on the single mediaplay instance and the flag field, so whether
 * playback resumes depends on which of them ran last. Picking another chapter in the directory
 * dialog either reloads this player or hands off to ClickClass and finishes, and switching quality
 * restarts playback in VideoPlayActivity.
 */
package com.example.zhijing.app.fragment.details;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.jalletec.paas.IPaasApplication;
import cn.jalletec.paas.JsonDataListener;
import cn.jalletec.paas.resource.ResourceManagement;

import com.alibaba.fastjson.JSON;
import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.ClickClass;
import com.example.zhijing.app.fragment.details.fragment.DraftFragment;
import com.example.zhijing.app.fragment.details.fragment.MessageFragment;
import com.example.zhijing.app.fragment.details.fragmetn.adapter.DirectorAdapter;
import com.example.zhijing.app.fragment.details.fragmetn.model.DirectoryModel;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.utils.ConnectionUtil;
import com.example.zhijing.app.utils.DeleteDialog;
import com.example.zhijing.app.utils.DialogUtils;
import com.example.zhijing.app.utils.ShareUtil;
import com.example.zhijing.app.utils.ShareUtils;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.Utils;
import com.example.zhijing.app.utils.WindowUtils;
import com.example.zhijing.app.video.VideoPlayActivity;
import com.example.zhijing.app.video.VideoPlayModel;
import com.example.zhijing.app.widget.TabHWidget;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseActivity;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.utils.FileUtils;
import com.seldeno.mayi.utils.Logger;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.Preference;
import com.seldeno.mayi.utils.StringUtils;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_course_video)
public class CourseVideoActivity extends BaseActivity implements TabHWidget.OnTabSelectedListener, SurfaceHolder.Callback,
		View.OnClickListener, SeekBar.OnSeekBarChangeListener, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnInfoListener {
	/**
	 * Serves as the intent extra key for the detail title read in initView, and as the argument
	 * key handed to each DraftFragment.
	 */
	public static final String BUNDLE_KEY_TYPE = "detailTitle";
	public static final int index_1 = 0;
	public static final int index_2 = 1;
	public static final int index_3 = 2;
	public static final int index_4 = 3;
	/**
	 * Static, so it is shared by every instance of this activity; onResume and dialogDismiss use
	 * it to redraw the selected tab.
	 */
	public static TabHWidget mTabWidget;

	/**
	 * Tab shown first: 1 selects the draft fragment in onTabSelected. The field is then updated to
	 * whichever tab was selected last.
	 */
	public int index = 1;
	/**
	 * Playback position in milliseconds saved by pause(). openview seeks here when it is above 0,
	 * and choosing another chapter resets it to 0 so the new video starts from the beginning.
	 */
	private long mPosition = 0;
	// 切换前传入的播放位置
	private long currPosition = 0;
	@ViewInject(R.id.surfaceview)
	private SurfaceView surfaceview;
	@ViewInject(R.id.seekbar)
	private SeekBar seekbar;
	@ViewInject(R.id.mediacontroller_time_current)
	private TextView mediacontroller_time_current;
	@ViewInject(R.id.mediacontroller_play_pause)
	private ImageButton mediacontroller_play_pause;
	@ViewInject(R.id.mediacontroller_time_total)
	private TextView mediacontroller_time_total;
	@ViewInject(R.id.bt_return)
	private ImageView bt_return;
	@ViewInject(R.id.img_quality_switch)
	private ImageView img_quality_switch;
	@ViewInject(R.id.bt_share)
	private ImageView bt_share;
	@ViewInject(R.id.load_rate)
	private TextView loadRateView;
	@ViewInject(R.id.download_rate)
	private TextView downloadRateView;
	@ViewInject(R.id.probar)
	private ProgressBar pb;

	/**
	 * Single player for the whole activity. finish() and the return button stop, release and null
	 * it, after which the progress runnable stops rescheduling itself.
	 */
	private MediaPlayer mediaplay;
	private String titleStr;
	/**
	 * Media path of the chapter now loaded. getData compares it with a node's three quality paths
	 * to tell whether the tapped chapter is already playing.
	 */
	private String path = "";
	private SurfaceHolder holder;
	private VideoPlayModel playModel = null;
	private int type;
	private String chapterId, courseId;
	private Uri uri;
	private Handler mhandler = new Handler();
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	private String teachId, courseTitle, order, coursePic, courseLength;
	private DraftFragment draftFragment;
	private MessageFragment messageFragment;
	private IPaasApplication iapp;
	private ResourceManagement resourceManagement;
	private boolean isBuy;

	private ShareUtils shareUtils;
	/**
	 * Read from the launch intent. A value of 1 makes surfaceCreated resolve the path passed in
	 * and makes openview seek to currPosition.
	 */
	private int change;
	/**
	 * Last tab that showed a fragment (1 or 2). Tab 0 leaves it unchanged, so dialogDismiss
	 * returns to that tab when the directory dialog closes.
	 */
	private int video_sign;
	/**
	 * Static, like listview below, so the directory dialog and its list are shared across
	 * instances.
	 */
	private static Dialog dialog;
	/**
	 * Set to 1 once a free or bought chapter is tapped; dialogDismiss then adds a fresh
	 * DraftFragment.
	 */
	private int chlick_item;
	private String detailTitle;
	private static ListView listview;
	/**
	 * Set to 1 by surfaceCreated on a normal start; the connectivity receiver only logs it.
	 */
	private int playFlag;
	/**
	 * Coordinates the data-usage prompt with buffering: 1 while the prompt is up, 3 when buffering
	 * ended during the prompt, and 2 after the user continued without that happening.
	 */
	private int flag;
	/**
	 * 0 allows one more address lookup after a non-200 reply. It is set to 1 once that retry is
	 * sent and back to 0 on success.
	 */
	private int urlRetry;
	private DeleteDialog playDialog;
	private String fileS;
	/**
	 * Chapter size from the intent, formatted into the text of the data-usage prompt.
	 */
	private int fileSize;
	private boolean isCollect;
	private String elitedTitle, elitedID;
	private ShareUtil shareUtil;
	private WindowUtils windowUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on while this window is shown, so the screen does not sleep during
		// playback.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void initListener() {
		windowUtils = WindowUtils.getWindowUtils(this);
		// Releases the player before finishing; finish() then finds mediaplay null and skips its
		// own release.
		bt_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mediaplay != null) {
					mediaplay.stop();
					mediaplay.release();
					mediaplay = null;
				}
				finish();
			}
		});
		mediacontroller_play_pause.setOnClickListener(this);
		img_quality_switch.setOnClickListener(this);
		seekbar.setOnSeekBarChangeListener(this);
		mediaplay.setOnBufferingUpdateListener(this);
		mediaplay.setOnInfoListener(this);
		bt_share.setOnClickListener(this);
		// Hides the loading spinner and the percentage once the source is ready.
		mediaplay.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				pb.setVisibility(View.GONE);
				loadRateView.setVisibility(View.GONE);
			}
		});
		// At the end of the video, reports completion to the server and resets the button to the
		// play icon.
		mediaplay.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				videoFinish();
				mediacontroller_play_pause.setImageDrawable(getResources().getDrawable(R.drawable.mediacontroller_play));
			}
		});
	}

	// 视频播放完成回调接口
	public void videoFinish() {
		String userId;
		// Sends an empty user id when no one is logged in, so the completion call is still made;
		// both callbacks ignore the result.
		if (StringUtils.notBlank(AppContext.getInstance().getUserInfo().getId())) {
			userId = AppContext.getInstance().getUserInfo().getId();
		} else {
			userId = "";
		}
		ZhiApi.courseVideoFinish(chapterId, userId, courseId, new JsonResponseCallback<BizResult>() {
			@Override
			public void onSuccess(int statusCode, BizResult body) {
			}

			@Override
			public void onFailure(String errorMsg) {
			}
		});
	}

	// 添加资源
	public void addResource(String chapterId) {
		// Reports one view of the chapter to the server only when online. Nothing is sent offline,
		// and the reply is ignored.
		if (NetUtils.isConnected(this)) {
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
		// initView selects tab 1 straight away, which only needs detailTitle, read inside initView
		// itself. Fields read below, such as isBuy and courseId, are not yet set at that point.
		initView();
		iapp = AppContext.getInstance();
		resourceManagement = new ResourceManagement(iapp.GetApp());
		playModel = (VideoPlayModel) getIntent().getSerializableExtra("playModel");
		titleStr = getIntent().getStringExtra("title");
		chapterId = getIntent().getStringExtra("chapterId");
		courseId = getIntent().getStringExtra("courseId");

		type = getIntent().getIntExtra("type", 0);

		change = getIntent().getIntExtra("change", 0);
		isBuy = getIntent().getBooleanExtra("isBuy", false);
		teachId = getIntent().getStringExtra("teachId");
		// 装入章节名称
		courseTitle = getIntent().getStringExtra("courseTitle");
		order = getIntent().getStringExtra("order");
		coursePic = getIntent().getStringExtra("coursePic");
		courseLength = getIntent().getStringExtra("courseLength");
		fileSize = getIntent().getIntExtra("fileSize", 0);
		isCollect = getIntent().getBooleanExtra("isCollect", false);
		elitedTitle = getIntent().getStringExtra("elitedTitle");
		elitedID = getIntent().getStringExtra("elitedID");
		// The player is created before the surface callback is registered, so surfaceCreated and
		// initListener can use it.
		mediaplay = new MediaPlayer();
		holder = surfaceview.getHolder();
		holder.addCallback(this);
		holder.setType(3);
	}

	/**
	 * An empty address shows an error toast and closes the activity. An address that begins with
	 * http or contains a slash is used directly; any other value is sent back through
	 * parseUrlAddress. In both non-empty cases openview runs with the uri held at that moment.
	 */
	private void InitVideoPlayUrl(String url) {
		if (StringUtils.isEmpty(url)) {
			ToastUtils.showToast(context, "视频地址错误！");
			finish();
		} else {
			if (url.startsWith("http") || url.contains("/")) {
				uri = Uri.parse(url);
			} else {
				parseUrlAddress(url, true);
			}
			openview();
		}
	}

	/**
	 * Resets the player, loads uri, and prepare() blocks until the source is ready. change 1 seeks
	 * to the position handed over by the quality switch, and a saved mPosition above 0 is applied
	 * after it, so mPosition wins when both are set. IllegalStateException and IOException are
	 * printed and swallowed, which leaves the player unstarted.
	 */
	public void openview() {
		try {
			if (mediaplay != null) {
				mediaplay.reset();
				mediaplay.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaplay.setDataSource(getApplicationContext(), uri);
				mediaplay.setDisplay(holder);
				mediaplay.prepare();
				if (change == 1) {
					mediaplay.seekTo((int) currPosition);
				}
				if (mPosition > 0) {
					mediaplay.seekTo((int) mPosition);
				}
				start();
				// The seek bar range is in milliseconds, matching getCurrentPosition in the
				// runnable and seekTo in the seek bar callbacks.
				seekbar.setMax(mediaplay.getDuration());
				// The total time and the one-second progress runnable start only if the player
				// reports playing right after start().
				if (mediaplay.isPlaying()) {
					mediacontroller_time_total.setText(generateTime(mediaplay.getDuration()));
					mhandler.post(runnable);
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 暂停
	public void pause() {
		// Saves the position before pausing, so a later openview can return to it.
		mPosition = mediaplay.getCurrentPosition();
		mediaplay.pause();
		mediacontroller_play_pause.setImageDrawable(getResources().getDrawable(R.drawable.mediacontroller_play));
	}

	public void start() {
		// Stops any message playback in the message fragment first, so its audio does not overlap
		// the video.
		if (null != messageFragment) {
			messageFragment.stopMessage();
		}
		mediaplay.start();
		mediacontroller_play_pause.setImageDrawable(getResources().getDrawable(R.drawable.mediacontroller_pause));
	}

	/**
	 * Asks ResourceManagement for an online play address for a stored media path. On code 200 the
	 * data string is the address. With isStart true it goes to InitVideoPlayUrl; otherwise it goes
	 * to onResumePlay at currPosition. Every call in this class passes true. All player and view
	 * work is posted to the UI thread with runOnUiThread, and JSON errors are only printed.
	 */
	private void parseUrlAddress(final String videoUrl, final boolean isStart) {
		resourceManagement.GetOnlinePlayUrl(videoUrl, new JsonDataListener() {
			@Override
			public void onReceiveData(JSONObject json) {
				if (json != null) {
					try {
						// A code other than 200 requests the lookup again once, always with
						// isStart true.
						if (json.getInt("code") == 200) {
							final String url = json.getString("data");
							Logger.e("TAG", "播放地址：" + url);
							((Activity) context).runOnUiThread(new Runnable() {
								public void run() {
									// Clearing the counter lets a later failed lookup retry once
									// more.
									urlRetry = 0;
									if (isStart) {
										InitVideoPlayUrl(url);
									} else {
										onResumePlay(url, currPosition);
									}
								}
							});
						} else {
							((Activity) context).runOnUiThread(new Runnable() {
								private int noUtils;

								public void run() {
									// Example: a first non-200 reply with urlRetry 0 sends one
									// more lookup and sets 1. A second non-200 reply then finds 1
									// and sends nothing.
									if (urlRetry == 0) {
										parseUrlAddress(videoUrl, true);
										urlRetry = 1;
									}
								}
							});
						}
					} catch (JSONException e) {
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
	 * Sets the new source, seeks to currPosition and starts. Any of the listed exceptions is
	 * printed, and playback is left as it was.
	 */
	private void onResumePlay(String url, long position) {
		try {
			uri = Uri.parse(url);
			mediaplay.setDataSource(getApplicationContext(), uri);
			mediaplay.seekTo((int) currPosition);
			Log.i("sss", "onResumePlay=====");
			start();
		} catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Buffering start pauses the video, shows the spinner and prints extra as the rate. Buffering
	 * end resumes playback, except while the data-usage prompt is up (flag 1); then flag becomes 3
	 * so the prompt's continue button calls start(). Returning true marks the info as handled.
	 */
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				pause();
				pb.setVisibility(View.VISIBLE);
				downloadRateView.setVisibility(View.VISIBLE);
				loadRateView.setVisibility(View.VISIBLE);
				downloadRateView.setText(extra + "kb/s" + " ");
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				if (flag == 1) {
					flag = 3;
				} else {
					start();
				}
				pb.setVisibility(View.GONE);
				downloadRateView.setVisibility(View.GONE);
				loadRateView.setVisibility(View.GONE);
				break;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mediacontroller_play_pause:
				if (mediaplay.isPlaying()) {
					pause();
				} else {
					Log.i("sss", "onClick=====");
					ConnectionUtil connectionUtil = ConnectionUtil.getInstance(context);
					// When paused, playback resumes only with a network. State 1 without the
					// setting_look preference opens the data-usage prompt instead; state 2, or
					// state 1 with the preference set, starts at once. Other states do nothing.
					if (connectionUtil.NetworkAvailable()) {
						boolean setting_look = Preference.getBoolPreferences(context, "setting_look", false);
						int state = connectionUtil.NetworkState();
						if (state == 1 && !setting_look) {
							setPlayDialog();
						} else if (state == 2 || state == 1) {
							start();
						}
					} else {
						Log.i("sss", "nnnnn==========" + connectionUtil.NetworkAvailable());
						ToastUtils.showToast(context, "当前无网络，请检查手机设置");
					}
				}
				break;
			// 清晰度切换
			case R.id.img_quality_switch:
				quality();
				break;
			// 分享
			case R.id.bt_share:
				// Relies on initData having created shareUtils.
				shareUtils.setData(isCollect, elitedID, courseId, 1, 2, elitedTitle);
				break;
		}
	}

	// 清晰度切换
	public void quality() {
		// Restarts playback in VideoPlayActivity with this chapter's data, the current path, flag
		// 1 and the current position in milliseconds. It then finishes, which releases the player;
		// the position is read before that release.
		Intent intent = new Intent(context, VideoPlayActivity.class);
		intent.putExtra("playModel", playModel);
		intent.putExtra("title", titleStr);
		intent.putExtra("type", type);
		intent.putExtra("chapterId", String.valueOf(chapterId));
		intent.putExtra("courseId", String.valueOf(courseId));
		intent.putExtra("flag", 1);
		intent.putExtra("path", path);
		intent.putExtra("positionVideo", mediaplay.getCurrentPosition());
		intent.putExtra("detailTitle", detailTitle);
		intent.putExtra("teachId", teachId);
		// 装入章节名称
		intent.putExtra("courseTitle", courseTitle);
		intent.putExtra("order", order);
		intent.putExtra("coursePic", coursePic);
		intent.putExtra("courseLength", courseLength);
		intent.putExtra("isBuy", isBuy);
		intent.putExtra("teachId", teachId);
		context.startActivity(intent);
		finish();
	}

	@Override
	public void initData() {
		shareUtils = new ShareUtils(this);
	}

	private void initView() {
		// Looks up the tab widget and fragment manager, which onTabSelected needs before any
		// fragment can be added.
		detailTitle = getIntent().getStringExtra(BUNDLE_KEY_TYPE);
		mTabWidget = (TabHWidget) this.findViewById(R.id.tab_info);
		mTabWidget.setOnTabSelectedListener(this);
		fragmentManager = getSupportFragmentManager();
		onTabSelected(index);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reads path and positionVideo from the launch intent on each resume, so currPosition
		// always holds the intent's value. The connectivity receiver registered here is
		// unregistered in onDestroy.
		path = getIntent().getStringExtra("path");
		currPosition = getIntent().getIntExtra("positionVideo", 0);
		// 动态广播，用于网络状态改变
		IntentFilter mFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, mFilter);
		mTabWidget.setTabsDisplay(this, index);
	}

	/**
	 * On each connectivity change, state 1 without setting_look pauses playback and raises the
	 * data-usage prompt. Losing the network only shows a toast and leaves playback as it is.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectionUtil connectionUtil = ConnectionUtil.getInstance(context);
				Log.i("sss", "nnnnn==========" + connectionUtil.NetworkAvailable());
				if (connectionUtil.NetworkAvailable()) {
					boolean setting_look = Preference.getBoolPreferences(context, "setting_look", false);
					int state = connectionUtil.NetworkState();
					Log.i("sss", "flag====" + flag + "    playFlag===" + playFlag + "   state====" + state);
					if (state == 1 && !setting_look) {
						setPlayDialog();
					}
				} else {
					Log.i("sss", "nnnnn==========" + connectionUtil.NetworkAvailable());
					ToastUtils.showToast(context, "当前无网络，请检查手机设置");
				}
			}
		}
	};

	// 提示用户播放将耗费流量，确认后继续播放
	public void setPlayDialog() {
		// Pauses the video first. The prompt, which shows the formatted chapter size, appears only
		// when that text is not blank, and flag is set to 1 just before it shows. The continue
		// button calls start() when buffering already ended during the prompt (flag 3); otherwise
		// it starts the player directly and sets flag 2. Either button dismisses the dialog.
		fileS = FileUtils.formatFileSize(fileSize);
		if (mediaplay != null) {
			mediaplay.pause();
			mediacontroller_play_pause.setImageDrawable(getResources().getDrawable(R.drawable.mediacontroller_play));
		}
		if (StringUtils.notBlank(fileS)) {
			playDialog = DialogUtils.showDeleteDialog(context, "播放将耗费" + fileS + "流量,是否继续播放", "取消", "继续播放", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
						case com.coobar.base.R.id.iknow_alert_dialog_button2:
							if (flag == 3) {
								start();
							} else {
								mediaplay.start();
								mediacontroller_play_pause.setImageDrawable(getResources().getDrawable(R.drawable.mediacontroller_pause));
								flag = 2;
							}
							break;
					}
					playDialog.dismiss();
				}
			});
			flag = 1;
			playDialog.show();
		}
	}

	@Override
	public void onTabSelected(int index) {
		// Hides both fragments, then shows the one for the tab. Tab 0 shows no fragment and opens
		// the directory dialog instead. For tab 2, video_sign is set to 2 just above, so an
		// existing message fragment is always removed and replaced with a new one carrying current
		// arguments, in a separate transaction. commitAllowingStateLoss lets the change go through
		// even after the state is saved.
		transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
			case 0:
				chooseCameraDialog(this);
				break;
			case 1:
				video_sign = 1;
				if (draftFragment == null) {
					draftFragment = new DraftFragment();
					Bundle bundle = new Bundle();
					bundle.putString(BUNDLE_KEY_TYPE, detailTitle);
					draftFragment.setArguments(bundle);
					transaction.add(R.id.center_layout, draftFragment);
				} else {
					transaction.show(draftFragment);
				}
				break;
			case 2:
				video_sign = 2;
				if (messageFragment == null) {
					messageFragment = new MessageFragment(this);
					Bundle bundle = new Bundle();
					bundle.putBoolean("isBuy", isBuy);
					bundle.putString("courseId", courseId);
					bundle.putString("chapterId", chapterId);
					bundle.putString("teachId", teachId);
					messageFragment.setArguments(bundle);
					transaction.add(R.id.center_layout, messageFragment);
				} else {
					if (video_sign == 2) {
						FragmentTransaction transaction1 = fragmentManager.beginTransaction();
						transaction1.remove(messageFragment);
						messageFragment = new MessageFragment(this);
						Bundle bundle = new Bundle();
						bundle.putBoolean("isBuy", isBuy);
						bundle.putString("courseId", courseId);
						bundle.putString("chapterId", chapterId);
						bundle.putString("teachId", teachId);
						messageFragment.setArguments(bundle);
						transaction1.add(R.id.center_layout, messageFragment).commit();
					} else {
						transaction.show(messageFragment);
					}
				}
				break;
			default:
				break;
		}
		this.index = index;
		transaction.commitAllowingStateLoss();
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (draftFragment != null)
			transaction.hide(draftFragment);
		if (messageFragment != null)
			transaction.hide(messageFragment);
	}

	/**
	 * Opens a full-width dialog two-thirds of the screen tall, placed at the bottom of the screen;
	 * on a 1920 px tall screen it is 1280 px. It pauses the video and fills its list through
	 * getData. Touching outside does not close it; the cancel button restores the tab, closes the
	 * dialog and resumes playback.
	 */
	public void chooseCameraDialog(Activity activity) {
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_choose_video, null);
		dialog = new Dialog(activity, R.style.Theme_Light_FullScreenDialogAct);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, getWindowManager().getDefaultDisplay().getHeight() * 2 / 3));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.FILL_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// 窗口的Y轴起点设为屏幕最底部
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		pause();

		listview = (ListView) view.findViewById(R.id.listview);
		getData();
		Button button_cancel = (Button) view.findViewById(R.id.button_cancel);
		button_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialogDismiss();
					dialog.dismiss();
					start();
				}
			}
		});
	}

	// 课程目录
	public void getData() {
		// Loads the course directory only when online. A reply with state 1 and data other than
		// the text false is parsed into DirectoryModel items for the list; failures and other
		// replies leave the list empty.
		if (NetUtils.isConnected(context)) {
			ZhiApi.getCourseDirectoryDetails(courseId, new JsonResponseCallback<BizResult>() {
				@Override
				public void onSuccess(int statusCode, BizResult body) {
					if (body.getState() == 1) {
						if (!body.getData().equals("false")) {
							final List<DirectoryModel> array = JSON.parseArray(body.getData(), DirectoryModel.class);
							if (null != array) {
								DirectorAdapter adapter = new DirectorAdapter(context, array, false);
								listview.setAdapter(adapter);
								adapter.setBuy(isBuy);
								listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
										// Copies the tapped item into the current chapter fields
										// before access is checked, so they change even when the
										// item is locked.
										DirectoryModel directoryModel = (DirectoryModel) array.get(position);
										DirectoryModel.ClassNode classNode = ((DirectoryModel) array.get(position)).getNode();
										chapterId = String.valueOf(directoryModel.getId());
										courseTitle = directoryModel.getTitle();
										order = directoryModel.getOrder();
										if (classNode != null) {
											courseLength = classNode.getCourseTime();
											titleStr = classNode.getTitle();
										}
										// Playable when the item is free (isFree "1") or the
										// course is bought; otherwise only a toast appears.
										if (directoryModel.getIsFree().equals("1") || isBuy) {
											chlick_item = 1;
											if (classNode != null) {
												// 视频播放
												if (classNode.getIcontype() == 0) {
													if ((mediaplay != null) && (StringUtils.notBlank(path))) {
														// A current path equal to any quality of the node
														// means this chapter is already loaded, so the
														// dialog just closes and playback resumes.
														if (path.equals(classNode.getCourseHighPath())
																|| path.equals(classNode.getCourseMediumPath())
																|| path.equals(classNode.getCourseLowPath())) {
															dialogDismiss();
															dialog.dismiss();
															start();
															return;
														} else {
															mediaplay.pause();
															mPosition = 0;
															// Picks the best quality present, high, then medium,
															// then low, resolves its address and counts a view.
															if (StringUtils.notBlank(classNode.getCourseHighPath())) {// 高清
																parseUrlAddress(classNode.getCourseHighPath(), true);
																path = classNode.getCourseHighPath();
																addResource(String.valueOf(directoryModel.getId()));
																mediaplay.start();

															} else if (StringUtils.notBlank(classNode.getCourseMediumPath())) {// 标清
																parseUrlAddress(classNode.getCourseMediumPath(), true);
																path = classNode.getCourseMediumPath();
																addResource(String.valueOf(directoryModel.getId()));
																mediaplay.start();
															} else if (StringUtils.notBlank(classNode.getCourseLowPath())) {// 流畅
																path = classNode.getCourseLowPath();
																parseUrlAddress(classNode.getCourseLowPath(), true);
																addResource(String.valueOf(directoryModel.getId()));
																mediaplay.start();
															}
															detailTitle = classNode.getDetailTitle();
														}
													}
													// Also reached when the player is missing or no path
													// is loaded yet; in that case nothing is reloaded
													// before resuming.
													dialogDismiss();
													dialog.dismiss();
													start();
													return;
												} else {
													// Other icon types go to ClickClass with the chapter
													// data, and this activity then finishes if the
													// dialog is still showing. courseId and chapterId
													// must be numeric text here, since Integer.parseInt
													// parses them.
													ClickClass cl = new ClickClass(context);
													cl.data(1, loadRateView, classNode.getCourseHighPath(), classNode.getCourseMediumPath(),
															classNode.getCourseLowPath(), classNode.getIcontype(), classNode.getTitle(),
															classNode.getCoursePath(), Integer.parseInt(courseId), Integer.parseInt(chapterId),
															classNode.getUrl(), classNode.getIframe(), classNode.getDetailTitle(), order, courseTitle,
															courseLength, coursePic, directoryModel.getIsFree(), isBuy, teachId, classNode.getFileSize(),
															isCollect, elitedTitle, elitedID);
												}
											}
											if (dialog != null && dialog.isShowing()) {
												dialog.dismiss();
												finish();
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

				@Override
				public void onFailure(String errorMsg) {
				}
			});
		}
	}

	public void dialogDismiss() {
		// A tapped chapter gets a new DraftFragment built with the updated detailTitle. The
		// previously shown tab is then reselected and drawn.
		if (chlick_item == 1) {
			FragmentTransaction transaction2 = fragmentManager.beginTransaction();
			draftFragment = new DraftFragment();
			Bundle bundle = new Bundle();
			bundle.putString(BUNDLE_KEY_TYPE, detailTitle);
			draftFragment.setArguments(bundle);
			transaction2.add(R.id.center_layout, draftFragment).commit();
		}
		onTabSelected(video_sign);
		mTabWidget.setTabsDisplay(this, video_sign);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// With change 1 the handed-over path is resolved. Otherwise playModel must be present: the
		// highest non-blank quality is chosen, falling back to the low path without checking it,
		// and a view is counted.
		if (change == 1) {
			parseUrlAddress(path, true);
		} else {
			if (StringUtils.notBlank(playModel.getCourseHighPath())) {
				path = playModel.getCourseHighPath();
				parseUrlAddress(playModel.getCourseHighPath(), true);
				addResource(chapterId);
			} else if (StringUtils.notBlank(playModel.getCourseMediumPath())) {
				path = playModel.getCourseMediumPath();
				parseUrlAddress(playModel.getCourseMediumPath(), true);
				addResource(chapterId);
			} else {
				path = playModel.getCourseLowPath();
				parseUrlAddress(playModel.getCourseLowPath(), true);
				addResource(chapterId);
			}
			playFlag = 1;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Pauses when the surface goes away, which also saves the position.
		if (mediaplay != null && mediaplay.isPlaying()) {
			pause();
		}
	}

	/**
	 * Turns milliseconds into clock text. For 3725000, totalSeconds is 3725, seconds 5, minutes 2
	 * and hours 1, giving "01:02:05"; 125000 gives "02:05".
	 */
	public static String generateTime(long time) {
		int totalSeconds = (int) (time / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onResume; the field is nulled afterwards.
		unregisterReceiver(mReceiver);
		mReceiver = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen pauses the video and records its position.
		if (mediaplay != null && mediaplay.isPlaying()) {
			pause();
		}
	}

	@Override
	public void finish() {
		super.finish();
		if (mediaplay != null) {
			mediaplay.stop();
			mediaplay.release();
			mediaplay = null;
		}
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Reschedules itself every 1000 ms while mediaplay is set; once finish() nulls the
			// player, the next run ends the loop.
			if (mediaplay != null) {
				seekbar.setProgress(mediaplay.getCurrentPosition());
				mediacontroller_time_current.setText(generateTime(mediaplay.getCurrentPosition()));
				mhandler.postDelayed(runnable, 1000);
			}
		}
	};

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user drags seek. Updates from the runnable also arrive here, so while the message
		// fragment's audio plays or it is recording, each tick pauses the video and keeps it
		// paused.
		if (null != mediaplay) {
			if (fromUser) {
				mediaplay.seekTo(progress);
			}
		}
		if (null != messageFragment) {
			if (null != messageFragment.maudioMedia && messageFragment.maudioMedia.isPlaying() || messageFragment.isRecord == true) {
				pause();
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Pauses while the thumb is dragged; onStopTrackingTouch then seeks to the release point
		// and resumes.
		pause();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int progress = seekBar.getProgress(); // 获取当前进度
		if (mediaplay != null || mediaplay.isPlaying()) {
			mediaplay.seekTo(progress);
			Log.i("sss", "onStopTrackingTouch=====");
			start();
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Acts only when buffering reports 100 percent, and then hides the spinner and the
		// percentage.
		if (percent == 100) {
			if (percent < 100) {
				pb.setVisibility(View.VISIBLE);
				loadRateView.setVisibility(View.VISIBLE);
				loadRateView.setText(new StringBuilder(String.valueOf(percent)).append("%").toString());
			} else {
				pb.setVisibility(View.GONE);
				loadRateView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Pauses the player held by Utils.getWindowView and hides the popup managed by
		// WindowUtils. windowUtils is set in initListener and must exist by this point.
		Utils.getWindowView(this).pause();
		windowUtils.hidePopupWindow();
		windowUtils.isShown = true;
	}


}
