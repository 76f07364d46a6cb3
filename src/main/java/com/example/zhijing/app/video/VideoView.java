/*
 * Drives one video player: a MediaPlayer draws into a SurfaceView inflated from a layout, with
 * half-screen controls here and a VideoFullView that is handed the same player for full screen.
 * initData must run first, because it attaches the listeners and builds the full-screen view.
 * initVideo then picks a stream path and either opens it directly or first resolves it through
 * ResourceManagement. openview or resetMediaplay prepares the player asynchronously, and
 * onPrepared seeks to the saved position and starts a one-second UI refresh loop. Flags such as
 * mPosition, isperpare, isstop, isstart and issurfaceCreat are shared by the player callbacks, the
 * seek bar, the play button and a connectivity receiver, which pauses playback and asks for
 * confirmation before using mobile data. Pausing and finishing report progress to the server
 * through ZhiApi.
 */
package com.example.zhijing.app.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.jalletec.paas.IPaasApplication;
import cn.jalletec.paas.JsonDataListener;
import cn.jalletec.paas.resource.ResourceManagement;

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.utils.ConnectionUtil;
import com.example.zhijing.app.utils.DeleteDialog;
import com.example.zhijing.app.utils.DialogUtils;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.Utils;
import com.example.zhijing.app.widget.TabHWidget;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.AppManager;
import com.seldeno.mayi.utils.FileUtils;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.Preference;
import com.seldeno.mayi.utils.StringUtils;
import com.seldeno.mayi.utils.ViewUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is both the surface, seek bar and click listener for its own views and every player
 * callback listener, so all events land on the shared fields below.
 */
public class VideoView implements SurfaceHolder.Callback, View.OnClickListener, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnInfoListener, TabHWidget.OnTabSelectedListener, SeekBar.OnSeekBarChangeListener,
		MediaPlayer.OnSeekCompleteListener {

	/**
	 * Static so that getInstance can build an instance from the last Activity passed to any
	 * constructor; each construction overwrites it.
	 */
	private static Activity mContext;
	private TextView mediacontroller_time_current, mediacontroller_time_total, downloadRateView, loadRateView;
	public int mCurrPosition;
	private SurfaceHolder holder;
	private int currPosition;
	private String fileSize, fileS;
	private ProgressBar pb;
	private LinearLayout linera_restart;
	public MediaPlayer mediaplay;
	private SeekBar seekbar;
	private ImageButton mediacontroller_play_pause;
	public SurfaceView surfaceview;
	private ImageView bt_return;
	public ImageView bt_share;
	public String chapterId, courseId, tempUrl;
	public boolean ispause = true, isstart;
	private Uri uri;
	private ImageView img_quality_switch;
	public RelativeLayout rela_half, full_media_relativeLayout1, media_relativeLayout1;
	public FrameLayout player_topControl;
	private TextView img_restart;
	private ResourceManagement resourceManagement;
	/**
	 * Resume position in milliseconds. pause stores the current position, while completion, stop
	 * and videoViewRestart reset it to 0. onPrepared and surfaceCreated seek to it, and initVideo
	 * treats 0 as a request to load a fresh path from playModel instead of replaying the stored
	 * uri.
	 */
	public int mPosition;
	public VideoPlayModel playModel;
	private FrameLayout controller;
	public static VideoView videoView;
	private DeleteDialog playDialog;
	public View mView;
	private RelativeLayout rv_controller;
	public int type;// 0是低清，1超清，2高清
	private IPaasApplication iapp;
	private RelativeLayout view_video_play;
	/**
	 * Stays -1 when getbarheight cannot find the system status bar dimension.
	 */
	int statusBarHeight = -1;
	private Configuration mConfiguration;
	private Handler mhandler = new Handler();
	/**
	 * Refreshes the seek bar and the current-time label from the player once a second, re-posting
	 * itself for as long as mediaplay is non-null.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if (mediaplay != null) {
				seekbar.setProgress(mediaplay.getCurrentPosition());
				mediacontroller_time_current
						.setText(generateTime(mediaplay.getCurrentPosition()));
				mhandler.postDelayed(runnable, 1000);
			}
		}
	};

	private View.OnClickListener click;
	/**
	 * isflowplay records that the user accepted playing over mobile data in the dialog. isstop
	 * marks that playback reached the end, so the play button reloads the stream instead of
	 * resuming it.
	 */
	private boolean isflowplay = false, isstop = false;
	/**
	 * Tracks the surface lifecycle. onPrepared attaches the display and auto-starts only while
	 * this is true; otherwise surfaceCreated does it later.
	 */
	private boolean issurfaceCreat;
	// 视频播放
	public VideoFullView videoFullView;
	/**
	 * True between onPrepared and completion, or until the connectivity receiver stops the player.
	 * restart uses it to choose between start and a full initVideo.
	 */
	private boolean isperpare = false;

	/**
	 * Snapshot of the position and duration taken when the receiver stops playback for mobile
	 * data, read back through the getters and setTotalText.
	 */
	private int tempCurrentPosition, tempTotalTime;

	private int playFlag;
	private boolean isAuto = true;

	/**
	 * Building the view alone attaches no player or click listeners; initData has to follow before
	 * anything is played.
	 */
	public VideoView(Activity context) {
		mContext = context;
		iapp = AppContext.getInstance();
		resourceManagement = new ResourceManagement(iapp.GetApp());
		mConfiguration = context.getResources().getConfiguration();
		initView();
	}

	public boolean getPerpareState() {
		return isperpare;
	}

	/**
	 * Lazily creates the shared instance from the static Activity. onDestroy clears it, so the
	 * next call builds a new one.
	 */
	public static VideoView getInstance() {
		if (videoView == null) {
			videoView = new VideoView(mContext);
		}
		return videoView;
	}

	/**
	 * fileSize is later parsed as an integer byte count for the data-usage dialog. The click
	 * listener receives the quality switch, return and share taps.
	 */
	public void initData(VideoPlayModel playModel, String chapterId,
			String courseId, String fileSize, View.OnClickListener click) {
		this.playModel = playModel;
		this.chapterId = chapterId;
		this.courseId = courseId;
		this.click = click;
		this.fileSize = fileSize;
		initListener();
		// The full-screen view keeps this player reference; when dealIllegalStateException
		// replaces the player, it passes the new one on through refreseMediaPlay.
		videoFullView = new VideoFullView(mView, mContext, mediaplay, click);
	}

	/**
	 * The layout is inflated without a parent. The player is created only if none exists, and
	 * registering this object as holder callback makes surfaceCreated and surfaceDestroyed drive
	 * issurfaceCreat.
	 */
	public void initView() {
		mView = LayoutInflater.from(mContext).inflate(R.layout.videoview, null);
		rv_controller = rv_controller = (RelativeLayout) mView
				.findViewById(R.id.rv_controller);
		linera_restart = (LinearLayout) mView
				.findViewById(R.id.linear_restart);
		player_topControl = (FrameLayout) mView
				.findViewById(R.id.include_full);
		img_restart = (TextView) mView.findViewById(R.id.img_restart);
		full_media_relativeLayout1 = (RelativeLayout) mView
				.findViewById(R.id.full_media_relativeLayout1);
		view_video_play = (RelativeLayout) mView
				.findViewById(R.id.view_video_play);
		media_relativeLayout1 = (RelativeLayout) mView
				.findViewById(R.id.media_relativeLayout1);
		bt_return = (ImageView) mView.findViewById(R.id.bt_return);
		bt_share = (ImageView) mView.findViewById(R.id.bt_share);
		surfaceview = (SurfaceView) mView.findViewById(R.id.surfaceview);
		rela_half = (RelativeLayout) mView.findViewById(R.id.rela_half);
		mediacontroller_time_current = (TextView) mView
				.findViewById(R.id.mediacontroller_time_current);
		seekbar = (SeekBar) mView.findViewById(R.id.seekbar);
		mediacontroller_time_total = (TextView) mView
				.findViewById(R.id.mediacontroller_time_total);
		mediacontroller_play_pause = (ImageButton) mView
				.findViewById(R.id.mediacontroller_play_pause);
		img_quality_switch = (ImageView) mView
				.findViewById(R.id.img_quality_switch);
		pb = (ProgressBar) mView.findViewById(R.id.probar);
		controller = (FrameLayout) mView.findViewById(R.id.fl_controller);
		loadRateView = (TextView) mView.findViewById(R.id.load_rate);
		downloadRateView = (TextView) mView.findViewById(R.id.download_rate);

		if (mediaplay == null) {
			mediaplay = new MediaPlayer();
		}
		holder = surfaceview.getHolder();
		holder.addCallback(this);

		// This call is ignored on Android 3.0 and later, where the surface type is set
		// automatically.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

	}

	/**
	 * Detaches the view from any current container so it can be added to a new one, but
	 * removeAllViews also clears every other child of that container.
	 */
	public View getmView() {
		ViewGroup vg = (ViewGroup) mView.getParent();
		if (vg != null) {
			vg.removeAllViews();
		}
		return mView;
	}

	/**
	 * 获取当前播放的进度
	 */
	public void getCurrentf(int currPosition) {
		// Only updates the seek bar and labels and never seeks the player; a position of 0 leaves
		// the display unchanged.
		this.mCurrPosition = currPosition;
		if (mediaplay != null) {
			if (mCurrPosition != 0) {
				seekbar.setProgress(mCurrPosition);
				mediacontroller_time_current
						.setText("" + (generateTime(mCurrPosition)));
				mediacontroller_time_total.setText(generateTime(mediaplay
						.getDuration()));
			}
		}

	}

	public boolean getPreparedState() {
		return isperpare;
	}

	/**
	 * 初始化监听
	 */
	public void initListener() {

		img_restart.setOnClickListener(this);
		controller.setOnTouchListener(null);
		mediacontroller_play_pause.setOnClickListener(this);
		img_quality_switch.setOnClickListener(click);
		mediaplay.setOnSeekCompleteListener(this);
		seekbar.setOnSeekBarChangeListener(this);
		mediaplay.setOnBufferingUpdateListener(this);
		mediaplay.setOnInfoListener(this);
		bt_return.setOnClickListener(click);
		bt_share.setOnClickListener(click);
		mediaplay.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				isperpare = true;
				loadRateView.setVisibility(View.GONE);
				isstop = false;
				if (videoFullView != null) {
					videoFullView.setIssTop(false);
				}
				mediacontroller_play_pause.setClickable(true);
				// Resumes from the position saved by pause or an earlier playback.
				if (mPosition > 0) {
					mediaplay.seekTo(mPosition);
				}
				if (issurfaceCreat) {
					mediaplay.setDisplay(holder);
				}
				// In landscape the full-screen view starts playback. Otherwise playback starts
				// unless the user paused with the button, which keeps a reload from overriding
				// that choice.
				if (ispause && issurfaceCreat) {
					int orient = mContext.getRequestedOrientation();
					if (orient == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
							&& videoFullView != null) {
						videoFullView.start();
					} else {
						if (!isPauseClick) {
							start();
						}
					}
				}
				setSeekBarState(true);
				// Progress values are in milliseconds, matching what the refresh runnable writes.
				seekbar.setMax(mediaplay.getDuration());
				// The refresh loop is posted here only when playback is already running and past
				// 0; start posts it in the other cases.
				if (mediaplay.isPlaying()
						&& mediaplay.getCurrentPosition() != 0) {
					mediacontroller_time_total.setText(generateTime(mediaplay
							.getDuration()));
					mhandler.post(runnable);
				}

			}
		});
		mediaplay.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@SuppressLint("WrongConstant")
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mp != null) {
					seekbar.setProgress(mp.getCurrentPosition());
					mediacontroller_time_current
							.setText(generateTime(mp.getCurrentPosition()));
				}
				// Clears the resume position so the next load starts at the beginning.
				mPosition = 0;
				// The isstop guard makes the finish report and state change run once per playback,
				// even if completion fires again.
				if (!isstop) {
					isperpare = false;
					isstop = true;
					if (videoFullView != null) {
						videoFullView.setIssTop(true);
					}
					videoFinish();

					mediacontroller_play_pause.setImageDrawable(mContext
							.getResources().getDrawable(
									R.drawable.mediacontroller_play));

				}
				linera_restart.setVisibility(View.VISIBLE);
				media_relativeLayout1.setVisibility(View.GONE);
			}


		});

		// Returning true marks the error as handled, so MediaPlayer does not go on to call the
		// completion listener and the finish report is not sent.
		mediaplay.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.i("sss", "进度QQQQQQQ...(" + what + "," + extra + ")");
				setPbVisible(View.GONE, true);
				ToastUtils.showToast(mContext, "视频播放出错！");
				return true;
			}
		});
	}

	/**
	 * 视频播放完毕
	 */
	public void videoFinish() {

		if (StringUtils.notBlank(chapterId) && StringUtils.notBlank(courseId)
				&& StringUtils.notBlank(AppContext.getInstance()
						.getUserInfo().getId())) {

			int currentPosition = mediaplay.getCurrentPosition();
			int duration = mediaplay.getDuration();
			videoProgress(currentPosition, duration);

			String userId = "";
			if (AppContext.getInstance().getUserInfo() != null
					&& StringUtils.notBlank(AppContext.getInstance()
							.getUserInfo().getId())) {
				userId = AppContext.getInstance().getUserInfo()
						.getId();
			}
			ZhiApi.courseVideoFinish(chapterId, userId, courseId,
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

	/**
	 * 发送视频播放进度
	 */
	public void videoProgress(int currPosition, int duration) {
		float count = duration / 1000;
		if (count > 0) {
			ZhiApi.getstatisticsPlayTime(Integer.parseInt(courseId),
					Integer.parseInt(chapterId),
					AppContext.getInstance().getUserInfo()
							.getId(), currPosition / 1000, duration / 1000,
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

	/**
	 * 增加资源次数
	 */
	public void addResource(String chapterId) {
		if (StringUtils.notBlank(chapterId)
				&& NetUtils.isConnected(mContext)) {
			ZhiApi.resourceAddNum(chapterId,
					new JsonResponseCallback<BizResult>() {
						@Override
						public void onSuccess(int statusCode, BizResult body) {
						}

						@Override
						public void onFailure(String errorMsg) {
						}
					});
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

	/**
	 * Chooses one of three routes. An empty value shows an error and finishes the Activity. A
	 * value starting with http or containing a slash is opened directly. Any other value is
	 * treated as a resource key and resolved asynchronously, after which this method runs again
	 * with the resolved address.
	 */
	private void InitVideoPlayUrl(String url) {
		if (StringUtils.isEmpty(url)) {
			ToastUtils.showToast(mContext, "视频地址错误！");
			mContext.finish();
		} else if (url.startsWith("http") || url.contains("/")) {
			uri = Uri.parse(url);
			openview();
		} else {
			parseUrlAddress(url, true);
		}

	}

	/**
	 * reset returns the player to the idle state, which MediaPlayer requires before setDataSource.
	 * The play button and seek bar stay disabled until onPrepared re-enables them. An
	 * IllegalStateException falls back to rebuilding the player.
	 */
	public void openview() {

		try {
			if (mediaplay != null) {
				mediacontroller_play_pause.setClickable(false);
				mediaplay.reset();
				mediaplay.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaplay.setDataSource(
						mContext.getApplicationContext(), uri);
				setSeekBarState(false);
				mediaplay.prepareAsync();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
			dealIllegalStateException();
		} catch (IOException e) {
			e.printStackTrace();
			setPbVisible(View.GONE, true);
			ToastUtils.showToast(mContext, "视频地址错误！");
		}
	}

	/**
	 * A blank id is ignored and the current chapter is kept.
	 */
	public void changeChapterId(String chaId) {
		if (StringUtils.notBlank(chaId)) {
			this.chapterId = chaId;
		}

	}

	/**
	 * 视频暂停
	 */
	public void pause() {
		if (StringUtils.notBlank(chapterId) && StringUtils.notBlank(courseId)
				&& StringUtils.notBlank(AppContext.getInstance()
						.getUserInfo().getId()) && mediaplay != null) {

			int currentPosition = mediaplay.getCurrentPosition();
			int duration = mediaplay.getDuration();
			videoProgress(currentPosition, duration);

		}
		if (mediaplay != null) {
			if (mediaplay.isPlaying()) {
				mediaplay.pause();
			}
			mPosition = mediaplay.getCurrentPosition();
		}
		isstart = false;
		mediacontroller_play_pause.setImageDrawable(mContext.getResources().getDrawable(
				R.drawable.mediacontroller_play));
	}

	/**
	 * 视频播放
	 */
	public void start() {
		setPbVisible(View.GONE, true);
		if (mediaplay != null && !mediaplay.isPlaying()) {
			mediaplay.start();
		}
		isstart = true;
		mediacontroller_play_pause.setImageDrawable(mContext.getResources().getDrawable(
				R.drawable.mediacontroller_pause));
		if (mediaplay.isPlaying()) {
			ispause = true;
			mediacontroller_time_total.setText(generateTime(mediaplay
					.getDuration()));
			mhandler.post(runnable);
		}
	}

	/**
	 * 停止视频
	 */
	public void stop() {
		mediaplay.stop();
		mediacontroller_play_pause.setImageDrawable(mContext.getResources().getDrawable(
				R.drawable.mediacontroller_pause));
		mPosition = 0;
	}

	/**
	 * The key is kept in tempUrl. isStart chooses between a normal load through InitVideoPlayUrl
	 * and onResumePlay; the result is handled on the UI thread, because it touches views and the
	 * player.
	 */
	public void parseUrlAddress(String videoUrl, final boolean isStart) {
		this.tempUrl = videoUrl;
		// Only a response with code 200 continues. Any other code, a null reply or malformed
		// JSON hides the loading views and shows a message.
		resourceManagement.GetOnlinePlayUrl(videoUrl, new JsonDataListener() {

			@Override
			public void onReceiveData(JSONObject json) {
				try {
					if (json != null) {
						if (json.getInt("code") == 200) {
							// 解析成功
							final String url = json.getString("data");
							mContext.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (isStart) {
										InitVideoPlayUrl(url);
									} else {
										onResumePlay(url, currPosition);
									}
								}
							});
							// Returning here skips the error handling below, which runs for every
							// other outcome.
							return;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setPbVisible(View.GONE, true);
						ToastUtils.showToast(mContext, "视频地址错误！");
					}
				});
			}
		});
	}

	/**
	 * Sets the source without reset or prepare and seeks to the currPosition field, not to the
	 * position argument. Each exception is only logged.
	 */
	private void onResumePlay(String url, long position) {
		try {
			uri = Uri.parse(url);
			mediaplay.setDataSource(
					mContext.getApplicationContext(), uri);
			mediaplay.seekTo(currPosition);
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
	 * 设置相关控制
	 */
	private void setSeekBarState(boolean state) {
		seekbar.setFocusable(state);
		seekbar.setClickable(state);
		seekbar.setEnabled(state);
		seekbar.setSelected(state);
		if (videoFullView != null) {
			videoFullView.setSeekBarState(state);
		}
	}

	/**
	 * show applies to the spinner and both rate labels, and state sets whether the play button is
	 * clickable. Callers pair VISIBLE with false while loading and GONE with true when done.
	 */
	private void setPbVisible(int show, boolean state) {
		mediacontroller_play_pause.setClickable(state);
		pb.setVisibility(show);
		downloadRateView.setVisibility(show);
		loadRateView.setVisibility(show);
		if (videoFullView != null) {
			videoFullView.setPbVisible(show, state);
		}
	}

	/**
	 * With no network it pauses running playback and hides the loading views. Otherwise, buffering
	 * start pauses only if playback is running past position 0, and buffering end restarts only
	 * when mPosition is above 0. Every event returns true.
	 */
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {

		if (!NetUtils.isConnected(mContext)) {
			if (isstart) {
				pause();
			}
			setPbVisible(View.GONE, true);
			ToastUtils.showToast(mContext, "当前无网络，请检测手机设备");
		} else {
			switch (what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				if (isstart && mPosition > 0) {
					pause();
				}

				setPbVisible(View.VISIBLE, false);

				break;

			case MediaPlayer.MEDIA_INFO_BUFFERING_END:

				if (mPosition > 0) {
					start();
				}
				setPbVisible(View.GONE, true);
				break;

			case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:

				setPbVisible(View.GONE, true);
				break;
			}

		}
		return true;
	}

	/**
	 * Only the play/pause button and the restart overlay are registered with this listener in
	 * initListener; the other controls go to the external click listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mediacontroller_play_pause:
			restart();
			break;
		case R.id.img_restart:
			videoViewRestart();
			break;
		case R.id.full_bt_return:
			mContext.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 重新播放按钮
	 */
	public void videoViewRestart() {
		linera_restart.setVisibility(View.GONE);
		isstop = false;
		mPosition = 0;
		if (videoFullView != null) {
			videoFullView.setIssTop(false);
		}
		int orient = mContext.getRequestedOrientation();
		if (orient == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			media_relativeLayout1.setVisibility(View.VISIBLE);
		}
		resetMediaplay();

	}

	/**
	 * 播放/暂停按钮
	 */
	public void restart() {
		if (mediaplay.isPlaying()) {
			isPauseClick = true;
			pause();
		} else {
			isPauseClick = false;
			ConnectionUtil connectionUtil = ConnectionUtil
					.getInstance(mContext);
			if (connectionUtil.NetworkAvailable()) {
				boolean state = Preference.getBoolPreferences(mContext,
						"setting_look", false);
				int netState = connectionUtil.NetworkState();
				// Network state 1, with the setting_look preference off and no earlier
				// confirmation, asks before playing.
				if (netState == 1 && !state && !isflowplay) {
					setPlayDialog();
				} else if (netState == 2 || (netState == 1 && !state && isflowplay) || (netState == 1 && state)) {
					if (isstop) {
						if (mediaplay != null) {
							resetMediaplay();
						}
					} else {
						if (isperpare) {
							start();
						} else {
							initVideo();
						}
					}
				}
			} else {
				Log.i("sss", "nnnnn==========" + connectionUtil.NetworkAvailable());
				ToastUtils.showToast(mContext, "当前无网络，请检查手机设置");
			}
		}
	}

	/**
	 * 获得状态栏的高度
	 */
	public int getbarheight() {

		int resourceId = mContext.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");

		if (resourceId > 0) {
			statusBarHeight = mContext.getResources()
					.getDimensionPixelSize(resourceId);

		}
		return statusBarHeight;
	}

	/**
	 * 播放框
	 */
	public void setPlayDialog() {

		if (StringUtils.notBlank(fileSize)) {
			fileS = FileUtils.formatFileSize(Integer.parseInt(fileSize));
		} else {
			fileS = "0";
		}
		if (mediaplay != null) {
			mediaplay.pause();
			mediacontroller_play_pause.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.mediacontroller_play));
		}
		if (StringUtils.notBlank(fileS)) {
			playDialog = DialogUtils.showDeleteDialog(mContext, "播放将耗费" + fileS
					+ "流量,\n是否继续播放", "取消", "继续播放", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case com.coobar.base.R.id.iknow_alert_dialog_button1:// 取消
								isflowplay = false;
								break;
							case com.coobar.base.R.id.iknow_alert_dialog_button2:// 播放
								isflowplay = true;
								initVideo();
								break;
							}
							playDialog.dismiss();
							pb.setVisibility(View.VISIBLE);
							downloadRateView.setVisibility(View.VISIBLE);
							loadRateView.setVisibility(View.VISIBLE);
						}
					});
			Activity activity = AppManager.getInstance().getTopActivity();
			if (activity != null) {
				String topName = activity.getClass().getName();
				if (mContext != null
						&& mContext.getClass().getName().equals(topName)) {
					playDialog.show();
				}
			}
		}

	}

	/**
	 * 重置播放器并重新加载，Redmi Note 2 直接重建播放器
	 */
	public void resetMediaplay() {
		String modle = android.os.Build.MODEL;
		String brand = android.os.Build.MANUFACTURER;
		if (seekbar != null)
			seekbar.setProgress(0);
		if ("Redmi Note 2".equals(modle)) {
			dealIllegalStateException();
		} else {
			try {
				mediaplay.reset();
				mediaplay
						.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaplay.setDataSource(mContext.getApplicationContext(), uri);
				mediaplay.prepareAsync();
				setSeekBarState(false);
				setPbVisible(View.VISIBLE, false);
			} catch (IllegalStateException e) {
				dealIllegalStateException();
			} catch (IOException e) {
				e.printStackTrace();
				setPbVisible(View.GONE, true);
				ToastUtils.showToast(mContext, "视频地址错误！");
			}
		}

	}

	/**
	 * 处理异常数据
	 */
	public void dealIllegalStateException() {
		if (seekbar != null)
			seekbar.setProgress(0);
		mediaplay.release();
		mediaplay = null;
		mhandler.removeCallbacks(runnable);
		mediaplay = new MediaPlayer();
		videoFullView.refreseMediaPlay(mediaplay, videoView);
		initListener();
		try {
			mediaplay.setDataSource(
					mContext, uri);
		} catch (IOException e1) {
			e1.printStackTrace();
			setPbVisible(View.GONE, true);
			ToastUtils.showToast(mContext, "视频地址错误！");
			return;
		}
		mediaplay.prepareAsync();
		setSeekBarState(false);
		setPbVisible(View.VISIBLE, false);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	/**
	 * Set by restart: true after a button pause, false after a button play.
	 */
	public boolean isPauseClick = false;

	/**
	 * When the surface returns and the player is already prepared, devices from two manufacturers
	 * get a full reload. Others reattach the display, seek to mPosition, and resume unless the
	 * user paused.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mediaplay != null && isperpare) {
			String modle = android.os.Build.MODEL;
			String brand = android.os.Build.MANUFACTURER;
			if ("smartisan".equals(brand) || "SUGAR".equals(brand)) {
				resetMediaplay();
			} else {
				mediaplay.setDisplay(holder);
				mediaplay.seekTo(mPosition);
				if (!isPauseClick) {
					start();
				}

			}

		}
		issurfaceCreat = true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		issurfaceCreat = false;
	}

	/**
	 * Formats milliseconds as mm:ss, or as hh:mm:ss once an hour is reached. For example, 65,000
	 * gives 01:05 and 3,725,000 gives 01:02:05. Negative input clamps to 00:00.
	 */
	public static String generateTime(long time) {
		int totalSeconds = (int) (time / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		if (minutes < 0)
			minutes = 0;
		if (seconds < 0)
			seconds = 0;
		return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes,
				seconds) : String.format("%02d:%02d", minutes, seconds);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

	}

	/**
	 * 进度条拖动
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (mediaplay != null) {
			if (fromUser) {
				int time = progress;
				if (progress == mediaplay.getDuration()) {
					time = progress - 50;
				}
				mediaplay.seekTo(time);
			}
		}

	}

	private int startProgress = -1;

	/**
	 * Clearing isstop lets a drag after completion resume normally. pause also reports progress
	 * and stores the position.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		startProgress = seekBar.getProgress();
		isstop = false;
		setPbVisible(View.VISIBLE, false);
		pause();
	}

	/**
	 * Applies the same 50 ms pull-back at the end as onProgressChanged, then seeks and resumes.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int process = seekBar.getProgress();
		if (mediaplay != null) {
			if (process == mediaplay.getDuration()) {
				process = process - 50;
			}
			mediaplay.seekTo(process);
			start();
		}

	}

	@Override
	public void onTabSelected(int index) {

	}

	/**
	 * With no resume position, it takes the first non-blank path in the order high, medium, low,
	 * sets type, loads it, and increments the counters; if all three are blank, nothing loads.
	 * Otherwise it replays the stored uri.
	 */
	public void initVideo() {
		if (mPosition == 0) {
			String parseUrl;
			if (playModel != null && StringUtils.notBlank(playModel.getCourseHighPath())) {
				type = 1;
				parseUrl = playModel.getCourseHighPath();
				InitVideoPlayUrl(parseUrl);
				addResource(chapterId);
			} else if (playModel != null && StringUtils.notBlank(playModel.getCourseMediumPath())) {
				type = 2;
				parseUrl = playModel.getCourseMediumPath();
				InitVideoPlayUrl(parseUrl);
				addResource(chapterId);
			} else if (playModel != null && StringUtils.notBlank(playModel.getCourseLowPath())) {
				type = 0;
				parseUrl = playModel.getCourseLowPath();
				InitVideoPlayUrl(parseUrl);
				addResource(chapterId);
			}
		} else {
			if (uri != null) {
				InitVideoPlayUrl(String.valueOf(uri));
			}
		}
		playFlag = 1;
	}

	/**
	 * The null check on the handler means only the first call releases the player. Clearing the
	 * static instance makes getInstance build a new one.
	 */
	public void onDestroy() {
		if (videoFullView != null) {
			videoFullView.onDestroy();
		}
		if (mhandler != null) {
			mediaplay.stop();
			mediaplay.release();
			mhandler.removeCallbacks(runnable);
			mhandler = null;
			runnable = null;
			mediaplay = null;
			videoView = null;
		}
	}

	/**
	 * 半屏
	 */
	public void half(LinearLayout column_video_message, View view_free_device) {
		rela_half.setVisibility(View.VISIBLE);
		if (!isstop) {
			media_relativeLayout1.setVisibility(View.VISIBLE);
		}
		player_topControl.setVisibility(View.GONE);
		full_media_relativeLayout1.setVisibility(View.GONE);
		if (videoFullView != null) {
			videoFullView.removeCallbacks();
		}

		if (column_video_message != null && view_free_device != null) {
			ViewUtils.setVisible(column_video_message);
			ViewUtils.setVisible(view_free_device);
		}
		if (mediaplay != null) {
			if (mediaplay.isPlaying()) {
				start();
			} else {
				pause();
			}

		}
	}

	/**
	 * 全屏
	 */
	public void full(LinearLayout column_video_message, View view_free_device) {
		rela_half.setVisibility(View.GONE);
		media_relativeLayout1.setVisibility(View.GONE);
		player_topControl.setVisibility(View.VISIBLE);
		full_media_relativeLayout1.setVisibility(View.VISIBLE);
		if (column_video_message != null && view_free_device != null) {
			ViewUtils.setGone(view_free_device);
			ViewUtils.setGone(column_video_message);
		}

	}

	public IntentFilter mFilter;

	/**
	 * Reacts only while no data-usage dialog is showing. On state 1 without confirmation, it
	 * snapshots and stops playback that has begun, then asks. On any other state, it starts
	 * loading if nothing has played yet. With no network, it pauses and stops playback that is
	 * past 0 and not finished.
	 */
	public BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectionUtil connectionUtil = ConnectionUtil
						.getInstance(context);
				if (connectionUtil.NetworkAvailable()) {//有网络
					boolean state = Preference.getBoolPreferences(context,
							"setting_look", false);
					int netState = connectionUtil.NetworkState();
					if ((playDialog != null && !playDialog.isShowing()) || playDialog == null) {
						if (netState == 1 && !state && !isflowplay) {//未确认流量播放时暂停并弹框
							pb.setVisibility(View.GONE);
							downloadRateView.setVisibility(View.GONE);
							loadRateView.setVisibility(View.GONE);
							// A non-empty current-time label is taken as the sign that playback
							// has already started.
							if (!StringUtils.isEmpty(mediacontroller_time_current.getText().toString())) {
								pause();
								if (mediaplay != null) {
									isperpare = false;
									if (mediaplay != null) {
										tempTotalTime = mediaplay.getDuration();
									}
									tempCurrentPosition = mPosition;
									mediaplay.stop();
									int orient = mContext.getRequestedOrientation();
									if (orient == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
											&& videoFullView != null) {
										videoFullView.refreshNotNetState(mPosition);
									}
								}
							}
							setPlayDialog();
						} else if (StringUtils.isEmpty(mediacontroller_time_current.getText().toString())) {
							initVideo();
						}
					}
				} else {//没有网络
					Log.i("sss", "nnnnn==========" + connectionUtil.NetworkAvailable());
					ToastUtils.showToast(context, "当前无网络，请检查手机设置");
					if (mediaplay != null) {
						if (mediaplay.getCurrentPosition() > 0) {
							if (isstart) {
								pause();
							}
							if (!isstop) {
								mediaplay.stop();
							}
						}
					}
				}
			}
		}
	};

	/**
	 * 注册网络监听
	 */
	public void registerNetListener(Context context) {
		IntentFilter mFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(mReceiver, mFilter);

	}

	/**
	 * 解除网络监听
	 */
	public void unRegisterNetListener(Context context) {
		context.unregisterReceiver(mReceiver);
	}

	public int getTempCurrentTime() {
		return tempCurrentPosition;
	}

	public int getTempTotalTime() {
		return tempTotalTime;
	}

	/**
	 * While the player is unprepared, a total label that already has text is rewritten from the
	 * duration captured before the receiver stopped playback.
	 */
	public void setTotalText() {
		if (!isperpare && mediacontroller_time_total != null) {
			String text = mediacontroller_time_total.getText().toString()
					.trim();
			if (!TextUtils.isEmpty(text)) {
				mediacontroller_time_total
						.setText(generateTime(tempTotalTime));
			}
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		Utils.showLog("seekTole ..........");

	}

}
