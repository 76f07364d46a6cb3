/*
 * A video player built on MediaPlayer and a SurfaceView, with controls inflated from one layout.
 * The constructor inflates the views and hooks up the play button and the seek bar.
 * setPlayResource checks the network and calls initPlayer, which creates the player, attaches the
 * surface callback and registers the player listeners. It then asks PlayerResource for a playable
 * URL. That URL is loaded on the UI thread with reset and prepareAsync, and onPrepared starts
 * playback and a once-per-second progress loop. Dragging the seek bar pauses playback and then
 * seeks and resumes. release stops the loop and frees the player.
 */
package com.example.zhijing.app.video;

import android.app.Activity;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.jalletec.paas.IPaasApplication;
import cn.jalletec.paas.resource.ResourceManagement;

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.listener.CallBackListener;
import com.example.zhijing.app.utils.ConnectionUtil;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.Utils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.utils.Preference;

import java.io.IOException;

/**
 * 自定义视频播放控件
 */
public class NewVideoView implements SurfaceHolder.Callback,View.OnClickListener,SeekBar.OnSeekBarChangeListener,MediaPlayer.OnInfoListener {
    private static NewVideoView newVideoView = null;
    private View mView;
    public SurfaceView surfaceview;
    private SurfaceHolder holder;
    /**
     * Created by initPlayer and set to null by release. Most methods check for null because they
     * can be called before setup or after release.
     */
    public MediaPlayer mediaplay;
    public RelativeLayout rela_half;
    private Activity mContext;
    private RelativeLayout media_relativeLayout1;
    private ImageView bt_return;
    private FrameLayout controller,player_topControl;//控制控件父节点、顶部播放控制
    private TextView mediacontroller_time_current;
    private SeekBar seekbar;
    private TextView mediacontroller_time_total;
    /**
     * Saved by pause and reset by stop. surfaceCreated treats a value above 0 as a paused video to
     * reattach and resume.
     */
    private int currentPosition = 0;
    private RelativeLayout full_media_relativeLayout1, view_video_play;
    /**
     * Created on the thread that constructs this object. It runs the progress runnable.
     */
    private Handler mhandler = new Handler();
    private ImageButton mediacontroller_play_pause;
    private ImageView img_quality_switch;
    private ProgressBar pb;//播放缓冲loading
    private TextView downloadRateView, loadRateView;//播放网速视图
    private VideoPlayModel playModel;
    private  IPaasApplication iapp;
    private  ResourceManagement resourceManagement;
    private String chapterId;
    private String courseId;
    /**
     * Written by the getVideoUrl success callback and read by initResourceToPlayer.
     */
    private String currentUrl;
    private String fileSize;
    public ImageView bt_share;

    /**
     * AppContext must be initialized first, because ResourceManagement is built from its
     * application.
     */
    public NewVideoView (Activity mContext) {
        this.mContext = mContext;
        iapp = AppContext.getInstance();
        resourceManagement = new ResourceManagement(iapp.GetApp());
        initView();
        initListener();
    }

    /**
     * 加载视频播放控制布局
     */
    private void initView(){
        // Inflated without a parent, so its layout params come from whichever container getmView's
        // caller adds it to.
        mView = LayoutInflater.from(mContext).inflate(R.layout.videoview, null);

        player_topControl = (FrameLayout) mView.findViewById(R.id.include_full);

        full_media_relativeLayout1 = (RelativeLayout) mView.findViewById(R.id.full_media_relativeLayout1);
        view_video_play = (RelativeLayout) mView.findViewById(R.id.view_video_play);
        media_relativeLayout1=(RelativeLayout) mView.findViewById(R.id.media_relativeLayout1);
        bt_return=(ImageView) mView.findViewById(R.id.bt_return);
        bt_share=(ImageView) mView.findViewById(R.id.bt_share);

        surfaceview = (SurfaceView) mView.findViewById(R.id.surfaceview);//视频显示surfaceview
        rela_half = (RelativeLayout) mView.findViewById(R.id.rela_half);

        mediacontroller_time_current = (TextView) mView.findViewById(R.id.mediacontroller_time_current);
        seekbar = (SeekBar) mView.findViewById(R.id.seekbar);
        mediacontroller_time_total = (TextView) mView.findViewById(R.id.mediacontroller_time_total);
        mediacontroller_play_pause = (ImageButton) mView.findViewById(R.id.mediacontroller_play_pause);
        img_quality_switch = (ImageView) mView.findViewById(R.id.img_quality_switch);
        pb = (ProgressBar) mView.findViewById(R.id.probar);//缓冲loading
        controller = (FrameLayout) mView.findViewById(R.id.fl_controller);//视频播放控制父布局
        loadRateView = (TextView) mView.findViewById(R.id.load_rate);//缓冲loading下百分比
        downloadRateView = (TextView) mView.findViewById(R.id.download_rate);//缓冲loading下网络
    }

    /**
     * 返回视图前先清空其父布局，避免重复添加
     * @return
     */
    public View getmView() {
        // Removes every child of the old parent, not only this view, so that the view can be added
        // to a new container.
        ViewGroup vp = (ViewGroup) mView.getParent();
        if (vp != null) {
            vp.removeAllViews();
        }
        return mView;
    }

    /**
     * 初始化MediaPlayer及视频显示区域
     */
    private void initPlayer() {
        // An existing player is reused. After release this builds a fresh one.
        if (mediaplay == null) {
            mediaplay = new MediaPlayer();
        }
        holder = surfaceview.getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        //动态设置surfaceview占屏幕高度的比例大小
        Resources res = mContext.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        float density = dm.density;
        final int height = dm.heightPixels;
        final int width = dm.widthPixels;
        ViewTreeObserver vto = surfaceview.getViewTreeObserver();
        // The listener removes itself on its first call, so the size is applied once. Width is the
        // full screen width and height is 33% of screen height, truncated (for example, 1920 px
        // gives 633).
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                surfaceview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                surfaceview.setLayoutParams(new RelativeLayout.LayoutParams(width, (int) ((int) height * 0.33)));
            }
        });
        setMediaPlayListener();
    }

    private void initListener(){
        mediacontroller_play_pause.setOnClickListener(this);
        seekbar.setOnSeekBarChangeListener(this);
    }

    /*
	 * MediaPlayer监听事件
	 */
    private void setMediaPlayListener() {
        // Registered once the player exists. The error listener returns true, which marks the
        // error as handled, so the completion listener is not called for it.
        mediaplay.setOnInfoListener(this);
        mediaplay.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                Utils.showLog("....准备好了。。。");
                // start also hides the loading spinner. The seek bar max is the duration in ms,
                // which matches the ms positions the progress runnable writes.
                start();
                seekbar.setMax(mediaplay.getDuration());
                // Starts the progress loop. The runnable then re-posts itself.
                mhandler.post(runnable);

            }
        });
        mediaplay.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer arg0) {

            }
        });
        mediaplay.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                showPlayError();
                return true;
            }
        });
    }

    /**
     * 设置视频资源
     */
    public void  setPlayResource(VideoPlayModel playModel,String chapterId,String courseId,String fileSize){

        // The arguments are stored before the network check, so they are kept even when the call
        // returns early.
        this.playModel=playModel;
        this.chapterId=chapterId;
        this.courseId=courseId;
        this.fileSize=fileSize;
        ConnectionUtil connectionUtil=ConnectionUtil.getInstance(mContext);
        // Without a network the player is never created, and nothing is fetched.
        if(!connectionUtil.NetworkAvailable()){
            ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.check_net_state));//检查网络
            return;
        }
        initPlayer();
        int state = connectionUtil.NetworkState();//获取当前网络状态
        boolean lookAllowed = Preference.getBoolPreferences(mContext, "setting_look", false);//获取网络设置当前状态
        // The URL is fetched for state 2, or when the setting allows other networks; otherwise
        // the player stays idle with no source.
        if (state == 2 || lookAllowed) {
            getVideoUrl();
        }
    }

    /**
     * 转码视频地址
     */
    private void getVideoUrl(){
        // The listener can fire on the calling thread (for an empty or http/https URL) or later
        // from ResourceManagement. Both branches move their UI work onto the UI thread.
        PlayerResource.getPlayerResource(playModel, resourceManagement, new CallBackListener() {
            @Override
            public void onSuccess(Object object) {
                currentUrl = (String) object;
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initResourceToPlayer();//初始化资源至播放器
                    }
                });
            }

            @Override
            public void onError(Object object) {
                String message= (String) object;
                Utils.showLog("message:"+message);
                showPlayError();
            }
        });
    }

    /**
     * 播放出错时隐藏loading并提示
     */
    private void showPlayError() {
        // runOnUiThread runs at once when already on the UI thread and posts otherwise, so callers
        // on any thread are handled.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pb.setVisibility(View.GONE);
                ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.check_net_state));
            }
        });
    }

    /**
     * 将视频地址添加到播放器
     */
    private void initResourceToPlayer(){
        try {
            if(mediaplay != null){
                // setDataSource is legal only in the Idle state. A reset returns the player to
                // Idle first.
                mediaplay.reset();
                mediaplay.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaplay.setDataSource(currentUrl);
                mediaplay.setDisplay(holder);
                // Returns immediately. Playback begins in onPrepared.
                mediaplay.prepareAsync();
            }
        } catch (IOException e) {
            e.printStackTrace();
            showPlayError();
        }
    }

    /**
     * 开始播放
     */
    public void start(){
        pb.setVisibility(View.GONE);
        if(mediaplay!=null && !mediaplay.isPlaying()){
            mediaplay.start();
        }
    }
    /**
     * 暂停播放
     */
    public void pause(){
        if(mediaplay!=null && mediaplay.isPlaying()){
            // The position is saved before pausing so that surfaceCreated can resume from it.
            currentPosition = mediaplay.getCurrentPosition();
            mediaplay.pause();
            mediacontroller_play_pause.setImageDrawable(mContext.getResources().getDrawable((R.drawable.mediacontroller_play)));
        }
    }

    /**
     * 释放资源
     */
    public void release(){
        if(mhandler != null){
            // Removing pending callbacks stops the loop before the player goes away. The runnable
            // also stops itself once mediaplay is null.
            mhandler.removeCallbacks(runnable);
        }
        if(mediaplay!=null){
            mediaplay.release();
            mediaplay=null;
        }
    }

    /**
     * 停止播放
     */
    public void stop(){
        if(mediaplay!=null){
            mediaplay.seekTo(0);
            // After stop the player must be prepared again before start. initResourceToPlayer's
            // reset and prepareAsync does this.
            mediaplay.stop();
            seekbar.setProgress(0);
            currentPosition =0;
            mediacontroller_play_pause.setImageDrawable(mContext.getResources().getDrawable((R.drawable.mediacontroller_play)));
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // On first creation currentPosition is 0 and the display is set by initResourceToPlayer. A
        // later surface after a pause gets the display reattached here and playback resumes.
        if (currentPosition > 0) {
            Utils.showLog("我先来的这里吗");
            mediaplay.setDisplay(holder);
            start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Utils.showLog("size:"+width+"..."+height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Utils.showLog("被破坏了。。");
    }

    /**
     * 每秒刷新一次进度条
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Re-posts every 1000 ms while a player exists, keeping the seek bar in step with
            // playback.
            if(mediaplay!=null){
                int c = mediaplay.getCurrentPosition();
                seekbar.setProgress(c);
                mhandler.postDelayed(runnable, 1000);
            }
        }
    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * 开始拖动进度条时，停止播放
     * @param seekBar
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // pause only acts while playing, and it records the position.
        pause();
    }

    /**
     * 停止拖动进度条时，开始播放
     * @param seekBar
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if(mediaplay!=null){
            // Progress is in ms because the max is the duration. For example, releasing at half of
            // a 600000 max seeks to 300000 ms.
            int c = seekBar.getProgress();
            mediaplay.seekTo(c);
            start();
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Returning false leaves every info event unhandled.
        return false;
    }

}
