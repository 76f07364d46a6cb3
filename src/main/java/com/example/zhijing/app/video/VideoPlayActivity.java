/*
 * Plays one course video into a SurfaceView through a single MediaPlayer, with an overlay of
 * controls, a seek bar, swipe-to-seek and a choice among the low, medium and high paths of a
 * VideoPlayModel. initListener relies on the player and holder that initIntent creates, then picks
 * a starting path; parseUrlAddress sends a stored path to ResourceManagement for a playable
 * address and hands the reply, on the UI thread, to InitVideoPlayUrl, which ends in openview.
 * openview resets, prepares, seeks to currPosition, starts playback and starts the once-a-second
 * seek bar refresh. The first surface also resolves the "path" extra that onResume reads. Swipes
 * on the controller step seekTarget in 500 ms units; lifting the finger seeks there.
 */
package com.example.zhijing.app.video;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.jalletec.paas.IPaasApplication;
import cn.jalletec.paas.JsonDataListener;
import cn.jalletec.paas.resource.ResourceManagement;

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.fragment.details.CourseVideoActivity;
import com.example.zhijing.app.fragment.details.FreeVideoDetailsActivity;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.user.model.UserInfo;
import com.example.zhijing.app.utils.DialogUtil;
import com.example.zhijing.app.utils.ToastUtils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseActivity;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.utils.Logger;
import com.seldeno.mayi.utils.StringUtils;
import com.seldeno.mayi.utils.ViewUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the touch, gesture, player info, buffering, surface and seek bar listener interfaces
 * itself, so this one instance receives every callback and they all share the fields below; the
 * annotated views are bound from the layout named in the ContentView annotation.
 */
@ContentView(R.layout.activity_video)
public class VideoPlayActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        GestureDetector.OnGestureListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
        SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener {


    @ViewInject(R.id.download_rate)
    private TextView downloadRateView;
    @ViewInject(R.id.load_rate)
    private TextView loadRateView;
    @ViewInject(R.id.probar)
    private ProgressBar pb;

    @ViewInject(R.id.img_restart)
    private TextView img_restart;// 重新播放图片
    @ViewInject(R.id.mediacontroller_play_pause)
    private ImageButton mediacontroller_play_pause;//视频播放暂停键
    @ViewInject(R.id.surfaceview)
    private SurfaceView surfaceview;

    @ViewInject(R.id.seekbar)
    private SeekBar seekbar;

    @ViewInject(R.id.fl_controller)
    private FrameLayout controller;
    @ViewInject(R.id.mediacontroller_time_current)
    private TextView mediacontroller_time_current;
    @ViewInject(R.id.mediacontroller_time_total)
    private TextView mediacontroller_time_total;
    @ViewInject(R.id.bt_return)
    private ImageView iv_top_back;//返回

    @ViewInject(R.id.tv_name)
    private TextView tv_name;

    @ViewInject(R.id.tv_quality_switch)
    private TextView tv_quality_switch;

    private SurfaceHolder holder;
    private MediaPlayer mediaplay;


    // 滑动时显示的进度时间
    @ViewInject(R.id.mvideo_time)
    private TextView mvideo_time;
    @ViewInject(R.id.media_relativeLayout1)
    private RelativeLayout media_relativeLayout1;
    private GestureDetector mGestureDetector;

    @ViewInject(R.id.player_topControl)
    private FrameLayout player_topControl;

    private String titleStr;
    private int type;
    /**
     * Position in ms captured by pause(); onResume seeks back to it once, only when it is above
     * zero, and then clears it.
     */
    private long mPosition = 0;
    /**
     * Runs both runnables on the main thread. onDestroy sets it to null, and the reply handler in
     * parseUrlAddress treats null as "activity gone" and drops late replies.
     */
    private Handler mhandler = new Handler();
    private Uri uri;
    private String path;//视频路径
    /**
     * Carries the three quality paths; when it is null, chooseVideoUrl plays nothing and the
     * quality dialog closes the screen.
     */
    private VideoPlayModel playModel = null;

    private IPaasApplication iapp;
    private ResourceManagement resourceManagement;
    /**
     * Chooses the screen the return button opens: 0 opens FreeVideoDetailsActivity, any other
     * value opens CourseVideoActivity.
     */
    private int flag;//是班级还是免费视频
    private String chapterId;
    private String courseId;
    private String detailTitle;
    private String isFree;
    private boolean isBuy;
    private String courseTitle;
    private String order;
    private String coursePic;
    private String teachId;
    private String courseLength;

    private UserInfo mUserInfo;
    private String columntag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this window is in front, so the screen does not dim during
        // playback.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    @Override
    public void initIntent() {
        iapp = AppContext.getInstance();
        // The resolver built here is the only one parseUrlAddress uses, so it must exist before
        // any playback starts.
        resourceManagement = new ResourceManagement(iapp.GetApp());

        mUserInfo = AppContext.getInstance().getUserInfo();

        // If the "playModel" extra is missing, this is null and no default path can be chosen.
        playModel = (VideoPlayModel) getIntent().getSerializableExtra("playModel");
        titleStr = getIntent().getStringExtra("title");
        type = getIntent().getIntExtra("type", 0);
        flag = getIntent().getIntExtra("flag", 0);
        chapterId = getIntent().getStringExtra("chapterId");
        courseId = getIntent().getStringExtra("courseId");
        detailTitle = getIntent().getStringExtra("detailTitle");
        isFree = getIntent().getStringExtra("isFree");
        isBuy = getIntent().getBooleanExtra("isBuy", false);
        courseTitle = getIntent().getStringExtra("courseTitle");
        order = getIntent().getStringExtra("order");
        coursePic = getIntent().getStringExtra("coursePic");
        teachId = getIntent().getStringExtra("teachId");
        courseLength = getIntent().getStringExtra("courseLength");
        columntag = getIntent().getStringExtra("tag");

        // The player and surface holder must exist before initListener attaches listeners and
        // calls chooseVideoUrl. Registering this activity as the holder callback is what later
        // triggers surfaceCreated.
        mediaplay = new MediaPlayer();
        holder = surfaceview.getHolder();
        holder.addCallback(this);
        // Push-buffer surfaces are what older platform versions need for video output; newer
        // versions set the type on their own.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // The label comes only from the "type" extra (1, 2, anything else); currIndex is set
        // separately once a path is picked.
        if (type == 1) {
            tv_quality_switch.setText("超清");
        } else if (type == 2) {
            tv_quality_switch.setText("高清");
        } else {
            tv_quality_switch.setText("标清");
        }
    }

    /**
     * 统计观看结束数据
     */

    public void videoFinish() {
        // Reports only for a signed-in user with a non-blank id; both callbacks ignore the result,
        // so a failed report changes nothing on screen.
        if (StringUtils.notBlank(AppContext.getInstance().getUserInfo().getId())) {
            ZhiApi.courseVideoFinish(chapterId, AppContext.getInstance().getUserInfo().getId(), courseId,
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
     * 用解析后的播放地址初始化播放，首次播放时确定当前清晰度
     */
    private void InitVideoPlayUrl(String url) {


        // An empty address shows a message and closes the player.
        if (StringUtils.isEmpty(url)) {
            ToastUtils.showToast(context, "视频地址错误！");
            finish();
            return;
        }

        // A value that starts with "http" or contains "/" is used directly. For example,
        // "videos/a.mp4" is parsed here, while a bare value with no slash goes back to the
        // resolver, which calls this method again with its reply.
        if (url.startsWith("http") || url.contains("/")) {
            uri = Uri.parse(url);
        } else {
            parseUrlAddress(url, true);
            return;
        }
        openview();
        // Runs on the first open only. currIndex is set from which paths exist, not from the path
        // just opened: a high path gives 2, otherwise a medium path gives 1, otherwise 0. Later
        // switches keep whatever the dialog sets.
        if (isFirst) {
            if (playModel != null && StringUtils.notBlank(playModel.getCourseHighPath())) {
                currIndex = 2;
            } else if (playModel != null && !StringUtils.notBlank(playModel.getCourseHighPath()) && StringUtils.notBlank(playModel.getCourseMediumPath())) {
                currIndex = 1;
            } else if (playModel != null && !StringUtils.notBlank(playModel.getCourseHighPath()) && !StringUtils.notBlank(playModel.getCourseMediumPath())) {
                currIndex = 0;
            }
            isFirst = false;
        }

    }

    @Override
    public void initListener() {
        // The detector reports back to this activity's onDown, onScroll and related methods.
        mGestureDetector = new GestureDetector(this, this);

        // Touches on the controller frame go to onTouch, which passes them to the detector after
        // handling finger-up.
        controller.setOnTouchListener(this);
        img_restart.setOnClickListener(this);
        tv_quality_switch.setOnClickListener(this);

        iv_top_back.setOnClickListener(this);
        mediacontroller_play_pause.setOnClickListener(this);

        seekbar.setOnSeekBarChangeListener(this);

        // The info callback drives pausing and the spinner while the stream buffers.
        mediaplay.setOnInfoListener(this);
        mediaplay.setOnBufferingUpdateListener(this);
        // Left empty because openview calls prepare() synchronously and continues on its own.
        mediaplay.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

            }
        });
        mediaplay.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end of the video the controls reappear, the finish report is sent and the
                // button returns to its play icon.
                show();
                //统计播放结束 数据
                videoFinish();
                mediacontroller_play_pause.setImageDrawable(getResources().getDrawable(R.drawable.mediacontroller_play));
            }
        });
        // Playback only starts here, after every listener is attached, so the first buffering and
        // completion events are not missed.
        chooseVideoUrl(playModel);
    }

    @Override
    public void initData() {
        // Repeats the label mapping from initIntent, again from the "type" extra.
        tv_name.setText(titleStr);
        if (type == 1) {
            tv_quality_switch.setText("超清");
            Log.i("sss", "超清");
        } else if (type == 2) {
            tv_quality_switch.setText("高清");
            Log.i("sss", "高清");
        } else {
            tv_quality_switch.setText("标清");
            Log.i("sss", "标清");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    //触屏响应
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On finger-up after a swipe (tag 1 with a direction set), the accumulated seekTarget is
        // applied to both the seek bar and the player. The target is cleared on every finger-up so
        // the next swipe seeds it again from the playing position.
        final int act = event.getAction();

        if (act == MotionEvent.ACTION_UP) {
            if (tag == 1 && action != null) {
                lasttag = 0;
                // 抬起手指关闭滑动时间提示
                mvideo_time.setVisibility(View.GONE);
                // 抬起手指快进快退
                seekbar.setProgress((int) seekTarget);
                mediaplay.seekTo((int) seekTarget);
            }
            seekTarget = -1l;
        }
        // The detector's result is returned; onDown returns true, which keeps the rest of the
        // gesture flowing to this view.
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        Log.d("sss", "ssssss");

        // Returning false leaves flings unhandled; swipes are handled in onScroll instead.
        return false;
    }

    // 按下
    @Override
    public boolean onDown(MotionEvent e) {
        //唯有在这个方法被设置成return  true时才能够响应其他方法(因为每一个拖动和点击事件另一个响应也行)
        seekTarget = -1L;
        // While the restart view is hidden, a run of mRunnable is scheduled for 5 s later. That
        // run hides the controls only after some swipe has set action, because it does nothing
        // while action is empty.
        if (img_restart.getVisibility() == View.GONE) {
            // 5秒之后隐藏控制条
            mhandler.postDelayed(mRunnable, 5000);
        } else {
            mhandler.removeCallbacks(mRunnable);
        }
        // A tap toggles both control bars; tag 0 marks the gesture as a tap, so mRunnable hides
        // the bars only when they are still visible.
        if (media_relativeLayout1.getVisibility() == View.GONE) {//显示控制布局
            tag = 0;
            show();

        } else {//隐藏控制布局
            hide();
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * X coordinate where the last direction was set. A finger now left of it flips the swipe to
     * "left", so reversing mid-swipe takes effect at once.
     */
    private float lasttag = 0;
    // 滑动定位的播放位置（毫秒），-1 表示未开始滑动
    long seekTarget = -1L;

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        // boo becomes false as soon as the finger is left of lasttag, which forces the "left"
        // branch regardless of the other tests.
        boolean boo = true;
        if (img_restart.getVisibility() == View.GONE) {
            // 视频滑动快进快退功能
            // 显示控制布局
            mvideo_time.setVisibility(View.VISIBLE);
            tag = 1;
            show();
            boo = !(lasttag > e2.getX());
            Log.d("sss", "boo" + boo + lasttag);

            // "Left" is chosen when boo is false, or when the finger is more than 5 px left of its
            // start with any vertical movement in this step. Otherwise, "right" is chosen when it
            // is more than 5 px right of its start with any horizontal movement. Example: start x
            // 100, now 120, lasttag 0, distanceX -3 gives "right" and lasttag 120; a later event
            // at x 110 gives boo false, so "left".
            if (boo
                    && (!((e1.getX() - e2.getX()) > verticalMinistance)
                    || !(Math.abs(distanceY) > minVelocity))) {
                // If neither direction test passes, action keeps its previous value, so a short or
                // vertical move keeps stepping the way it last went.
                if (boo
                        && (!((e2.getX() - e1.getX()) > verticalMinistance)
                        || !(Math.abs(distanceX) > minVelocity))) {
                    if ((!((e1.getY() - e2.getY()) > 20) || !(Math.abs(distanceY) > 10))
                            && (e2.getY() - e1.getY()) > 20) {
                        Math.abs(distanceY);
                    }
                } else {
                    action = "right";
                    lasttag = e2.getX();
                }
            } else {
                System.out.println("leftleftleft");
                action = "left";
                lasttag = e2.getX();
            }
            // One step is posted per scroll event. For example, ten events going right from 60,000
            // ms give a target of 65,000 ms.
            mhandler.post(mRunnable);
        }

        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads the live position and duration on each run; both are in ms.
            long currentPosition = mediaplay.getCurrentPosition();// 单位毫秒

            long duration = mediaplay.getDuration();

            // The first run of a swipe seeds the target from the playing position, and later steps
            // build on the target, not on the player.
            if (seekTarget == -1) {//首次aa=-1,后 seekTarget=currentPosition
                seekTarget = currentPosition;
            }
            // 以aa为基础对视频进行前进后退
            if (!TextUtils.isEmpty(action)) {

                if (seekTarget > 0 && action.equals("left")) {

                    // A left step is clamped at 0 ms; a right step is taken only while the target
                    // is below the duration.
                    seekTarget = Math.max(0, seekTarget - 500);
                } else if (seekTarget < duration && action.equals("right")) {

                    seekTarget = seekTarget + 500;
                }
                mvideo_time.setText(generateTime(seekTarget));

                // Hides the bars when a swipe's time label is already gone, or when a tap left the
                // bars showing; this is how the delayed run from onDown hides them.
                if (tag == 1 && mvideo_time.getVisibility() == View.GONE) {
                    hide();

                } else if (tag == 0 && media_relativeLayout1.getVisibility() == View.VISIBLE) {
                    hide();
                }
            }

        }
    };
    /**
     * Minimum horizontal travel in pixels from the swipe start before a direction counts.
     */
    private int verticalMinistance = 5;
    /**
     * Zero means any nonzero movement in the relevant axis passes the check.
     */
    private int minVelocity = 0;
    /**
     * -1 before any gesture, 0 after a tap, 1 during a swipe; onTouch and mRunnable branch on it.
     */
    private int tag = -1;
    /**
     * Either "left", "right" or null; mRunnable does nothing until a swipe sets it, and it is
     * never cleared afterwards.
     */
    private String action = null;

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Progress is in ms, which matches because openview sets the seek bar maximum to the
            // duration in ms.
            seekbar.setProgress(mediaplay.getCurrentPosition());
            mediacontroller_time_current.setText(generateTime(mediaplay.getCurrentPosition()));
            // Reposts itself every second until onDestroy removes it.
            mhandler.postDelayed(runnable, 1000);
        }
    };

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The surface only exists once the window is shown, after onResume has read path and
        // positionVideo from the intent. The first surface resolves that address and plays it
        // from currPosition; a recreated surface only gets the display back.
        // The seek here runs before that asynchronous lookup returns; openview seeks again once
        // the new source is prepared.
        if (surfaceLost) {
            // setDisplay alone reattaches video output to the new surface; the player keeps its
            // source and position.
            mediaplay.setDisplay(holder);
            return;
        }
        parseUrlAddress(path, true);
        mediaplay.seekTo((int) currPosition);
        seekbar.setProgress((int) currPosition);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stays true for the rest of this activity's life, so every later surface only rebinds the
        // display.
        surfaceLost = true;

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Pauses while the thumb is dragged, so position updates do not fight the drag.
        pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The progress value is already in ms, so it seeks directly, then playback resumes.
        int progress = seekBar.getProgress();
        if (mediaplay != null || mediaplay.isPlaying()) {
            mediaplay.seekTo(progress);
            start();
        }

    }

    @Override
    protected void onDestroy() {
        // Both runnables are removed and the handler is set to null before the player is released,
        // so no refresh or late reply touches a released player.
        super.onDestroy();
        if (mhandler != null) {
            mhandler.removeCallbacks(runnable);
            mhandler.removeCallbacks(mRunnable);
            runnable = null;
            mRunnable = null;
            mhandler = null;
        }
        mediaplay.release();

    }

    @Override
    public void finish() {
        super.finish();
        // Every exit path (back key, return button, empty address, missing model) goes through
        // here and stops playback.
        mediaplay.stop();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Buffering start pauses and shows the spinner; buffering end restarts and hides the
        // spinner and rate labels. Returning true marks the event handled.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                pause();
                pb.setVisibility(View.VISIBLE);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                start();
                pb.setVisibility(View.GONE);
                downloadRateView.setVisibility(View.GONE);
                loadRateView.setVisibility(View.GONE);
                break;
        }
        return true;
    }

    private boolean isshow;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mediacontroller_play_pause:
                // The one button toggles on the player's live state; pause() and start() each swap
                // its icon.
                if (mediaplay.isPlaying()) {
                    pause();
                } else {
                    start();
                }
                break;
            case R.id.bt_return://返回按钮

                //利用意图跳回，返回播放进度。
                Intent intent;
                // flag 0 returns to the free video details screen; anything else returns to the
                // course screen.
                if (flag == 0) {
                    intent = new Intent(context, FreeVideoDetailsActivity.class);
                } else {
                    intent = new Intent(context, CourseVideoActivity.class);
                }
                intent.putExtra("playModel", playModel);
                intent.putExtra("title", titleStr);
                // "type" and "flag" are always sent as 0, whatever values this screen received.
                intent.putExtra("type", 0);
                intent.putExtra("chapterId", String.valueOf(chapterId));
                intent.putExtra("courseId", String.valueOf(courseId));
                intent.putExtra("flag", 0);
                intent.putExtra("path", path);// 视频路径
                // The current position in ms goes back under the same "positionVideo" key that
                // onResume reads.
                intent.putExtra("positionVideo", mediaplay.getCurrentPosition());
                intent.putExtra("detailTitle", detailTitle);//章节名
                intent.putExtra("change", 1);
                intent.putExtra("isFree", isFree);
                intent.putExtra("courseTitle", courseTitle);
                intent.putExtra("order", order);
                intent.putExtra("coursePic", coursePic);
                intent.putExtra("courseLength", courseLength);
                intent.putExtra("isBuy", isBuy);
                intent.putExtra("teachId", teachId);
                intent.putExtra("tag", columntag);
                context.startActivity(intent);
                // Closing after starting the details screen takes this player off the back stack
                // and stops playback.
                finish();
                break;
            case R.id.img_restart:
                restartVideo();
                break;
            case R.id.tv_quality_switch:
                hide();
                // The bars are hidden before the dialog opens so they do not overlap it.
                showVideoDefinition();
                break;
            default:
                break;
        }
    }

    /**
     * Read by the quality dialog to mark the current choice and by restartVideo to pick the path
     * to reload.
     */
    private int currIndex = 0;//当前清晰度 0标清 1高清 2超清

    /**
     * 弹出清晰度选择对话框
     */
    private void showVideoDefinition() {
        // Without a model there are no paths to offer, so the screen is closed.
        if (playModel == null) {
            ToastUtils.showToast(context, "视频地址出错，请联系客服");
            finish();
            return;
        }

        // The dialog is given currIndex so it can mark the active choice; every button comes back
        // to the listener below.
        DialogUtil.chooseVideoDefinition(this, currIndex, playModel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    // Dismissing from this row keeps the current quality.
                    case R.id.rl_biaoqing:
                        hide();
                        DialogUtil.dismiss();
                        break;
                    case R.id.btn_video_01:
                        // Choosing the active quality does nothing and leaves the dialog open;
                        // choosing one with no path shows a message and also leaves it open.
                        if (currIndex != 0) {
                            if (TextUtils.isEmpty(playModel.getCourseLowPath())) {
                                ToastUtils.showToast(context, "此视频暂不支持标清播放");
                                return;
                            }
                            // The position is saved first so that openview resumes the new stream
                            // where the old one was. Example: at 83,000 ms on low, choosing high
                            // sets index 2 and the label, resolves the high path, and openview
                            // then seeks to 83,000 ms.
                            currPosition = mediaplay.getCurrentPosition();
                            if (StringUtils.notBlank(playModel.getCourseLowPath())) {
                                currIndex = 0;
                                tv_quality_switch.setText("标清");
                                parseUrlAddress(playModel.getCourseLowPath(), true);
                            }
                            DialogUtil.dismiss();
                        }
                        break;
                    case R.id.btn_video_02:
                        if (currIndex != 1) {
                            if (TextUtils.isEmpty(playModel.getCourseMediumPath())) {
                                ToastUtils.showToast(context, "此视频暂不支持高清播放");
                                return;
                            }
                            currPosition = mediaplay.getCurrentPosition();
                            if (StringUtils.notBlank(playModel.getCourseMediumPath())) {
                                currIndex = 1;
                                tv_quality_switch.setText("高清");
                                parseUrlAddress(playModel.getCourseMediumPath(), true);
                            }
                            DialogUtil.dismiss();
                        }
                        break;
                    case R.id.btn_video_03:
                        if (currIndex != 2) {
                            if (TextUtils.isEmpty(playModel.getCourseHighPath())) {
                                ToastUtils.showToast(context, "此视频暂不支持超清播放");
                                return;
                            }
                            currPosition = mediaplay.getCurrentPosition();
                            if (StringUtils.notBlank(playModel.getCourseHighPath())) {
                                currIndex = 2;
                                tv_quality_switch.setText("超清");
                                parseUrlAddress(playModel.getCourseHighPath(), true);
                            }
                            DialogUtil.dismiss();
                        }
                        break;


                }
            }
        });
    }

    // 默认开始视频时视频地址
    private void chooseVideoUrl(VideoPlayModel playModel) {
        // 默认播放清晰度逻辑：优先获取标清播放，如标清为空再获取高清播放，再为空获取超清播放
        if (playModel != null && StringUtils.notBlank(playModel.getCourseLowPath())) {
            if (TextUtils.isEmpty(playModel.getCourseLowPath())) {
                ToastUtils.showToast(context, "暂不支持标清播放");
                return;
            }
            // If playModel is null or all three paths are blank, nothing plays and no message is
            // shown.
            currIndex = 0;
            tv_quality_switch.setText("标清");
            parseUrlAddress(playModel.getCourseLowPath(), true);
        } else if (playModel != null && StringUtils.notBlank(playModel.getCourseMediumPath())) {
            if (TextUtils.isEmpty(playModel.getCourseMediumPath())) {
                ToastUtils.showToast(context, "暂不支持高清播放");
                return;
            }
            currIndex = 1;
            tv_quality_switch.setText("高清");
            parseUrlAddress(playModel.getCourseMediumPath(), true);
        } else if (playModel != null && StringUtils.notBlank(playModel.getCourseHighPath())) {
            if (TextUtils.isEmpty(playModel.getCourseHighPath())) {
                ToastUtils.showToast(context, "暂不支持超清播放");
                return;
            }
            currIndex = 2;
            tv_quality_switch.setText("超清");
            parseUrlAddress(playModel.getCourseHighPath(), true);
        }
    }

    public void pause() {
        // The position saved here is what onResume seeks back to after the activity returns from
        // the background.
        mPosition = mediaplay.getCurrentPosition();
        mediaplay.pause();
        mediacontroller_play_pause.setImageDrawable(getResources().getDrawable(R.drawable.mediacontroller_play));
    }

    public void start() {
        // Also called when buffering ends, so it hides the spinner.
        if (pb != null) {
            pb.setVisibility(View.GONE);
        }
        mediaplay.start();
        mediacontroller_play_pause.setImageDrawable(getResources().getDrawable(R.drawable.mediacontroller_pause));
    }

    /**
     * Start offset in ms applied by openview and surfaceCreated; set from the intent in onResume
     * and from the player before a quality switch.
     */
    private long currPosition = 0;
    /**
     * Lets InitVideoPlayUrl set currIndex from the available paths only on the first successful
     * open.
     */
    private boolean isFirst = true;
    private boolean surfaceLost;

    @Override
    protected void onResume() {
        // Restores the position saved by pause() before the activity resumes, then clears it so it
        // applies only once.
        if (mPosition > 0) {
            mediaplay.seekTo((int) mPosition);
            mPosition = 0;
        }
        super.onResume();
        // path and the start position are re-read from the intent on every resume. Only the
        // first surface created starts from the intent position.
        path = getIntent().getStringExtra("path");
        // A missing "positionVideo" extra gives 0, meaning play from the start.
        currPosition = getIntent().getIntExtra("positionVideo", 0);
    }

    private void onResumePlay(String url, long position) {
        // Sets the new source on the existing player and seeks to currPosition; any failure is
        // only printed.
        try {
            uri = Uri.parse(url);
            mediaplay.setDataSource(getApplicationContext(), uri);
            mediaplay.seekTo((int) currPosition);
            start();
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            e.printStackTrace();
        }
    }

    public void restartVideo() {
        // Resolves the path of the current quality again and hides the restart view; openview then
        // seeks to currPosition as it stands.
        if (currIndex == 0) {
            currIndex = 0;
            tv_quality_switch.setText("标清");
            ViewUtils.setGone(img_restart);
            parseUrlAddress(playModel.getCourseLowPath(), true);
        } else if (currIndex == 1) {
            currIndex = 1;
            tv_quality_switch.setText("高清");
            ViewUtils.setGone(img_restart);
            parseUrlAddress(playModel.getCourseMediumPath(), true);
        } else if (currIndex == 2) {
            currIndex = 2;
            tv_quality_switch.setText("超清");
            ViewUtils.setGone(img_restart);
            parseUrlAddress(playModel.getCourseHighPath(), true);
        }
    }

    //显示控制布局
    public void show() {
        // The top bar and bottom controls always change together; isshow mirrors their state.
        ViewUtils.setVisible(player_topControl);
        ViewUtils.setVisible(media_relativeLayout1);
        isshow = true;
    }

    public void hide() {
        ViewUtils.setGone(player_topControl);
        ViewUtils.setGone(media_relativeLayout1);
        isshow = false;
    }

    public void openview() {
        // reset() puts the player back to idle, so a new source can be set even after an earlier
        // video. Because prepare() is synchronous, the seek and start below act on a ready player.
        try {
            mediaplay.reset();//用于播放新的多媒体文件
            mediaplay.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaplay.setDataSource(getApplicationContext(), uri);
            mediaplay.setDisplay(holder);
            mediaplay.prepare();
            mediaplay.seekTo((int) currPosition);
            start();
            // The maximum is the duration in ms, so the seek bar's progress and the player's
            // position share units.
            seekbar.setMax(mediaplay.getDuration());
            // The total time and the once-a-second refresh start only if playback has actually
            // begun.
            if (mediaplay.isPlaying()) {
                mediacontroller_time_total.setText(generateTime(mediaplay.getDuration()));
                mhandler.post(runnable);
            }

        } catch (IllegalStateException e) {
            e.printStackTrace();
            ToastUtils.showToast(context, "视频地址出错，请联系客服");
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showToast(context, "视频地址出错，请联系客服");
        }
    }

    /**
     * 解析视频地址
     */
    private void parseUrlAddress(String videoUrl, final boolean isStart) {
        // The lookup callback may arrive off the main thread, so player work is posted to the UI
        // thread. A null reply, a code other than 200 or malformed JSON shows a message.
        resourceManagement.GetOnlinePlayUrl(videoUrl, new JsonDataListener() {

            @Override
            public void onReceiveData(JSONObject json) {
                // A null reply shows the address error on the UI thread.
                if (json != null) {
                    try {
                        // On code 200 the playable address is read from "data"; any other code
                        // shows the error message.
                        if (json.getInt("code") == 200) {
                            final String url = json.getString("data");
                            Logger.e("TAG", "播放地址：" + url);
                            ((Activity) context).runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // A null handler means onDestroy already ran, so the released
                                    // player must not be touched.
                                    if (mhandler == null) {
                                        return;
                                    }
                                    // Every call shown here passes true, which goes through
                                    // InitVideoPlayUrl and openview.
                                    if (isStart) {
                                        InitVideoPlayUrl(url);
                                    } else {
                                        //转为uri 并 播放视频
                                        onResumePlay(url, currPosition);
                                    }
                                }
                            });
                        } else {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                private int noUtils;

                                @Override
                                public void run() {
                                    ToastUtils.showToast(context, "视频地址出错，请联系客服");
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // A reply missing "code" or "data" lands here and shows the same message
                        // as a bad code.
                        e.printStackTrace();
                        showAddressError();
                    }
                } else {
                    ((Activity) context).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            ToastUtils.showToast(context, "视频地址出错，请联系客服");
                        }
                    });
                }
            }

        });
    }

    private void showAddressError() {
        // The toast is posted to the UI thread because the JSON callback may run on another
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(context, "视频地址出错，请联系客服");
            }
        });
    }

    // 把得到的毫秒转换成00:00:00 时分秒
    public static String generateTime(long time) {
        // Example: 3,725,000 ms is 3,725 s, so 01:02:05; 65,000 ms has no hours and gives 01:05.
        int totalSeconds = (int) (time / 1000);//转为秒
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;//得到小时

        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String
                .format("%02d:%02d", minutes, seconds);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /*
         * 使用退出按钮暂停视频。（防止播放人员退出时退出播放视频，但播放声音仍然存在）
		 */
        boolean res = false;
        // Back on key-down closes the player directly instead of the default handling; key-up and
        // other keys go to the superclass. Unlike the return button, no details screen is started.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            res = true;
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    @Override
    protected void onPause() {
        // Pausing on every onPause captures mPosition, which onResume uses to seek back.
        super.onPause();
        // 将播放视频暂停  防止播放人员退出时退出播放视频，但播放声音仍然存在
        pause();
    }

}
