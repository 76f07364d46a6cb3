/*
 * Plays one audio chapter of a course through a music service player and a window view that other
 * screens share. The screen also offers play/pause, 15-second skips, a seek bar, likes, a message
 * count, collect/share data and a paged chapter directory dialog. initIntent reads the intent
 * extras and registers a surface callback; surfaceCreated then calls initMusic. initMusic either
 * reattaches to what the window view already holds or resolves the low path URL and hands it to
 * openview, which initialises the service player with this screen's listeners. Playback state
 * lives on the window view (isprepare, currage, lowPath, isflowplay, networkState), and netDialog
 * decides from the network state whether playback may go on. The window view's receiver sends
 * network changes to change() until onDestroy, and leaving through back or the header calls
 * openwindow first.
 */
package com.example.zhijing.app.fragment.details;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.jalletec.paas.IPaasApplication;
import cn.jalletec.paas.JsonDataListener;
import cn.jalletec.paas.resource.ResourceManagement;

import com.alibaba.fastjson.JSON;
import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.ClickClass;
import com.example.zhijing.app.MusicService;
import com.example.zhijing.app.WindowView;
import com.example.zhijing.app.fragment.details.fragmetn.adapter.DirectoryAdapter;
import com.example.zhijing.app.fragment.details.model.CourseModel;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.listener.MyCompletionListener;
import com.example.zhijing.app.music.PrepareListener;
import com.example.zhijing.app.music.Receiver;
import com.example.zhijing.app.ui.UserLogin2Activity;
import com.example.zhijing.app.url.UrlConfig;
import com.example.zhijing.app.user.model.UserInfo;
import com.example.zhijing.app.utils.DeleteDialog;
import com.example.zhijing.app.utils.DialogUtil;
import com.example.zhijing.app.utils.DialogUtils;
import com.example.zhijing.app.utils.ShareUtils;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.Utils;
import com.example.zhijing.app.utils.WebViewUtils;
import com.example.zhijing.app.utils.WindowUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseActivity;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.utils.FileUtils;
import com.seldeno.mayi.utils.Logger;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.Preference;
import com.seldeno.mayi.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout comes from the annotation. Two of the listed interfaces drive loading:
 * SurfaceHolder.Callback triggers the first load, and Receiver.NetworkChange delivers change().
 */
@ContentView(R.layout.activity_free_music_details)
public class FreeMusicDetailsActivity extends BaseActivity implements
        SurfaceHolder.Callback, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, Receiver.NetworkChange {
    /**
     * This is the intent key for the detail text. initView reads it into detailTitle, the document
     * button is shown only when that text is non-blank, and the text is passed on to
     * DocumentActivity under the same literal key.
     */
    public static final String BUNDLE_KEY_TYPE = "detailTitle";
    @ViewInject(R.id.header)
    private HeaderLayout headerLayout;
    @ViewInject(R.id.cover)
    private RelativeLayout cover;
    @ViewInject(R.id.cover_image)
    private ImageView cover_image;
    @ViewInject(R.id.course_title)
    private TextView course_title;
    @ViewInject(R.id.catalog)
    private TextView catalog;
    @ViewInject(R.id.document)
    private TextView document;
    @ViewInject(R.id.mmusic_paise)
    private TextView paise;
    @ViewInject(R.id.column_course_details_message_edit)
    private EditText column_course_details_message_edit;
    @ViewInject(R.id.column_course_details_message_text)
    private TextView column_course_details_message_text;
    private SurfaceHolder holder;
    private MediaPlayer mediaplay;
    private String courseTitle;
    /**
     * Byte count that FileUtils.formatFileSize turns into the data-usage prompt text. It is
     * replaced with the node's size when another audio chapter is picked.
     */
    private int fileSize;
    private String detailTitle;
    /**
     * Starts from the intent and is overwritten by every directory page response. It decides
     * whether messages can be written and whether locked chapters open.
     */
    private boolean isBuy;
    private String chapterId;
    /**
     * Stays null until a play URL is resolved. surfaceCreated only starts loading while it is
     * null, and openwindow falls back to the window view's uri when it is still null.
     */
    private Uri uri = null;
    private int isFave;
    private int likeNum;

    @ViewInject(R.id.mediacontroller_play_pause)
    private ImageButton mediacontroller_play_pause;
    @ViewInject(R.id.seekbar)
    private SeekBar seekbar;
    @ViewInject(R.id.mediacontroller_time_current)
    private TextView mediacontroller_time_current;
    @ViewInject(R.id.mediacontroller_time_total)
    private TextView mediacontroller_time_total;
    @ViewInject(R.id.auto_in)
    private ImageButton auto_in;
    @ViewInject(R.id.auto_out)
    private ImageButton auto_out;
    @ViewInject(R.id.surfaceview)
    private SurfaceView surfaceview;
    @ViewInject(R.id.column_message)
    private LinearLayout column_message;
    private String coursePic;
    private String courseLength;
    private IPaasApplication iapp;
    private ResourceManagement resourceManagement;
    private boolean isPause;
    private PrepareListener prepareListener;
    /**
     * Attached to the service player in both openview and initMusic, so completion handling always
     * belongs to this screen.
     */
    private MediaPlayer.OnCompletionListener completion;
    private WindowUtils windowUtils;
    /**
     * Holds playback state shared with other screens. Most methods dereference it without a check,
     * so initIntent must find one.
     */
    private WindowView windowView;
    private IntentFilter mFilter;
    /**
     * A boxed flag that defaults to false from the intent. getUserCollection refreshes it before
     * the share data is set.
     */
    private Boolean isCollect;
    /**
     * Set when the surface is destroyed. While it is set, openview does not initialise the player.
     * Picking a directory entry clears it again.
     */
    private boolean isDestroy = false;
    private boolean isshowdirectory;
    private Dialog dialog;
    private ListView listview;
    private DirectoryAdapter adapter;
    /**
     * mState is STATE_LOADMORE while a further directory page is in flight, so scroll events do
     * not request the same page twice.
     */
    public final int STATE_NONE = 0;
    public final int STATE_LOADMORE = 2;
    public int mState = STATE_NONE;
    /**
     * There are six directory rows per request. mCurrentPage is 1-based and is reset to 1 when the
     * directory dialog closes.
     */
    private int pageSize = 6;
    private int mCurrentPage = 1;
    private Dialog message;
    /**
     * Message count from the server. pushMsg increments it locally after a successful publish.
     */
    private int count;
    /**
     * Read by the prepared listener to choose between start and pause once the player is ready.
     */
    private boolean allowplay = true;
    private String userId;
    private DeleteDialog playDialog;
    /**
     * The completion listener sets it once, and start clears it. networktype uses it to choose
     * between resuming and reloading.
     */
    private boolean iscomption;
    private int flag;
    /**
     * Taken from WindowUtils in initIntent. Its player is the one that every control on this
     * screen drives.
     */
    private MusicService musicService;
    private UserInfo userInfo;
    /**
     * Directory paging state passed to the adapter: 0 for an empty first page, 2 for a short
     * (last) page, 1 for a full page. Scrolling loads more only while the adapter reports 1 or 5.
     */
    private int adapterState;
    private WebViewUtils webViewUtils;
    private String teachId;
    private ShareUtils shareUtils;
    private int type;
    private String shareTitle;
    private String shareId;
    private String listCover;
    private String lowPath;
    private String courseId;
    /**
     * Value of the "setting_look" preference, re-read in onResume. When it is true, network state
     * 1 plays without the data-usage prompt.
     */
    private boolean boolPreferences;
    /**
     * Defaults to true. It picks the header's right icon and which chapter id and flag go to
     * shareUtils.
     */
    private boolean onlyshare;
    private String fileS;
    /**
     * Set when the player is stopped for the data-usage prompt, and cleared by start. While it is
     * set, openview keeps the saved position, user seeks are ignored and networktype reloads
     * instead of resuming.
     */
    private boolean isstop;
    private long currPosition;

    @Override
    public void initListener() {
        // The back arrow hands the chapter data to the window view before finishing, exactly as
        // the back key does.
        headerLayout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
            @Override
            public void onClick() {
                openwindow();
                finish();
            }
        });
        headerLayout
                .setOnRightImageViewClickListener(new HeaderLayout.OnRightClickListener() {
                    @Override
                    public void onClick() {
                        Log.i("sss", "分享AAAAA" + type + "kkkkk"
                                + shareId + "pppppp" + courseId+"fffff"+shareTitle+"ggggg"+chapterId+"   isCollect======="+isCollect);
                        // The tap only refreshes the collect flag and passes the share data to
                        // ShareUtils. Every branch of getUserCollection ends in setData.
                        getUserCollection();
                    }
                });

        mediacontroller_play_pause.setOnClickListener(this);
        seekbar.setOnSeekBarChangeListener(this);
        auto_in.setOnClickListener(this);
        auto_out.setOnClickListener(this);
        catalog.setOnClickListener(this);
        document.setOnClickListener(this);
        paise.setOnClickListener(this);
        column_course_details_message_edit.setOnClickListener(this);
        column_course_details_message_text.setOnClickListener(this);
        // The iscomption guard makes the reset run once per playback. Clearing isprepare means
        // later taps go through openview or initMusic rather than a plain start.
        completion = new MyCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                super.onCompletion(mp);
                if (!iscomption) {
                    mediacontroller_play_pause.setBackground(getResources()
                            .getDrawable(R.drawable.auto_play));
                    // The handler and runnable are nulled in onDestroy, so a late completion must
                    // not touch them.
                    if (mhandler != null && runnable != null) {
                        mhandler.removeCallbacks(runnable);
                    }
                    mediacontroller_time_current.setText("00:00");
                    seekbar.setProgress(0);
                    iscomption = true;
                    windowView.isprepare = false;
                }
            }
        };
        // Marks the window view as prepared, then starts or stays paused. change() sets allowplay
        // from whether the player was playing when the data-usage prompt appeared.
        prepareListener = new PrepareListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                super.onPrepared(mp);
                windowView.isprepare = true;
                if (allowplay) {
                    start();
                } else {
                    pause();
                }
            }
        };
    }

    /**
     * 获取留言数
     */
    public void getMessageNum(String courseId, String charpteId) {
        // Returns silently when offline or when either id is blank, so the count text keeps its
        // previous value.
        if (!NetUtils.isConnected(this)) {
            return;
        }
        if (StringUtils.notBlank(courseId) && StringUtils.notBlank(charpteId)) {
            ZhiApi.getMessagenum(courseId, charpteId,
                    new JsonResponseCallback<BizResult>() {
                        @Override
                        public void onSuccess(int statusCode, BizResult body) {
                            // Success needs state 1, execution code 1 and data other than the
                            // literal "false". The data is then read as a JSON object with integer
                            // "count" and "likeNum" fields.
                            if (body.isState() == 1 && body.getExcuCode() == 1
                                    && !body.getData().equals("false")) {
                                try {
                                    JSONObject jsonObject = new JSONObject(body
                                            .getData());
                                    count = (Integer) jsonObject.get("count");
                                    // likeNum is kept so that courseLike can display the new total
                                    // without fetching again.
                                    likeNum = (Integer) jsonObject
                                            .get("likeNum");
                                    column_course_details_message_text
                                            .setText(count + "");
                                    paise.setText(likeNum + "");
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

    /**
     * 是否赞过
     */
    public void whetherLike() {
        // Needs a connection and a signed-in user. The selected state of the like view marks the
        // chapter as already liked, and onClick uses that state to block a second like.
        if (!NetUtils.isConnected(this) || AppContext.getInstance().getUserInfo() == null) {
            return;
        }
        if (StringUtils.notBlank(courseId) && StringUtils.notBlank(chapterId)) {
            ZhiApi.getWhetherLike(courseId, chapterId, AppContext
                    .getInstance().getUserInfo().getId(),
                    new JsonResponseCallback<BizResult>() {

                        @Override
                        public void onSuccess(int statusCode, BizResult body) {
                            if (body.isState() == 1 && body.getExcuCode() == 1
                                    && !body.getData().equals("false")) {
                                // Any non-success answer or a failure clears the selection, which
                                // lets the user try to like the chapter again.
                                paise.setSelected(true);
                            } else {
                                paise.setSelected(false);
                            }
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            paise.setSelected(false);
                        }

                    });
        }
    }

    /**
     * 点赞
     */
    public void courseLike(String UserId, String courseId, String charpteId) {
        if (!NetUtils.isConnected(this)) {
            return;
        }
        if (StringUtils.notBlank(courseId) && StringUtils.notBlank(charpteId)) {
            ZhiApi.getCourseLike(courseId, charpteId, UserId,
                    new JsonResponseCallback<BizResult>() {
                        @Override
                        public void onSuccess(int statusCode, BizResult body) {
                            if (body.isState() == 1 && body.getExcuCode() == 1
                                    && !body.getData().equals("false")) {
                                paise.setSelected(true);
                                // Shows the last fetched count plus one; for example, likeNum 7
                                // shows "8". The likeNum field itself is left unchanged.
                                paise.setText(likeNum + 1 + "");
                                ToastUtils.showToast(FreeMusicDetailsActivity.this,
                                        getResources().getString(
                                                R.string.paise_success));
                            }
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            paise.setSelected(false);
                            ToastUtils.showToast(FreeMusicDetailsActivity.this,
                                    getResources().getString(
                                            R.string.paise_fail));
                        }
                    });
        }
    }

    /**
     * initView runs first so that detailTitle is set before initdispose decides whether the
     * document button is visible.
     */
    @Override
    public void initIntent() {
        initView();
        shareUtils = new ShareUtils(this);
        iapp = AppContext.getInstance();
        resourceManagement = new ResourceManagement(iapp.GetApp());
        windowUtils = WindowUtils.getWindowUtils(this);
        windowView = Utils.getWindowView(this);
        // The window view is asked to register, and its receiver is pointed at this activity so
        // that change() gets the network events. onDestroy hands the receiver back.
        if (windowView != null) {
            windowView.reqister();
            windowView.receiver.setNetworkChangeListener(this);
            windowView.playPro = 0;
        }
        musicService = windowUtils.musicService;
        courseId = getIntent().getStringExtra("courseId");
        courseTitle = getIntent().getStringExtra("courseTitle");
        fileSize = getIntent().getIntExtra("fileSize", 0);
        chapterId = getIntent().getStringExtra("chapterId");
        lowPath = getIntent().getStringExtra("lowPath");
        coursePic = getIntent().getStringExtra("coursePic");
        courseLength = getIntent().getStringExtra("courseLength");
        teachId = getIntent().getStringExtra("teachId");
        isBuy = getIntent().getBooleanExtra("isBuy", false);
        isshowdirectory = getIntent().getBooleanExtra("isshowdirectory", false);
        isCollect = getIntent().getBooleanExtra("isCollect", false);
        shareTitle = getIntent().getStringExtra("shareTitle");
        shareId = getIntent().getStringExtra("shareId");
        // onlyshare defaults to true when the extra is absent, while the other boolean extras
        // default to false.
        onlyshare = getIntent().getBooleanExtra("onlyshare", true);
        type = getIntent().getIntExtra("type", -1);
        listCover = getIntent().getStringExtra("listCover");
        // The static ids on WindowUtils are updated only when both ids are present, so a partial
        // intent leaves the previous chapter in place.
        if (StringUtils.notBlank(courseId) && StringUtils.notBlank(chapterId)) {
            WindowUtils.courseId = courseId;
            WindowUtils.chapterId = chapterId;
        }
        // Integer.parseInt requires courseId to be a decimal integer string; otherwise it throws
        // NumberFormatException here.
        AppContext.getInstance().freeposition = Integer.parseInt(courseId);
        // No video is drawn. The callback registered below is what triggers initMusic once the
        // surface exists, because uri is still null at that point.
        surfaceview.setBackgroundColor(Color.WHITE);
        holder = surfaceview.getHolder();
        holder.setFormat(PixelFormat.TRANSLUCENT);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.addCallback(this);
        initdispose();
    }

    /**
     * Applies the intent-driven UI: header icon, directory and document visibility, title, cover
     * image and size. getRunOn calls it again after a chapter switch.
     */
    public void initdispose() {
        if (!onlyshare) {
            headerLayout.setRightImage(com.coobar.base.R.drawable.collection);
        } else {
            headerLayout.setRightImage(R.drawable.mine_share);
        }
        if (isshowdirectory) {
            catalog.setVisibility(View.VISIBLE);
        } else {
            catalog.setVisibility(View.GONE);
        }
        if (StringUtils.notBlank(detailTitle)) {
            document.setVisibility(View.VISIBLE);
        } else {
            document.setVisibility(View.GONE);
        }
        if (StringUtils.notBlank(courseTitle))
            course_title.setText(courseTitle);
        if (StringUtils.notBlank(listCover)) {
            // Cover paths that do not start with "http" are treated as relative and prefixed with
            // the image base URL.
            if (listCover.startsWith("http")) {
                ImageLoader.getInstance().displayImage(listCover, cover_image);
            } else {
                ImageLoader.getInstance().displayImage(
                        UrlConfig.Image_Url_Prefix + listCover, cover_image);
            }
        }
        // For type 1 the cover is half the screen wide and 1.3 times as tall; on a 1080 px screen
        // that is 540 by 702. Other types get a square 60 percent of the width, for example 648 by
        // 648.
        if (type == 1) {
            ViewGroup.LayoutParams lp = cover.getLayoutParams();
            lp.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.5);
            lp.height = (int) (lp.width*1.3);
        }else{
            ViewGroup.LayoutParams lp = cover.getLayoutParams();
            lp.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.6);
            lp.height = lp.width;
        }
    }

    /**
     * Three cases are handled. An empty path shows an error and closes the screen. A path with no
     * "http" prefix and no "/" (for example "abc123") is resolved through parseUrlAddress, which
     * calls back here with the real URL. Anything else is parsed and opened directly.
     */
    private void InitVideoPlayUrl(final String url) {
        if (StringUtils.isEmpty(url)) {
            ToastUtils.showToast(FreeMusicDetailsActivity.this, "视频地址错误！");
            finish();
        } else if (!url.startsWith("http") && !url.contains("/")) {
            parseUrlAddress(url, true);
        } else {
            uri = Uri.parse(url);
            openview();
        }
    }

    public void setPlayDialog() {
        // The prompt appears only when the formatted size is non-blank. Button 1 leaves consent
        // off. Button 2 stores consent in windowView.isflowplay, which netDialog reads, sets
        // allowplay and reloads through initMusic. Either button closes the prompt.
        fileS = FileUtils.formatFileSize(fileSize);
        if (StringUtils.notBlank(fileS)) {
            playDialog = DialogUtils.showDeleteDialog(
                    FreeMusicDetailsActivity.this, "播放将耗费" + fileS + "流量,是否继续播放",
                    "取消", "继续播放", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case com.coobar.base.R.id.iknow_alert_dialog_button1:
                                    windowView.isflowplay = false;
                                    break;
                                case com.coobar.base.R.id.iknow_alert_dialog_button2:
                                    windowView.isflowplay = true;
                                    allowplay = true;
                                    initMusic();
                                    break;
                                default:
                                    break;
                            }
                            if (playDialog != null) {
                                playDialog.dismiss();
                            }
                        }
                    });
            if (playDialog != null && !playDialog.isShowing()) {
                playDialog.show();
            }
        }
    }

    /**
     * netDialog runs first and may stop the player and show the data-usage prompt instead. In that
     * case nothing is initialised.
     */
    public void openview() {
        if (!netDialog()) {
            return;
        }
        if (!isDestroy) {
            if (windowView != null && musicService != null && uri != null) {
                // Switching to another low path resets the saved position to 0. When the player
                // was stopped for the prompt (isstop), the position is kept so that playback can
                // continue from it after consent.
                if (!isstop&&lowPath!=null&&!lowPath.equals(windowView.lowPath)) {
                    windowView.currage = 0;
                }
                musicService.init(uri);
                // Both listeners are attached after init, so this screen's completion and prepared
                // handlers drive the player that init leaves in place.
                musicService.player.setOnCompletionListener(completion);
                musicService.player.setOnPreparedListener(prepareListener);
                windowView.lowPath = lowPath;
            }
        }
        // When the player is already playing, start() is used only to refresh the duration, the
        // progress loop and the pause icon.
        if (musicService.player.isPlaying()) {
            start();
        }
    }

    /**
     * The chapter ids are copied to the window view before pausing, so it knows which chapter it
     * holds. The button then shows the play icon.
     */
    public void pause() {
        if (windowView != null && StringUtils.notBlank(courseId)
                && StringUtils.notBlank(chapterId)) {
            windowView.courseId = courseId;
            windowView.chapterId = chapterId;
        }
        windowView.pause();
        mediacontroller_play_pause.setBackground(getResources().getDrawable(
                R.drawable.auto_play));
    }

    /**
     * The duration and total time are read only when the player is prepared. The progress runnable
     * is removed before it is posted again, so two update loops never run at once.
     */
    public void start() {
        isstop = false;
        iscomption = false;
        if (windowView != null && StringUtils.notBlank(courseId)
                && StringUtils.notBlank(chapterId)) {
            windowView.courseId = courseId;
            windowView.chapterId = chapterId;
        }
        windowView.start();
        if (mediacontroller_time_total != null && windowView.isprepare) {
            seekbar.setMax(musicService.player.getDuration());
            mediacontroller_time_total.setText(generateTime(musicService.player
                    .getDuration()));
        }

        if (musicService.player.isPlaying() && mhandler != null
                && runnable != null) {
            mhandler.removeCallbacks(runnable);
            mhandler.post(runnable);
        }
        mediacontroller_play_pause.setBackground(getResources().getDrawable(
                R.drawable.auto_pause));
    }

    /**
     * Resumes when playback has neither completed nor been stopped for the prompt and the player
     * is prepared. Otherwise it reopens the known uri when the window view has a low path, and
     * failing that reloads through initMusic.
     */
    public void networktype() {
        if (!iscomption && !isstop && (windowView == null || windowView.isprepare)) {
            if (netDialog()) {
                start();
            }
        } else {
            if (uri != null && windowView.lowPath != null) {
                openview();
            } else {
                allowplay = true;
                initMusic();
            }
        }
    }

    /**
     * Resolves a resource id into a play URL. isStart true takes the URL to InitVideoPlayUrl, and
     * false takes it to onResumePlay with currPosition. Both outcomes are posted with
     * runOnUiThread before they touch views or the player.
     */
    private void parseUrlAddress(String videoUrl, final boolean isStart) {
        resourceManagement.GetOnlinePlayUrl(videoUrl, new JsonDataListener() {
            @Override
            public void onReceiveData(JSONObject json) {
                try {
                    // Only code 200 is acted on; any other response or a JSONException shows a
                    // message.
                    if (json != null && json.getInt("code") == 200) {
                        final String url = json.getString("data");
                        Logger.e("TAG", "播放地址：" + url);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isStart) {
                                    InitVideoPlayUrl(url);
                                } else {
                                    onResumePlay(url, currPosition);
                                }
                            }
                        });
                        // The return skips the error toast below, which runs for a non-200 code, a
                        // null JSON object or a JSONException.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(FreeMusicDetailsActivity.this, "视频地址错误！");
                    }
                });
            }
        });
    }

    /**
     * Sets the data source on the existing service player, seeks to the currPosition field cast to
     * int and starts. Any of the four caught exceptions is only printed, so playback silently does
     * not begin.
     */
    private void onResumePlay(String url, long position) {
        try {
            uri = Uri.parse(url);
            musicService.player.setDataSource(getApplicationContext(), uri);
            musicService.player.seekTo((int) currPosition);
            start();
        } catch (IllegalArgumentException | SecurityException
                | IllegalStateException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 快进
     */
    public void forWard() {
        // Needs a prepared player. The target goes into windowView.currage and networktype is
        // called; no seekTo happens here. At position 30000 of 200000 the target is 45000; at
        // 100000 of 110000 the remaining 10000 is at most 15000, so the target is the duration,
        // 110000.
        if (musicService != null && musicService.player != null && windowView != null && windowView.isprepare) {
            int position = musicService.player.getCurrentPosition();
            int duration = musicService.player.getDuration();
            if (duration - position > 15000) {
                windowView.currage = position + 15000;
            } else {
                windowView.currage = duration;
            }
            networktype();
        }
    }

    /**
     * 快退
     */
    public void backWard() {
        // Works like forWard but clamps at zero. For example, 40000 becomes 25000 and 12000
        // becomes 0.
        if (musicService != null && musicService.player != null && windowView != null && windowView.isprepare) {
            int position = musicService.player.getCurrentPosition();
            if (position > 15000) {
                windowView.currage = position - 15000;
            } else {
                windowView.currage = 0;
            }
            networktype();
        }
    }

    @Override
    public void onClick(View v) {
        // Skips and play/pause check only for a connection here. The network type is checked
        // later, inside networktype and netDialog.
        switch (v.getId()) {
            case R.id.auto_out:// 快退
                if (NetUtils.isConnected(this)) {
                    backWard();
                } else {
                    ToastUtils.showToast(this,
                            "当前无网络，请检查手机设置");
                }
                break;
            case R.id.mediacontroller_play_pause:
                if (NetUtils.isConnected(this)) {
                    // A playing player is paused. In every other case networktype decides between
                    // resuming and reloading.
                    if (musicService != null && musicService.player != null
                            && musicService.player.isPlaying()) {
                        pause();
                    } else {
                        networktype();
                    }
                } else {
                    ToastUtils.showToast(this,
                            "当前无网络，请检查手机设置");
                }
                break;
            case R.id.auto_in:// 快进
                if (NetUtils.isConnected(this)) {
                    forWard();
                } else {
                    ToastUtils.showToast(this,
                            "当前无网络，请检查手机设置");
                }
                break;
            case R.id.catalog:// 目录
                chooseCameraDialog(this);
                break;
            case R.id.document:
                Intent documentintent = new Intent(this,
                        DocumentActivity.class);
                documentintent.putExtra("detailTitle", detailTitle);
                startActivity(documentintent);
                break;
            // A user who is not signed in, or has a blank id, is sent to the login screen with TAG
            // 1. A signed-in user must also have bought the course and pass Utils.toLogin before
            // the message dialog opens.
            case R.id.column_course_details_message_edit:// 留言
                if (AppContext.getInstance().getUserInfo() == null
                        || !StringUtils.notBlank(AppContext.getInstance().getUserInfo().getId())) {// 非登录状态
                    Intent intent = new Intent(context, UserLogin2Activity.class);
                    intent.putExtra("TAG", 1);
                    context.startActivity(intent);
                } else {
                    if (isBuy) {// 购买后能留言
                        if (Utils.toLogin(this)) {
                            writeMessage();
                        }
                    } else {
                        ToastUtils.showToast(this, "购买后可留言");
                    }
                }
                break;
            case R.id.column_course_details_message_text:
                Intent intent = new Intent(this, MessageActivity.class);
                intent.putExtra("courseId", courseId);
                intent.putExtra("chapterId", chapterId);
                intent.putExtra("teachId", teachId);
                intent.putExtra("isBuy", isBuy);
                startActivity(intent);
                break;
            case R.id.mmusic_paise:
                // A like is sent only when the view is not already selected and Utils.toLogin
                // returns true.
                if (!paise.isSelected() && Utils.toLogin(this)) {
                    courseLike(AppContext.getInstance().getUserInfo().getId(),
                            courseId, chapterId);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The message count is fetched here and again in every onResume.
     */
    @Override
    public void initData() {
        userInfo = AppContext.getInstance().getUserInfo();
        getMessageNum(courseId, chapterId);
    }

    private void initView() {
        detailTitle = getIntent().getStringExtra(BUNDLE_KEY_TYPE);
        webViewUtils = new WebViewUtils();
    }

    /**
     * Counts and the like state are refreshed on each return, for example after MessageActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getMessageNum(courseId, chapterId);
        // The like state is only checked when a signed-in user with an id is present.
        if (AppContext.getInstance().getUserInfo() != null
                && StringUtils.notBlank(AppContext.getInstance().getUserInfo()
                .getId())) {
            whetherLike();
        }
        // When the service holds a uri but the window view is not started, the screen is put into
        // its paused look and the window view is paused too.
        if (musicService != null && musicService.uri != null
                && !windowView.isstart) {
            pause();
        }
        // The preference is re-read each time, so a settings change applies to the next netDialog
        // or change() call.
        boolPreferences = Preference.getBoolPreferences(this, "setting_look",
                false);
    }

    /**
     * 获取用户是否收藏了该课程
     */
    public void getUserCollection() {
        // Only a signed-in user with a connection asks the server. In every case, shareUtils
        // receives the current isCollect value.
        if (NetUtils.isConnected(FreeMusicDetailsActivity.this)
                && AppContext.getInstance().getUserInfo() != null
                && StringUtils.notBlank(AppContext.getInstance().getUserInfo()
                .getId())) {
            ZhiApi.isFavUser(AppContext.getInstance().getUserInfo().getId(),
                    courseId, new JsonResponseCallback<BizResult>() {
                        @Override
                        public void onSuccess(int statusCode, BizResult body) {
                            // State 1 with code 1 means collected, and state 1 with code 0 means
                            // not collected. Any other answer keeps the previous value.
                            if (body.getState() == 1 && body.getExcuCode() == 1) {
                                isCollect = true;
                            } else if (body.getState() == 1
                                    && body.getExcuCode() == 0) {
                                isCollect = false;
                            }
                            // When onlyshare is false, the data is passed without a chapter id and
                            // with 1. Otherwise the chapter id is passed with -1.
                            if (!onlyshare) {
                                shareUtils.setData(isCollect, shareId, courseId,
                                        null, 1, type,
                                        shareTitle);
                            } else {
                                shareUtils
                                        .setData(isCollect, shareId, courseId,
                                                chapterId,
                                                -1,
                                                type, shareTitle);
                            }
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            if (!onlyshare) {
                                shareUtils.setData(isCollect, shareId, courseId,
                                        null, 1, type,
                                        shareTitle);
                            } else {
                                shareUtils
                                        .setData(isCollect, shareId, courseId,
                                                chapterId,
                                                -1,
                                                type, shareTitle);
                            }
                        }
                    });
        } else {
            if (!onlyshare) {
                shareUtils.setData(isCollect, shareId, courseId, null,
                        1, type, shareTitle);
            } else {
                shareUtils.setData(isCollect, shareId, courseId, chapterId,
                        -1, type, shareTitle);
            }
        }
    }

    /**
     * Refreshes the header, cover, title, counts and like state on the UI thread after a chapter
     * switch. A blank title skips all of it.
     */
    public void getRunOn(final String title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (StringUtils.notBlank(title)) {
                    initdispose();
                    getMessageNum(courseId, chapterId);
                    whetherLike();
                }
            }
        });
    }

    /**
     * Builds a full-width directory dialog whose content is two thirds of the screen height (1280
     * px on a 1920 px screen), placed at y equal to the screen height, with animation. Outside
     * touches do not dismiss it, and the first page is requested at once.
     */
    public void chooseCameraDialog(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(
                R.layout.dialog_choose_video, null);
        dialog = new Dialog(activity, R.style.Theme_Light_FullScreenDialogAct);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getWindowManager().getDefaultDisplay().getHeight() * 2 / 3));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        listview = (ListView) view.findViewById(R.id.listview);
        getData();
        Button button_cancel = (Button) view.findViewById(R.id.button_cancel);
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        // Loads the next page when the footer is the last visible row, no request is in flight and
        // the adapter state is 1 or 5.
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (listview.getChildCount() == 0) {
                    return;
                }
                if (mState == STATE_LOADMORE) {
                    return;
                }
                boolean scrollEnd = false;
                try {
                    // Any exception, such as a null adapter before the first page arrives, leaves
                    // scrollEnd false, so nothing loads.
                    if (view.getPositionForView(adapter.getFooterView()) == view
                            .getLastVisiblePosition())
                        scrollEnd = true;
                } catch (Exception e) {
                }
                if (mState == STATE_NONE
                        && scrollEnd
                        && (adapter.getState() == 1 || adapter.getState() == 5)) {
                    mState = STATE_LOADMORE;
                    // The page advances before the request. resetLoadMore undoes the step when the
                    // request fails or returns nothing usable.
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
        // Closing the dialog resets paging and drops the adapter, so the next open starts at page
        // 1 with a fresh adapter and fresh buy/free flags.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mCurrentPage = 1;
                if (adapter != null) {
                    adapter.clear();
                    adapter = null;
                }
                mState = STATE_NONE;
                adapterState = 0;
            }
        });
    }



    /**
     * Undoes an optimistic page step only while a load-more is pending. For example, a failed
     * request for page 3 goes back to 2, so the next scroll asks for 3 again. After a successful
     * page mState is already STATE_NONE, so nothing changes.
     */
    private void resetLoadMore() {
        if (mState == STATE_LOADMORE) {
            mCurrentPage -= 1;
            mState = STATE_NONE;
        }
    }

    public void getData() {
        // Offline calls undo any pending page step and return.
        if (!NetUtils.isConnected(context)) {
            resetLoadMore();
            return;
        }

        if(AppContext.getInstance().getUserInfo()!=null&&StringUtils.notBlank(AppContext.getInstance().getUserInfo().getId())){
            // userId is null for a signed-out user or one with a blank id. The directory is
            // requested either way.
            userId = AppContext.getInstance().getUserInfo().getId();
        }else{
            userId = null;
        }

        ZhiApi.courseInformation(userId, courseId, 5,
                "asc", mCurrentPage, pageSize,
                new JsonResponseCallback<BizResult>() {
                    @Override
                    public void onSuccess(int statusCode, BizResult body) {
                        if (body.getState() == 1 && body.getExcuCode() == 1
                                && !body.getData().equals("false")) {
                            // fastjson maps the data onto CourseModel. isBuy comes from the
                            // cover's isBuy string through Boolean.valueOf, which is true only for
                            // "true" in any letter case.
                            CourseModel courseModel = JSON.parseObject(
                                    body.getData(), CourseModel.class);
                            if (courseModel != null) {
                                isBuy = Boolean.valueOf(courseModel
                                        .getCourseCover().getIsBuy());
                                ArrayList<CourseModel.CourseCatalog> courseCatalog = courseModel
                                        .getCourseCatalog();
                                if (courseCatalog != null) {
                                    // The adapter is created once per dialog opening. The free and
                                    // buy flags are applied only at that point, not on later
                                    // pages.
                                    if (adapter == null) {
                                        adapter = new DirectoryAdapter(context);
                                        adapter.setIscoursefree(courseModel
                                                .getCourseCover().getIsFree());
                                        listview.setAdapter(adapter);
                                        adapter.setBuy(isBuy);
                                    }
                                    // With pageSize 6, an empty first page gives state 0. A page
                                    // of 4 items, or an empty later page, gives 2, the last page.
                                    // A full page of 6 gives 1, so more can load.
                                    if (mCurrentPage == 1
                                            && courseCatalog.size() == 0) {
                                        adapterState = 0;
                                    } else if (courseCatalog.size() == 0
                                            || courseCatalog.size() < pageSize) {
                                        adapterState = 2;
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        adapterState = 1;
                                    }
                                    adapter.setState(adapterState);
                                    adapter.addData(courseCatalog);
                                    mState = STATE_NONE;
                                    // The click listener is installed again after every page and
                                    // captures that page's courseModel.
                                    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        private String titleStr;
                                        private String order;
                                        @Override
                                        public void onItemClick(
                                                AdapterView<?> parent,
                                                View view, int position, long id) {
                                            // Positions past the data, such as the footer row, are
                                            // ignored.
                                            if (position < adapter.getDataSize()) {
                                                CourseModel.CourseCatalog catalog = (CourseModel.CourseCatalog) adapter
                                                        .getData().get(position);
                                                CourseModel.CourseCatalog.CatalogNode classNode = catalog
                                                        .getNode();
                                                ClickClass cl = new ClickClass(
                                                        context);
                                                // Because && binds tighter than ||, an entry opens
                                                // when it is free ("1"), when the course is bought,
                                                // or when the course cover says the whole course is
                                                // free. Otherwise a message is shown.
                                                if (catalog.getIsFree()
                                                        .equals("1")
                                                        || isBuy
                                                        || courseModel != null
                                                        && courseModel
                                                        .getCourseCover() != null
                                                        && Boolean
                                                        .valueOf(courseModel
                                                                .getCourseCover()
                                                                .getIsFree())) {
                                                    isDestroy =false;
                                                    titleStr = classNode != null ? classNode.getTitle() : null;
                                                    listCover = catalog.getListCover();
                                                    if (classNode != null) {
                                                        // Icon type "2" plays in this screen. Any other type
                                                        // goes through ClickClass.data and this screen
                                                        // finishes.
                                                        if (classNode.getIcontype()
                                                                .equals("2")) {// 音频
                                                            if (musicService.player != null
                                                                    && StringUtils
                                                                    .notBlank(classNode
                                                                            .getCourseLowPath())) {
                                                                courseTitle = catalog.getTitle();
                                                                courseLength = classNode.getCourseTime();
                                                                detailTitle = classNode.getDetailTitle();
                                                                WindowUtils windowUtils = WindowUtils
                                                                        .getWindowUtils(AppContext
                                                                                .getInstance());
                                                                if (windowUtils != null) {
                                                                    WindowView windowView = Utils
                                                                            .getWindowView(context);
                                                                    // When the window view holds a chapter, its ids go
                                                                    // to ClickClass.setMusicPlay with 2, and playPro is
                                                                    // set to 2 before the switch.
                                                                    if (windowView != null
                                                                            && StringUtils.notBlank(windowView.courseId)
                                                                            && StringUtils.notBlank(windowView.chapterId)) {
                                                                        String course = windowView.courseId;
                                                                        String chapter = windowView.chapterId;
                                                                        windowView.playPro = 2;
                                                                        cl.setMusicPlay(
                                                                                2,
                                                                                course,
                                                                                chapter,
                                                                                WindowUtils
                                                                                        .getWindowUtils(AppContext
                                                                                                .getInstance()),
                                                                                null);
                                                                    }
                                                                }

                                                                // Picking the chapter that is already loaded just
                                                                // closes the dialog. Otherwise the player stops, and
                                                                // consent is cleared so that the new chapter is
                                                                // prompted again on network state 1. The new ids,
                                                                // size and path are then loaded, and the header is
                                                                // refreshed.
                                                                if (StringUtils.notBlank(lowPath) && lowPath.equals(classNode.getCourseLowPath())) {
                                                                    dialog.dismiss();
                                                                } else {
                                                                    musicService.player.stop();
                                                                    windowView.isflowplay = false;
                                                                    chapterId = catalog.getId() + "";
                                                                    fileSize = Integer.parseInt(classNode.getFileSize());
                                                                    lowPath = classNode.getCourseLowPath();
                                                                    allowplay = true;
                                                                    initMusic();
                                                                    getRunOn(catalog.getTitle());
                                                                }
                                                            }
                                                            // Runs for every audio pick, including one with a
                                                            // blank path or no player.
                                                            dialog.dismiss();
                                                        } else {
                                                            // openwindow saves the current chapter to the window
                                                            // view before ClickClass takes over. The screen
                                                            // finishes only if the dialog is still showing.
                                                            openwindow();
                                                            cl.setMusicPlay(0, courseId, catalog.getId() + "", windowUtils, null);
                                                            cl.data(type, onlyshare, isshowdirectory,
                                                                    course_title,
                                                                    classNode.getCourseHighPath(),
                                                                    classNode.getCourseMediumPath(),
                                                                    classNode.getCourseLowPath(),
                                                                    Integer.parseInt(classNode.getIcontype()),
                                                                    classNode.getTitle(),
                                                                    classNode.getCoursePath(),
                                                                    Integer.parseInt(courseId),
                                                                    Integer.parseInt(catalog.getId()),
                                                                    classNode.getDetailTitle(),
                                                                    catalog.getTitle(),
                                                                    classNode.getCourseTime(),
                                                                    coursePic,
                                                                    isBuy,
                                                                    teachId,
                                                                    Integer.parseInt(classNode.getFileSize()),
                                                                    isCollect,
                                                                    shareTitle, shareId,
                                                                    catalog.getListCover());
                                                            if (dialog != null && dialog.isShowing()) {
                                                                dialog.dismiss();
                                                                finish();
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    ToastUtils.showToast(
                                                            context,
                                                            context.getResources()
                                                                    .getString(
                                                                            R.string.string_course_next));
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        }
                        resetLoadMore();
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        resetLoadMore();
                    }
                });
    }

    /**
     * The network state is stored on the window view first, so that netDialog calls made from here
     * see it.
     */
    @Override
    public void change(int state) {
        windowView.networkState = state;
        // On state 1 without the preference or consent, the current playing state is remembered as
        // allowplay (when prepared). Playback that is running or has a position is paused and
        // stopped, isstop is set, and the prompt is shown unless it is already visible.
        if (state == 1 && !boolPreferences && !windowView.isflowplay) {
            if (musicService != null && musicService.player != null) {
                if (windowView.isprepare) {
                    allowplay = musicService.player.isPlaying();
                }
                if (musicService.player.isPlaying() || windowView.currage > 0) {
                    pause();
                    musicService.player.stop();
                    isstop = true;
                }
            }
            if (playDialog != null && !playDialog.isShowing() || playDialog == null) {
                setPlayDialog();
            }
        } else if (state == 2) {
            if (playDialog != null && playDialog.isShowing()) {
                playDialog.dismiss();
            }
            initMusic();
        }
        // State -1 only pauses; the player is not stopped, so the position is kept.
        if (state == -1) {
            pause();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    /**
     * The load starts only while no uri has been resolved, so recreating the surface does not
     * reload.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (uri == null) {
            initMusic();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // From here on, openview skips initialising the player until a directory pick clears the
        // flag.
        isDestroy =true;
    }

    /**
     * 格式化播放时间
     */
    public String generateTime(long time) {

        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes,
                seconds) : String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * Created while the activity is constructed, on the main thread, so the posted runnable
     * updates views on the UI thread.
     */
    private Handler mhandler = new Handler() {
    };

    /**
     * Moves the seek bar, whose max is the duration in milliseconds, and the time label once a
     * second. It posts itself again only while the player is playing, so start() has to post it
     * after each resume.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (musicService != null && musicService.player != null) {
                seekbar.setProgress(musicService.player.getCurrentPosition());
                mediacontroller_time_current.setText(generateTime(musicService.player
                        .getCurrentPosition()));
                if (musicService.player.isPlaying()) {
                    mhandler.postDelayed(runnable, 1000);
                }
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        windowUtils.isShown = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending ticks are removed before both are nulled. The null checks in the completion
        // listener and in start() then skip them.
        if (mhandler != null) {
            mhandler.removeCallbacks(runnable);
            runnable = null;
            mhandler = null;
        }
        // The shared receiver goes back to the window view, which registered it, unless a newer
        // screen has taken it over.
        if (windowView != null && windowView.receiver.getNetworkChangeListener() == this) {
            windowView.receiver.setNetworkChangeListener(windowView);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Only user drags seek the player, and only when it is prepared and not stopped for the
        // prompt. Updates from the runnable arrive with fromUser false.
        if (musicService != null && musicService.player != null && fromUser
                && !isstop && windowView.isprepare) {
            musicService.player.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Pausing also ends the runnable's rescheduling, since it reposts only while playing, so
        // the thumb is not moved under the finger.
        if (musicService != null && musicService.player != null
                && musicService.player.isPlaying()) {
            pause();
        }

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The drop point is stored in windowView.currage (when prepared), and networktype then
        // resumes or reloads.
        int progress = seekBar.getProgress();
        if (musicService != null && musicService.player != null) {
            if (windowView.isprepare) {
                windowView.currage = progress;
            }
            seekBar.setProgress(progress);
            networktype();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key saves the chapter to the window view, finishes and consumes the event, so
        // the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            openwindow();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * When this screen never resolved a uri, the window view's uri is used. The chapter, share and
     * cover data are then passed to setData.
     */
    public void openwindow() {
        if (uri == null) {
            uri = Utils.getWindowView(this).uri;
        }
        Utils.getWindowView(this).setData(coursePic, type, courseTitle,
                courseLength, uri, null, lowPath, courseId, chapterId, null,
                isBuy, null, teachId, detailTitle, fileSize, onlyshare, isCollect, shareTitle,
                courseId, isshowdirectory, listCover);
    }

    /**
     * 发布留言
     */
    public void writeMessage() {
        // Checks the connection and then the purchase again, because this can be reached without
        // going through onClick's checks.
        if (NetUtils.isConnected(this)) {
            if (isBuy) {
                message = DialogUtil.writeMessage(this, 0,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.write_send:

                                        // The send button posts the dialog's shared edit text as
                                        // type 1 with parent 0. Any click in the dialog closes it.
                                        pushMsg(1,
                                                DialogUtil.edit.getText().toString(), 0);
                                        break;
                                    default:
                                        break;
                                }
                                if (message != null && message.isShowing()) {
                                    message.dismiss();
                                }
                            }
                        });
                if (message != null && !message.isShowing()) {
                    message.show();
                }
            } else {
                ToastUtils.showToast(this, "购买后可留言");
            }
        } else {
            ToastUtils.showToast(this, "当前无网络，请检查手机设置");
        }
    }

    /**
     * Requires a signed-in user, because the user id is read without a check. On success the count
     * is raised by one on the UI thread without fetching again.
     */
    public void pushMsg(int type, String content, int parentId) {
        ZhiApi.publishMsg(null, AppContext.getInstance().getUserInfo().getId(),
                courseId, chapterId, content, type, parentId,
                new JsonResponseCallback<BizResult>() {
                    @Override
                    public void onSuccess(int statusCode, BizResult body) {
                        if (body != null && body.isState() == 1
                                && body.getExcuCode() == 1) {
                            ToastUtils.showToast(FreeMusicDetailsActivity.this, "发布成功");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    count++;
                                    column_course_details_message_text.setText(count
                                            + "");
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                    }
                });
    }


    /**
     * Does nothing without a low path, service or player. The completion listener is attached
     * again before any branch.
     */
    public void initMusic() {
        if (StringUtils.notBlank(lowPath)&&musicService!=null&&musicService.player!=null) {
            musicService.player.setOnCompletionListener(completion);
            // For the chapter the window view already holds: while it plays, openview reattaches
            // listeners and refreshes the UI. When it is paused with a saved position and a
            // service uri, the duration is shown and one tick posted, then it pauses, keeping its
            // place without reloading. Otherwise the URL is resolved again.
            if (lowPath.equals(windowView.lowPath)) {
                if (musicService.player.isPlaying()) {
                    openview();
                } else if (windowView.currage != 0 && !isstop
                        && musicService.uri != null) {
                    if (netDialog()) {
                        seekbar.setMax(musicService.player.getDuration());
                        mediacontroller_time_total.setText(generateTime(musicService.player
                                .getDuration()));
                        mhandler.post(runnable);
                        pause();
                    }
                } else {
                    InitVideoPlayUrl(lowPath);
                }
            } else {
                // A different chapter always starts from position 0 and resolves its URL.
                windowView.currage = 0;
                InitVideoPlayUrl(lowPath);
            }
        }
    }

    /**
     * Returns true for state 2, or for state 1 when either the preference or the prompt consent
     * allows it. State 1 without either stops any playback, sets isstop, shows the prompt and
     * returns false. State -1 shows a no-network message, and any other state returns false
     * without one.
     */
    public boolean netDialog() {
        if (windowView.networkState == 1 && !boolPreferences
                && !windowView.isflowplay) {
            if (musicService != null && musicService.player != null
                    && musicService.uri != null) {
                pause();
                if (musicService.player.isPlaying() || windowView.currage > 0) {
                    musicService.player.stop();
                    isstop = true;
                }
            }
            // The prompt is rebuilt only when it is absent or not showing, so a visible prompt is
            // never stacked.
            if (playDialog != null && !playDialog.isShowing() || playDialog == null) {
                setPlayDialog();
            }
            return false;
        } else if (windowView.networkState == 2 || (windowView.networkState == 1
                && !boolPreferences && windowView.isflowplay) || (windowView.networkState == 1 && boolPreferences)) {
            return true;
        } else if (windowView.networkState == -1) {
            ToastUtils.showToast(this, "当前无网络，请检查手机设置");
            return false;
        }
        return false;
    }
}
