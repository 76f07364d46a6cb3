/*
 * Drives the landscape full-screen playback controls for a MediaPlayer and a VideoView that are
 * shared with other code. The constructor binds the views that exist before playback, and initView
 * binds the rest once. initView then shows the controls, schedules an auto-hide after 5 seconds,
 * wires the listeners and syncs the seek bar and quality label through initData, so setTitle and
 * getCurrent must be called before it for their values to show. A handler loop refreshes the seek
 * bar every second. In landscape, horizontal scrolls step a seek target by 500 ms, and lifting the
 * finger seeks to it. The quality dialog reloads the chosen path through the VideoView.
 */
package com.example.zhijing.app.video;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.zhijing.app.utils.DialogUtil;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.Utils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.utils.StringUtils;
import com.seldeno.mayi.utils.ViewUtils;

/*
 * 全屏视频
 */
public class VideoFullView implements View.OnClickListener, View.OnTouchListener, GestureDetector.OnGestureListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener, SeekBar.OnSeekBarChangeListener{
	/**
	 * Root layout that every control is looked up in.
	 */
	public View mView;
	public MediaPlayer mediaplay;
	private Activity mContext;
	/**
	 * External listener, attached only to the back button in initListener.
	 */
	private View.OnClickListener click;
	private TextView tv_quality_switch;
	/**
	 * Assigned once by initView. Supplies the prepare state, cached times, playModel and the
	 * control bars that show and hide toggle.
	 */
	private VideoView videoview;

	private TextView mediacontroller_time_total;
	private TextView download_rate;

	private ImageButton mediacontroller_play_pause;
	private TextView mediacontroller_time_current;
	private SeekBar seekbar;
	private RelativeLayout full_media_relativeLayout1;
	private TextView tv_name;
    private ImageView iv_top_back;
	private TextView mvideo_time;
	private String titleStr;
	private GestureDetector mGestureDetector;
	private FrameLayout controller;
	private TextView img_restart;
	private LinearLayout linera_restart;
	private RelativeLayout rv_controller;
	private TextView load_rate;


	/**
	 * Position handed in through getCurrent; initData restores it only when the player is prepared
	 * and the value is nonzero.
	 */
	public int mCurrPosition;
	private long mPosition =0;
	/**
	 * A no-argument Handler binds to the looper of the thread that builds this object. It runs
	 * runnable, mRunnable and visibleRun, and onDestroy sets it to null.
	 */
	private Handler mhandler = new Handler();
	/**
	 * Holds "down", "left", "right" or null; onDown and onScroll set it, and mRunnable consumes
	 * and clears it.
	 */
	private String action = null;
	/**
	 * Whether the top and bottom control bars are visible; only show and hide keep it in step.
	 */
	private boolean isshow;
	private int verticalMinistance=5; //判定左右滑动的最小距离
    private int minVelocity=0; //判定滑动的最小位移量

	/**
	 * Binds only views that need no VideoView, including pb, so setPbVisible and start work before
	 * initView has run.
	 */
	public VideoFullView(View view, Activity context, MediaPlayer mediaplay, View.OnClickListener click) {
		this.mView = view;
		this.mContext=context;
		this.mediaplay=mediaplay;
		this.click = click;

			full_media_relativeLayout1 = (RelativeLayout) mView.findViewById(R.id.full_media_relativeLayout1);
		    mediacontroller_play_pause = (ImageButton) mView.findViewById(R.id.full_mediacontroller_play_pause);
		    mediacontroller_time_current = (TextView) mView.findViewById(R.id.full_mediacontroller_time_current);
		    seekbar = (SeekBar) mView.findViewById(R.id.full_seekbar);
			pb = (ProgressBar) mView.findViewById(R.id.probar);
			download_rate = (TextView) mView.findViewById(R.id.download_rate);
			load_rate = (TextView) mView.findViewById(R.id.load_rate);
			linera_restart = (LinearLayout) mView.findViewById(R.id.linear_restart);
			rv_controller = (RelativeLayout)mView.findViewById(R.id.rv_controller);
	}

	/**
	 * When true, freezes the UI at the player's current position, shows the play icon and hides
	 * the bottom bar. When false, zeroes the seek bar and time. The stored flag keeps the refresh
	 * loop updating while paused and makes the next play click call resetMediaplay.
	 */
	public void setIssTop(boolean isTop) {
		if (isTop) {
			if (mediaplay != null) {
				seekbar.setProgress(mediaplay.getCurrentPosition());
				mediacontroller_time_current.setText(VideoView.generateTime(mediaplay.getCurrentPosition()));
			}
			DialogUtil.dismiss();
			mediacontroller_play_pause.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mediacontroller_play));
			full_media_relativeLayout1.setVisibility(View.GONE);
		} else {
			seekbar.setProgress(0);
			mediacontroller_time_current.setText("00:00");
		}
		isstop = isTop;
	}

	// 当改变清晰度时需要重新赋值,否则是旧的mediaplay
	public void refreseMediaPlay(MediaPlayer mediaPlayer, VideoView videoView) {
		this.mediaplay = mediaPlayer;
        full_media_relativeLayout1.setVisibility(View.GONE);
	}

	public void initView(VideoView videoview){
		// Views are bound only on the first call. Later calls keep the first VideoView in the
		// field, while the next statement uses the argument.
		if(this.videoview==null){
			this.videoview=videoview;

			tv_quality_switch = (TextView) mView.findViewById(R.id.full_tv_quality_switch);
			mediacontroller_time_total = (TextView) mView.findViewById(R.id.full_mediacontroller_time_total);
			iv_top_back = (ImageView) mView.findViewById(R.id.full_bt_return);
			tv_name = (TextView) mView.findViewById(R.id.tv_name);
			mvideo_time = (TextView) mView.findViewById(R.id.mvideo_time);
			controller = (FrameLayout) mView.findViewById(R.id.fl_controller);
			img_restart = (TextView) mView.findViewById(R.id.img_restart);

		}
		videoview.full_media_relativeLayout1.setVisibility(View.VISIBLE);
		isshow = true;
		// visibleRun hides the bars after 5 seconds unless a touch-down removes it first.
		mhandler.postDelayed(visibleRun, 5000);

		// Must follow the binding above, because initListener uses tv_quality_switch and
		// iv_top_back, which stay null until then.
		initListener();
		initData();
	}


	public void getCurrent(int currPosition) {
		mCurrPosition = currPosition;

	}

	public void setTitle(String stringExtra) {
		titleStr = stringExtra;
	}

	public void initListener() {

		mGestureDetector = new GestureDetector(mContext, this);

		// Only this area receives touches; onTouch forwards them to the GestureDetector.
		rv_controller.setOnTouchListener(this);
		tv_quality_switch.setOnClickListener(this);
        iv_top_back.setOnClickListener(click);
		mediacontroller_play_pause.setOnClickListener(this);
		seekbar.setOnSeekBarChangeListener(this);
	}

	public void initData() {
		if(StringUtils.notBlank(titleStr)){
			tv_name.setText(titleStr);
		}

		if (mediaplay != null) {
			// When prepared, live duration is shown only if a position was handed in; seek bar max
			// is left for the next refresh tick. Otherwise VideoView's cached times set max,
			// progress and both labels.
			if (videoview.getPerpareState()) { //网络视频源准备完成，获取时间
				if (mCurrPosition != 0) {
					seekbar.setProgress(mCurrPosition);
					mediacontroller_time_current.setText(""+VideoView.generateTime(mCurrPosition));
					mediacontroller_time_total.setText(VideoView.generateTime(mediaplay.getDuration()));
				}
			} else {
				seekbar.setMax(videoview.getTempTotalTime());
				seekbar.setProgress(videoview.getTempCurrentTime());
				mediacontroller_time_current.setText(""+VideoView.generateTime(videoview.getTempCurrentTime()));
				mediacontroller_time_total.setText(VideoView.generateTime(videoview.getTempTotalTime()));
			}
			// Mirrors the player's state onto the button; start also hides the buffering views.
			if (mediaplay.isPlaying()) {
				start();
			} else {
				pause();
			}

			// 恢复到播放模式时,监听进度
			mhandler.post(runnable);
		}

		//全屏进来时按可用的地址确定初始清晰度
		if (isFirst) {
			// Example: high path non-blank gives 2; high blank and medium non-blank gives 1; both
			// blank gives 0. A null playModel leaves currIndex unchanged. isFirst makes later
			// entries keep the user's choice.
			if (videoview.playModel != null && StringUtils.notBlank(videoview.playModel.getCourseHighPath())) {
				currIndex = 2;
			}else if (videoview.playModel != null && !StringUtils.notBlank(videoview.playModel.getCourseHighPath())
					&& StringUtils.notBlank(videoview.playModel.getCourseMediumPath())) {
				currIndex = 1;
			}else if (videoview.playModel != null && !StringUtils.notBlank(videoview.playModel.getCourseHighPath())
					&& !StringUtils.notBlank(videoview.playModel.getCourseMediumPath())) {
				currIndex = 0;
			}

			isFirst = false;
		}

		// A dialog choice (1 to 3) wins over videoview.type, which maps the other way: type 1 is
		// 超清, 2 is 高清, any other is 标清. Example: videoTypeClick 0 and type 2 gives 高清.
		if (videoTypeClick > 0) {
			if (videoTypeClick == 3) {
				tv_quality_switch.setText("超清");
			}else if (videoTypeClick == 2) {
				tv_quality_switch.setText("高清");
			}else if (videoTypeClick == 1) {
				tv_quality_switch.setText("标清");
			}
		}else {
			if (videoview.type == 1) {
				tv_quality_switch.setText("超清");
			}else if (videoview.type == 2) {
				tv_quality_switch.setText("高清");
			}else {
				tv_quality_switch.setText("标清");
			}
		}
	}

	/*
	 * 上一次滑动的横坐标，以及滑动定位的目标进度
	 */
	private float lasttag=0;
	/**
	 * -1 means no target yet; mRunnable seeds it from the player's position.
	 */
	long seekTarget = -1;

	/**
	 * Acts only when the requested orientation is landscape, but always returns true, so the touch
	 * is consumed in every orientation. Down toggles the bars before the detector's onDown runs.
	 * Up re-arms auto-hide and commits a scroll seek.
	 */
	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		int ori = mContext.getRequestedOrientation();
		if(ori == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (isshow) mhandler.postDelayed(visibleRun, 5000);
                    // tag is 1 only after onScroll began seeking in this gesture; onDown resets it
                    // to 0.
                    if (tag == 1) {
                        lasttag = 0f;
                        mvideo_time.setVisibility(View.GONE);
                        seekbar.setProgress((int) seekTarget);
                        mediaplay.seekTo((int) seekTarget);
                    }
                    // Cleared so the next gesture starts from the player's position, not the old
                    // target.
                    seekTarget = -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_DOWN:
                    mhandler.removeCallbacks(visibleRun);
                    if (!isshow) {
                        show();
                    } else {
                        hide();
                    }
                    break;
            }
            mGestureDetector.onTouchEvent(event);
        }
		return true;
	}

	/**
	 * -1 before any touch, 0 after a down, 1 once a scroll has started seeking.
	 */
	private int tag =-1;

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		return false;
	}
	@Override
	public boolean onDown(MotionEvent arg0) {
		tag=0;
		action = "down";
		seekTarget = -1;
		if (linera_restart.getVisibility() == View.GONE) {
			mhandler.postDelayed(mRunnable, 5000);
		} else {
			mhandler.removeCallbacks(mRunnable);
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {

	}

	/**
	 * Seeks only when the player is prepared and the restart panel is hidden.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

		if (videoview.getPerpareState() && linera_restart.getVisibility() == View.GONE) {
			mvideo_time.setVisibility(View.VISIBLE);
			tag=1;
			show();
			isstop = false;
			boolean boo;
			// lasttag is the previous sample's x, reset to 0 on finger up, so the first event of a
			// gesture never sets boo.
			if (lasttag > e2.getX()) {
				boo = true;
			} else {
				boo = false;
			}
			Log.d("sss", "boo" + boo + lasttag);
			// Any event not classed as left falls into the right branch, so the up and down
			// branches never run. Example: lasttag 300, x 280 gives left. Then x 290 with start x
			// 400 and nonzero dy gives left again (110 > 5), and with dy 0 gives right.
			if (boo || (e1.getX() - e2.getX() > verticalMinistance && Math.abs(distanceY) > minVelocity)) {
				//向左
				System.out.println("leftleftleft");
				action = "left";
				lasttag = e2.getX();
			} else if (!boo || (e2.getX() - e1.getX() > verticalMinistance && Math.abs(distanceX) > minVelocity)) {
				//向右
				action = "right";
				lasttag = e2.getX();

			} else if (e1.getY() - e2.getY() > 20 && Math.abs(distanceY) > 10) {
				//向上
			} else if (e2.getY() - e1.getY() > 20 && Math.abs(distanceY) > 10) {
				//向下
			}

			// Each scroll event posts one step of 500 ms.
			mhandler.post(mRunnable);
		}

		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {

	}


	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	}


	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		setPbVisible(View.VISIBLE, false);
		pause();
		isstop = false;
	}


	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int progress = seekBar.getProgress();
		if (mediaplay != null) {
			//拖到末尾时回退50毫秒
			if (progress == mediaplay.getDuration()) {
				// Example: duration 60000 and thumb at the end gives seekTo(59950).
				progress =   progress - 50;
			}
			mediaplay.seekTo(progress);
			start();
		}
		setPbVisible(View.GONE, true);
	}

	/**
	 * 关闭计时器 退出应用销毁
	 */
	public void onDestroy() {

		if (mhandler != null) {
			mhandler.removeCallbacks(runnable);
			mhandler.removeCallbacks(mRunnable);
			runnable = null;
			mRunnable = null;
			mhandler = null;
		}
	}

	/*
	 * 手指滑动调整进度的定时器
	 */
	Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			// Left subtracts 500 with a floor of 0. Right adds 500 while the target is below
			// duration. Example: 1200 left, then 700, then 200, then 0; 59800 of 60000 right gives
			// 60300.
			long currentPosition = mediaplay.getCurrentPosition();
			long duration = mediaplay.getDuration();
			if (seekTarget == -1)
				seekTarget = currentPosition;
			if (!TextUtils.isEmpty(action)) {
				if (seekTarget > 0 && action.equals("left")) {
					seekTarget = Math.max(0, seekTarget - 500);
				} else if (seekTarget < duration && action.equals("right")) {
					seekTarget = seekTarget + 500;
				}
				mvideo_time.setText(VideoView.generateTime(seekTarget));
				// Cleared so each scroll event moves the target at most one step.
				action = null;
			}

		}
	};

	/*
	 * 每秒刷新一次进度条
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (mediaplay != null) {
				// Updates while playing or while the stopped flag is set, and reschedules every
				// 1000 ms either way until its callbacks are removed.
				if (mediaplay.isPlaying()||isstop) {
					seekbar.setMax(mediaplay.getDuration());
					mediacontroller_time_total.setText(VideoView.generateTime(mediaplay.getDuration()));
					seekbar.setProgress(mediaplay.getCurrentPosition());
					mediacontroller_time_current.setText(VideoView.generateTime(mediaplay.getCurrentPosition()));
				}
			}
			//每隔1秒循环执行run方法
			mhandler.postDelayed(runnable, 1000);
		}
	};

	/**
	 * Hides the bars if they are still shown when the delay ends.
	 */
	Runnable visibleRun = new Runnable() {

		@Override
		public void run() {
			if (isshow) {
				hide();
			}
		}
	};

	// 缓冲设置
	@Override
	public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {

	}


	private ProgressBar pb;//进度条
	/**
	 * Set by setIssTop; cleared by dragging, scrolling, any dialog click or the play button.
	 */
	private boolean isstop;

	public void setSeekBarState(boolean enabled) {
		Utils.showLog("是否能点击拖拽:" + enabled);
		seekbar.setFocusable(enabled);
		seekbar.setClickable(enabled);
		seekbar.setEnabled(enabled);
		seekbar.setSelected(enabled);
	}

	/**
	 * Toggles the whole buffering group and the play button's clickability together: hidden views
	 * mean clickable in start and onStopTrackingTouch.
	 */
	public void setPbVisible(int visibleType, boolean clickAble) {
		Utils.showLog("是否能点击:" + clickAble);
		mediacontroller_play_pause.setClickable(clickAble);
		pb.setVisibility(visibleType);
		download_rate.setVisibility(visibleType);
		load_rate.setVisibility(visibleType);
	}

	//缓冲开始、结束时调用此函数
	@Override
	public boolean onInfo(MediaPlayer mediaPlayer, int arg1, int arg2) {
		// Buffering start shows only the spinner, while buffering end hides all three views.
		// Returning true marks the info as handled.
		switch (arg1) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				//开始缓存，暂停播放
				pause();
				pb.setVisibility(View.VISIBLE);
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				//缓存完成，继续播放
				start();
				pb.setVisibility(View.GONE);
				download_rate.setVisibility(View.GONE);
				load_rate.setVisibility(View.GONE);
				break;
			default:
				break;
		}
		return true;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_restart:
				restartVideo();
				break;
			case R.id.full_mediacontroller_play_pause:
				// Playing pauses. Otherwise a stopped player is reset through VideoView, a
				// prepared one starts, and an unprepared one is reloaded.
				if (mediaplay.isPlaying()){
					pause();
					break;
				}
				if (isstop) { //恢复暂停的网络视频
					isstop = false;
					mediacontroller_play_pause.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mediacontroller_pause));
					videoview.resetMediaplay();
				}else if (videoview.getPerpareState()) {
					start();
				}else {
					videoview.restart(); //重新刷新网络视频
				}
				break;
			case R.id.full_tv_quality_switch:
				hide();
				showVideoDefinition();
				break;
		}

	}

	private void showVideoDefinition() {
		// Without a playModel there is nothing to pick from, so a toast is shown and the activity
		// finishes.
		if (videoview.playModel == null) {
			ToastUtils.showToast(mContext, "视频地址出错，请联系客服");
			mContext.finish();
		}else {
			DialogUtil.chooseVideoDefinition(mContext, currIndex, videoview.playModel, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isstop = false;
					switch (v.getId()) {
						case R.id.rl_biaoqing:
							hide();
							DialogUtil.dismiss();
							break;
						case R.id.btn_video_01: //标清
							// Picking the current quality only closes the dialog. currIndex uses 0
							// to 2 while videoTypeClick uses 1 to 3 for the same qualities.
							if (currIndex != 0) {  //该视频没有标清按钮时的点击后处理
								if (TextUtils.isEmpty(videoview.playModel.getCourseLowPath())) {
									ToastUtils.showToast(mContext, "此视频暂不支持标清播放");
								}else {
									currPosition = mediaplay.getCurrentPosition();
									if (StringUtils.notBlank(videoview.playModel.getCourseLowPath())) {
										currIndex = 0;
										videoTypeClick = 1;
										tv_quality_switch.setText("标清");
										videoview.pause();
										pb.setVisibility(View.VISIBLE);
										// Pauses and shows the spinner before loading; the new
										// player comes back through refreseMediaPlay.
										videoview.parseUrlAddress(videoview.playModel.getCourseLowPath(),true);
									}
								}
							}
							DialogUtil.dismiss();
							break;
						case R.id.btn_video_02: //高清
							if (currIndex != 1) {  //该视频没有高清按钮时的点击后处理
								if (TextUtils.isEmpty(videoview.playModel.getCourseMediumPath())) {
									ToastUtils.showToast(mContext, "此视频暂不支持高清播放");
								}else {
									currPosition = mediaplay.getCurrentPosition();
									if (StringUtils.notBlank(videoview.playModel.getCourseMediumPath())) {
										currIndex = 1;
										videoTypeClick = 2;
										tv_quality_switch.setText("高清");
										videoview.pause();
										pb.setVisibility(View.VISIBLE);
										videoview.parseUrlAddress(videoview.playModel.getCourseMediumPath(),true);
									}

								}

							}
							DialogUtil.dismiss();
							break;
						case R.id.btn_video_03: //超清
							if (currIndex != 2) {  //该视频没有超清按钮时的点击后处理
								if (TextUtils.isEmpty(videoview.playModel.getCourseHighPath())) {
									ToastUtils.showToast(mContext, "此视频暂不支持超清播放");
								}else {
									currPosition = mediaplay.getCurrentPosition();
									if (StringUtils.notBlank(videoview.playModel.getCourseHighPath())) {
										currIndex = 2;
										videoTypeClick = 3;
										tv_quality_switch.setText("超清");
										videoview.pause();
										pb.setVisibility(View.VISIBLE);
										videoview.parseUrlAddress(videoview.playModel.getCourseHighPath(),true);
									}

								}

							}
							DialogUtil.dismiss();
							break;
					}

				}
			});
		}
	}

	private long currPosition;
	/**
	 * 0 is 标清, 1 is 高清, 2 is 超清; it is passed to the dialog as the selected item.
	 */
	private int currIndex = 0;

	private boolean isFirst = true;
	public int videoTypeClick; //1 标清， 2 高清， 3 超清

	private void chooseVideoUrl(VideoPlayModel model){
		// Prefers the lowest non-blank quality: low, then medium, then high.
		if (model != null && StringUtils.notBlank(model.getCourseLowPath()) ) {
			if (TextUtils.isEmpty(model.getCourseLowPath())) {
				ToastUtils.showToast(mContext, "暂不支持标清播放");
			}else {
				currIndex = 0;
				tv_quality_switch.setText("标清");
				videoview.parseUrlAddress(model.getCourseLowPath(),true);
			}

		}else if (model != null && StringUtils.notBlank(model.getCourseMediumPath()) ){
			if (TextUtils.isEmpty(model.getCourseMediumPath())) {
				ToastUtils.showToast(mContext, "暂不支持高清播放");
			}else {
				currIndex = 1;
				tv_quality_switch.setText("高清");
				videoview.parseUrlAddress(model.getCourseMediumPath(),true);
			}

		}else if (model != null && StringUtils.notBlank(model.getCourseHighPath()) ){
			if (TextUtils.isEmpty(model.getCourseHighPath())) {
				ToastUtils.showToast(mContext, "暂不支持超清播放");
			}else {
				currIndex = 2;
				tv_quality_switch.setText("超清");
				videoview.parseUrlAddress(model.getCourseHighPath(),true);
			}

		}
	}

	public void pause() {
		// Also updates videoview.isstart so the VideoView sees the new state; the play icon is set
		// even if the player was not playing.
		mPosition = mediaplay.getCurrentPosition();
		if(mediaplay != null && mediaplay.isPlaying()) {   
			mediaplay.pause();
			videoview.isstart = false;
		}
		mediacontroller_play_pause.setImageDrawable( mContext.getResources().getDrawable(R.drawable.mediacontroller_play));
	}   

	public void start(){
		// Hides the buffering group and re-enables the button before starting.
		if (pb != null) {
			setPbVisible(View.GONE, true);
		}
		if(mediaplay != null ){
			if (!mediaplay.isPlaying()) {
				mediaplay.start();
				videoview.isstart = true;
			}
		}
		mediacontroller_play_pause.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mediacontroller_pause));
	}   
	  
	public void restartVideo() {
		// Reloads the path of the current quality, then hides the restart view.
		if (currIndex == 0) {
			currIndex = 0;
			tv_quality_switch.setText("标清");
			videoview.parseUrlAddress(videoview.playModel.getCourseLowPath(),true);
		}else if (currIndex == 1) {               
			currIndex = 1;
			tv_quality_switch.setText("高清");
			videoview.parseUrlAddress(videoview.playModel.getCourseMediumPath(),true);
		}else if (currIndex == 2) {
			currIndex = 2;
			tv_quality_switch.setText("超清");
			videoview.parseUrlAddress(videoview.playModel.getCourseHighPath(),true);
		} 
		ViewUtils.setGone(img_restart);
	}

    /**
     * Toggles VideoView's top and bottom bars; isshow is the flag that onTouch reads.
     */
    public void show() {
        ViewUtils.setVisible(videoview.player_topControl);
        ViewUtils.setVisible(videoview.full_media_relativeLayout1);
        isshow = true;
    }

    public void hide() {
        ViewUtils.setGone(videoview.player_topControl);
        ViewUtils.setGone(videoview.full_media_relativeLayout1);
        isshow = false;
    }

    /**
     * Stops the refresh loop and the seek step, but not visibleRun, and keeps the handler so
     * initData can restart the loop.
     */
    public void removeCallbacks() {
	    mhandler.removeCallbacks(runnable);
	    mhandler.removeCallbacks(mRunnable);
    }

    public void refreshNotNetState(int currentPosition) {
		mediacontroller_play_pause.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mediacontroller_play));
		mPosition = currentPosition;
    }

}
