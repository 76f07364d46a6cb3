/*
 * Robolectric tests of the course detail screen and the screens it leads to. They cover the
 * catalogue, video and audio players with the mini player, downloads, messages with voice replies,
 * collect and share, and buying or gifting through a payment hook. start() resets the player
 * singletons, runs the splash screen and registers fake media before each test. openCourse, page,
 * catalogue and openRow then drive the detail screen, while show keeps the last screen's
 * controller in the static field shown so that focus() and later steps can reach it. Assertions
 * read the views and the rows kept in api.store().
 */
package com.example.zhijing.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import cn.jalletec.paas.resource.ResourceManagement;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTaskHook;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.zhijing.app.detail.ImageLoadActivity;
import com.example.zhijing.app.fragment.details.CourseDetailssActivity;
import com.example.zhijing.app.fragment.details.fragment.DirectoryFragment;
import com.example.zhijing.app.fragment.details.fragment.PresentationFragment;
import com.example.zhijing.app.fragment.details.model.CourseModel;
import com.example.zhijing.app.fragment.details.DocumentActivity;
import com.example.zhijing.app.fragment.details.FreeMusicDetailsActivity;
import com.example.zhijing.app.fragment.details.MessageActivity;
import com.example.zhijing.app.fragment.details.FreeVideoDetailsActivity;
import com.example.zhijing.app.search.DialogActivity;
import com.example.zhijing.app.ui.SplashActivity;
import com.example.zhijing.app.ui.user.UserOrderActivity;
import com.example.zhijing.app.utils.Utils;
import com.example.zhijing.app.utils.WindowUtils;
import com.example.zhijing.app.ui.UserLogin2Activity;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.http.BaseUrlConfig;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.design.base.RecycleBaseAdapter;
import com.seldeno.mayi.utils.Preference;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/** The course detail, its chapters, messages, collect and share, buy and gift. */
public class CourseJobsTest extends AppTest {

    /** The app's start (SplashActivity), and the device's part: what each address decodes to. */
    @Before
    public void start() throws Exception {
        // each test is a new process: the player singletons of the last one are gone
        for (Class<?> c : new Class<?>[]{Utils.class, WindowUtils.class}) {
            // Only static fields whose declared type is exactly WindowView or WindowUtils are
            // cleared. set(null, null) works because these fields are static; a non-static one
            // would throw.
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (f.getType() == WindowView.class || f.getType() == WindowUtils.class) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // The splash screen's setup runs first, so whatever start-up it performs is done before
        // AppContext.getInstance() is used below.
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppContext app = AppContext.getInstance();
        Preference.saveBoolPreferences(app, "setting_look", true); // the user's setting: play on mobile data
        for (String file : new String[]{"lesson.mp4", "lesson.mp3"}) {
            // Each file is registered with a 60000 ms duration and no preparation delay. That is
            // why the players' total time reads "01:00" in the tests below.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(BaseUrlConfig.baseSAASUrl + "/course/" + file),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }

    /** Opens a screen as the device shows it: created, resumed and holding the window's focus. */
    static <T extends android.app.Activity> T show(Class<T> type, Intent intent) {
        // The controller is kept in shown; the next call to show overwrites it.
        shown = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
        return type.cast(shown.get());
    }

    /**
     * The controller of the screen most recently opened by show. It is shared by focus(), by the
     * close in the metered-network test and by the zero-price test.
     */
    static ActivityController<?> shown;

    /** The device gives the window's focus back to the last screen when its dialog has closed. */
    static void focus() {
        shown.windowFocusChanged(true);
    }

    static CourseDetailssActivity openCourse(String courseId) throws Exception {
        // Each call removes one queued intent, so the empty loop drains them all. This leaves
        // later reads of the queue with only the intents caused from here on.
        while (shadowOf(AppContext.getInstance()).getNextStartedActivity() != null) {
            // screens that earlier steps opened (the log-in opens the main screen)
        }
        Intent intent = new Intent().putExtra("courseId", courseId);
        // The course id is the only extra needed; the screen finds its own component from the
        // class.
        CourseDetailssActivity screen = show(CourseDetailssActivity.class, intent);
        TextView title = screen.findViewById(R.id.course_detailss_coursetitle);
        // A non-empty title means the course detail has loaded from the server.
        waitFor(() -> title.getText().length() > 0);
        return screen;
    }

    /**
     * Returns the first attached fragment of the given type. It throws AssertionError if there is
     * none, so a missing page fails the test at once.
     */
    static <T extends Fragment> T page(CourseDetailssActivity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static RecycleBaseAdapter catalogue(CourseDetailssActivity screen) throws Exception {
        RecyclerView rows = page(screen, DirectoryFragment.class).getView().findViewById(R.id.recycleView);
        RecycleBaseAdapter adapter = (RecycleBaseAdapter) rows.getAdapter();
        // The catalogue fills in after its request, so the adapter is only returned once it holds
        // data.
        waitFor(() -> adapter.getDataSize() > 0);
        return adapter;
    }

    @Test
    public void courseDetailShowsHeaderIntroductionAndCatalogue() throws Exception {
        CourseDetailssActivity screen = openCourse("1");
        // The price text carries a leading space before the amount.
        assertEquals(" 9.90", ((TextView) screen.findViewById(R.id.course_price)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.course_detailss_buy).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.course_detailss_give).getVisibility());
        WebView intro = page(screen, PresentationFragment.class).getView().findViewById(R.id.course_webview);
        waitFor(() -> shadowOf(intro).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(intro).getLastLoadDataWithBaseURL().data.contains("与孩子沟通"));
        RecycleBaseAdapter rows = catalogue(screen);
        // Course 1 has four chapters in ascending order. The sort click reverses them, so the
        // first id goes from "1" to "4", and the button's text changes to the reversed-order
        // label.
        assertEquals(4, rows.getDataSize());
        assertEquals("1", ((CourseModel.CourseCatalog) rows.getData().get(0)).getId());
        screen.findViewById(R.id.course_directory_sort).performClick();
        waitFor(() -> "4".equals(((CourseModel.CourseCatalog) rows.getData().get(0)).getId()));
        assertEquals("倒序", ((TextView) screen.findViewById(R.id.course_directory_sort)).getText().toString());
    }

    @Test
    public void freeCourseHidesBuyAndGive() throws Exception {
        // Course 2 is free, so both the buy and give buttons are gone.
        CourseDetailssActivity screen = openCourse("2");
        assertEquals(View.GONE, screen.findViewById(R.id.course_detailss_buy).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.course_detailss_give).getVisibility());
    }

    /** The device's part: the network state that a receiver registered for it gets once the screen runs. */
    static void networkUp() {
        // A connectivity broadcast with no network details, so receivers read the current state
        // from ConnectivityManager, as the shadowed states set in tests expect.
        AppContext.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Clicks a row of the catalogue and returns the screen it starts. */
    static Intent openRow(CourseDetailssActivity screen, int position) throws Exception {
        RecycleBaseAdapter rows = catalogue(screen);
        RecyclerView list = page(screen, DirectoryFragment.class).getView().findViewById(R.id.recycleView);
        // A RecyclerView makes view holders only in layout. Without this measure and layout pass,
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Returns null when the click started nothing, for example when it opened a dialog
        // instead.
        return shadowOf(screen).getNextStartedActivity();
    }

    static String paasUrl(String fileId) {
        // The address the player is expected to receive for a PaaS file id: the configured host
        // and port, with the id as a query parameter.
        return "http://" + BaseUrlConfig.basePAASUrl + ":" + BaseUrlConfig.basePAASPort + "/Resource/DownloadUrl?fildid=" + fileId;
    }

    static TextView text(android.app.Activity screen, int id) {
        return screen.findViewById(id);
    }

    @Test
    public void videoChapterByFileIdPlaysAndSwitchesQuality() throws Exception {
        // The chapter's video resolves through the PaaS address, so that address is registered
        // with the same 60000 ms duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(paasUrl("lesson.mp4")), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Intent next = openRow(openCourse("4"), 1);
        assertEquals(FreeVideoDetailsActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<FreeVideoDetailsActivity> controller = Robolectric.buildActivity(FreeVideoDetailsActivity.class, next).setup();
        FreeVideoDetailsActivity video = controller.get();
        SurfaceView surface = video.findViewById(R.id.surfaceview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // The fake surface never reports itself created, so every registered callback is called by
        // hand to give the player its surface.
        for (SurfaceHolder.Callback c : holder.getCallbacks()) {
            c.surfaceCreated(holder);
        }
        networkUp();
        waitFor(() -> "01:00".equals(text(video, R.id.mediacontroller_time_total).getText().toString()));
        video.findViewById(R.id.img_quality_switch).performClick();
        // Rotation is delivered as a configuration change on the same controller, so the same
        // activity instance must switch to its full-screen controls.
        Configuration landscape = new Configuration(video.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        assertEquals(View.VISIBLE, video.findViewById(R.id.full_media_relativeLayout1).getVisibility());
        video.findViewById(R.id.full_tv_quality_switch).performClick();
        // The first quality choice changes the label and reloads the stream, so the loading bar
        // shows and then hides again once preparation ends.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_video_01).performClick();
        assertEquals("标清", text(video, R.id.full_tv_quality_switch).getText().toString());
        assertEquals(View.VISIBLE, video.findViewById(R.id.probar).getVisibility());
        waitFor(() -> video.findViewById(R.id.probar).getVisibility() == View.GONE);
    }

    /** A touch on the screen at a view's centre (shifted by dx), as the device delivers it to the window. */
    static void touch(android.app.Activity screen, View view, int action, long downTime, int dx) {
        // getLocationInWindow gives window coordinates, which is what dispatchTouchEvent on the
        // activity expects.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The event time grows with dx (for example dx 400 gives downTime + 420), so a swipe's
        // moves come in time order. The x position is the view's centre shifted by dx.
        MotionEvent event = MotionEvent.obtain(downTime, downTime + 20 + dx, action,
                at[0] + view.getWidth() / 2f + dx, at[1] + view.getHeight() / 2f, 0);
        screen.dispatchTouchEvent(event);
        // Idles the main looper so the handlers posted for the touch run before the caller checks
        // the views.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void playerControlsSitInThePlayerSwipeSeeksAndTheEndOffersReplay() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(paasUrl("lesson.mp4")), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<FreeVideoDetailsActivity> controller = Robolectric.buildActivity(FreeVideoDetailsActivity.class, openRow(openCourse("4"), 1)).setup();
        FreeVideoDetailsActivity video = controller.get();
        surfaceCreated(video);
        networkUp();
        waitFor(() -> "01:00".equals(text(video, R.id.mediacontroller_time_total).getText().toString()));
        // portrait: the bottom bar lies inside the player, and replay waits for the end
        android.graphics.Rect player = new android.graphics.Rect(), bar = new android.graphics.Rect();
        video.findViewById(R.id.free_video).getGlobalVisibleRect(player);
        assertTrue(video.findViewById(R.id.mediacontroller_play_pause).getGlobalVisibleRect(bar) && player.contains(bar));
        assertTrue(video.findViewById(R.id.bt_return).isShown());
        assertTrue(!video.findViewById(R.id.img_restart).isShown());
        video.findViewById(R.id.img_quality_switch).performClick();
        Configuration landscape = new Configuration(video.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // Lets the layout changes posted for the rotation run before the visibility checks.
        idleFor(100);
        // only the full-screen bar shows
        assertTrue(video.findViewById(R.id.full_mediacontroller_play_pause).isShown());
        assertTrue(!video.findViewById(R.id.bt_return).isShown() && !video.findViewById(R.id.mediacontroller_play_pause).isShown());
        // a swipe to the right on the video moves the position on
        MediaPlayer mediaPlayer = com.example.zhijing.app.video.VideoView.videoView.mediaplay;
        int before = mediaPlayer.getCurrentPosition();
        View area = video.findViewById(R.id.rv_controller);
        long down = android.os.SystemClock.uptimeMillis();
        touch(video, area, MotionEvent.ACTION_DOWN, down, 0);
        // Ten moves of 40 px each take the finger 400 px to the right of where it went down.
        // During the swipe the seek-time label is shown.
        for (int dx = 40; dx <= 400; dx += 40) {
            touch(video, area, MotionEvent.ACTION_MOVE, down, dx);
        }
        assertTrue(video.findViewById(R.id.mvideo_time).isShown());
        touch(video, area, MotionEvent.ACTION_UP, down, 400);
        // A 400 px swipe must move the position on by at least 4000 ms.
        assertTrue(mediaPlayer.getCurrentPosition() >= before + 4000);
        // at the end, replay shows; tapping it plays again
        idleFor(60000);
        View replay = video.findViewById(R.id.img_restart);
        assertTrue(replay.isShown());
        touch(video, replay, MotionEvent.ACTION_DOWN, android.os.SystemClock.uptimeMillis(), 0);
        // This up event has a downTime 20 ms in the past, so its event time, downTime + 20, is
        // about now and follows the down event.
        touch(video, replay, MotionEvent.ACTION_UP, android.os.SystemClock.uptimeMillis() - 20, 0);
        waitFor(() -> com.example.zhijing.app.video.VideoView.videoView.mediaplay.isPlaying());
        assertTrue(!replay.isShown());
    }

    /**
     * The fake surface never reports itself created, so the screen's surface callbacks are called
     * by hand; this lets its player get a surface.
     */
    static void surfaceCreated(android.app.Activity screen) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) screen.findViewById(R.id.surfaceview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : holder.getCallbacks()) {
            c.surfaceCreated(holder);
        }
    }

    @Test
    public void videoChapterPlaysOnADeviceWithWifiOnly() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(paasUrl("lesson.mp4")), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // the device's part: a tablet on wifi that has no mobile network at all
        ConnectivityManager net = (ConnectivityManager) AppContext.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
        shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(net).setActiveNetworkInfo(wifi);
        FreeVideoDetailsActivity video = Robolectric.buildActivity(FreeVideoDetailsActivity.class, openRow(openCourse("4"), 1)).setup().get();
        surfaceCreated(video);
        networkUp();
        waitFor(() -> "01:00".equals(text(video, R.id.mediacontroller_time_total).getText().toString()));
        // On wifi alone the video must already be playing with its loading bar hidden, with no
        // prompt about mobile data.
        assertTrue(com.example.zhijing.app.video.VideoView.videoView.mediaplay.isPlaying());
        assertEquals(View.GONE, video.findViewById(R.id.probar).getVisibility());
    }

    @Test
    public void videoThatCannotBeOpenedStopsLoadingAndSaysSo() throws Exception {
        // the device's part: the player can't open the chapter's address
        ShadowMediaPlayer.addException(DataSource.toDataSource(paasUrl("lesson.mp4")), new IOException());
        FreeVideoDetailsActivity video = Robolectric.buildActivity(FreeVideoDetailsActivity.class, openRow(openCourse("4"), 1)).setup().get();
        surfaceCreated(video);
        View loading = video.findViewById(R.id.probar), play = video.findViewById(R.id.mediacontroller_play_pause);
        // The loading bar shows from creation, before the network broadcast starts the load.
        assertEquals(View.VISIBLE, loading.getVisibility());
        networkUp();
        // the address comes from the PaaS server and goes to the player, which holds the play button while it opens
        waitFor(() -> loading.getVisibility() == View.GONE || !play.isClickable());
        assertEquals(View.GONE, loading.getVisibility());
        assertTrue(play.isClickable());
        assertEquals("视频地址错误！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void audioChapterPlaysOnInTheMiniPlayer() throws Exception {
        logIn("13800000001", "123456");
        CourseDetailssActivity course = openCourse("1");
        Intent next = openRow(course, 1);
        assertEquals(FreeMusicDetailsActivity.class.getName(), next.getComponent().getClassName());
        // show keeps this screen's controller in shown, which the metered-network test later
        // closes.
        FreeMusicDetailsActivity music = show(FreeMusicDetailsActivity.class, next);
        surfaceCreated(music);
        TextView current = text(music, R.id.mediacontroller_time_current);
        waitFor(() -> "01:00".equals(text(music, R.id.mediacontroller_time_total).getText().toString()));
        // After 5 s of looper time the clock reads 00:05. auto_in jumps 15 s ahead, and one more
        // second of play gives 5 + 15 + 1 = 21.
        idleFor(5000);
        assertEquals("00:05", current.getText().toString());
        music.findViewById(R.id.auto_in).performClick();
        idleFor(1000);
        assertEquals("00:21", current.getText().toString());
        // auto_out goes 15 s back, and a second of play follows: 21 - 15 + 1 = 7, shown as 00:07.
        music.findViewById(R.id.auto_out).performClick();
        idleFor(1000);
        assertEquals("00:07", current.getText().toString());
        SeekBar seek = music.findViewById(R.id.seekbar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seek).getOnSeekBarChangeListener();
        // A drag is started, moved to 30000 ms and released through the bar's own listener. One
        // more second of play gives 00:31.
        drag.onStartTrackingTouch(seek);
        seek.setProgress(30000);
        drag.onStopTrackingTouch(seek);
        idleFor(1000);
        assertEquals("00:31", current.getText().toString());
        music.findViewById(R.id.mediacontroller_play_pause).performClick();
        // Pausing stores the position for chapter 2 as 31 seconds under user 1.
        waitFor(() -> api.store().filter("playTimes", "userId", "1").stream().anyMatch(t -> "2".equals(t.getString("chapterId")) && t.getIntValue("playTime") == 31));
        // The back key finishes the screen, but the audio lives on in the mini player that the
        // reopened course screen shows.
        music.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(music.isFinishing());
        course = openCourse("1");
        LinearLayout window = course.findViewById(R.id.window);
        // The mini player's container holds exactly one view, titled with the chapter that was
        // playing.
        assertEquals(1, window.getChildCount());
        assertEquals("第二讲 表达（音频）", text(course, R.id.suspension_title).getText().toString());
        // The player comes from the WindowUtils singleton's music service, which start() clears
        // before each test.
        MediaPlayer player = WindowUtils.getWindowUtils(AppContext.getInstance()).musicService.player;
        // Each click on the start control flips the player between playing and paused.
        course.findViewById(R.id.suspension_start_rela).performClick();
        assertTrue(player.isPlaying());
        course.findViewById(R.id.suspension_start_rela).performClick();
        assertTrue(!player.isPlaying());
        // Opening the mini player starts the audio screen for chapter 2. The new screen resumes at
        // 00:31 of the 01:00 total, not from the start.
        course.findViewById(R.id.suspension_open).performClick();
        next = shadowOf(AppContext.getInstance()).getNextStartedActivity();
        assertEquals("2", next.getStringExtra("chapterId"));
        FreeMusicDetailsActivity again = show(FreeMusicDetailsActivity.class, next);
        surfaceCreated(again);
        idleFor(10);
        assertEquals("01:00", text(again, R.id.mediacontroller_time_total).getText().toString());
        assertEquals("00:31", text(again, R.id.mediacontroller_time_current).getText().toString());
        // A freshly built WindowView still reports chapter 2.
        assertEquals("2", new WindowView(AppContext.getInstance()).chapterId);
    }

    @Test
    public void closedAudioScreenLeavesTheMeteredNetworkPromptToTheMiniPlayer() throws Exception {
        logIn("13800000001", "123456");
        FreeMusicDetailsActivity music = show(FreeMusicDetailsActivity.class, openRow(openCourse("1"), 1));
        surfaceCreated(music);
        waitFor(() -> "01:00".equals(text(music, R.id.mediacontroller_time_total).getText().toString()));
        // closed by the app, not by the back key, as a forced log-out closes every screen
        music.finish();
        // shown still holds the audio screen's controller here, because openCourse is only called
        // after this line; the next show replaces it.
        shown.pause().stop().destroy();
        CourseDetailssActivity course = openCourse("1");
        // The setting is turned off only now, after the audio was started with it on.
        Preference.saveBoolPreferences(course, "setting_look", false); // no playing over mobile data unasked
        // the device's part: wifi, then only mobile data
        ConnectivityManager net = (ConnectivityManager) AppContext.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true);
        // Wifi is reported first and broadcast; then mobile becomes the active network with a
        // second broadcast. Only the switch to mobile data should raise the prompt.
        shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(net).setActiveNetworkInfo(wifi);
        networkUp();
        idleFor(10);
        shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(net).setActiveNetworkInfo(mobile);
        networkUp();
        idleFor(10);
        // the prompt to go on over mobile data is the mini player's, over the screen shown
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The dialog's context wraps the course screen, which shows that the mini player built the
        // prompt on the screen shown rather than on the closed audio screen.
        assertSame(course, ((android.content.ContextWrapper) prompt.getContext()).getBaseContext());
    }

    @Test
    public void pdfDownloadsWithProgressAndBoughtImageOpens() throws Exception {
        logIn("13800000001", "123456");
        // The buy button is hidden for this user on course 3.
        CourseDetailssActivity course = openCourse("3");
        assertEquals(View.GONE, course.findViewById(R.id.course_detailss_buy).getVisibility());
        // Row 0 starts a download rather than a screen. Its row's load label turns to the
        // downloaded text when done, and the file on external storage is named after the chapter
        // with 589 bytes.
        openRow(course, 0);
        RecyclerView list = page(course, DirectoryFragment.class).getView().findViewById(R.id.recycleView);
        TextView load = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.load);
        waitFor(() -> "已下载".equals(load.getText().toString()));
        File pdf = new File(Environment.getExternalStorageDirectory(), "第一讲讲义（PDF）.pdf");
        assertEquals(589, pdf.length());
        // Row 1 is an image, which opens in ImageLoadActivity and shows a drawable once loaded.
        Intent next = openRow(course, 1);
        assertEquals(ImageLoadActivity.class.getName(), next.getComponent().getClassName());
        ImageLoadActivity image = show(ImageLoadActivity.class, next);
        waitFor(() -> ((ImageView) image.findViewById(R.id.image_view)).getDrawable() != null);
    }

    @Test
    public void lockedChapterAsksAGuestToLogIn() throws Exception {
        // Without a log-in, the locked row 2 of course 1 leads to the log-in screen.
        Intent next = openRow(openCourse("1"), 2);
        assertEquals(UserLogin2Activity.class.getName(), next.getComponent().getClassName());
    }

    /** User 1 (the teacher of course 1) has bought it and opens the messages of its audio chapter. */
    static MessageActivity openMessages() throws Exception {
        // The order gives user 1 course 1 with status 0, the same status the paid-gift test sets
        // on its order. It is added before the log-in, so the course opens as bought.
        JSONObject order = new JSONObject();
        order.put("userId", "1");
        order.put("productId", "1");
        order.put("orderType", "9");
        order.put("status", 0);
        addRow("orders", order);
        logIn("13800000001", "123456");
        Intent next = openRow(openCourse("1"), 1);
        FreeMusicDetailsActivity music = show(FreeMusicDetailsActivity.class, next);
        music.findViewById(R.id.column_course_details_message_text).performClick();
        next = shadowOf(music).getNextStartedActivity();
        // The message screen is told the chapter was bought through the isBuy extra.
        assertTrue(next.getBooleanExtra("isBuy", false));
        MessageActivity messages = show(MessageActivity.class, next);
        // The chapter starts with one stored message.
        waitFor(() -> rows(messages).getDataSize() == 1);
        return messages;
    }

    static ListBaseAdapter<?> rows(MessageActivity screen) {
        return (ListBaseAdapter<?>) ((ListView) screen.findViewById(R.id.listview)).getAdapter();
    }

    /**
     * Asks the adapter for a new row view instead of reading a child of the ListView, which needs
     * no layout pass. Clicks on it reach the adapter's listeners.
     */
    static View row(MessageActivity screen, int position) {
        ListView list = screen.findViewById(R.id.listview);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Writes into the dialog opened last and sends, so the caller must open the write dialog
     * first.
     */
    static void send(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.write_edittext)).setText(text);
        dialog.findViewById(R.id.write_send).performClick();
    }

    @Test
    public void messagesAreWrittenRepliedAndDeleted() throws Exception {
        MessageActivity screen = openMessages();
        int stored = api.store().table("courseMessages").size();
        screen.findViewById(R.id.message_edit).performClick();
        // A message of spaces only must be dropped. The real sleep and the looper idle give any
        // request time to run before the table size is compared.
        send("  ");
        Thread.sleep(500);
        idleFor(1000);
        assertEquals(stored, api.store().table("courseMessages").size());
        assertEquals(1, rows(screen).getDataSize());
        screen.findViewById(R.id.message_edit).performClick();
        // A real message adds a second row. A reply on row 0 then shows as the teacher's answer in
        // that row.
        send("第二讲听完了");
        waitFor(() -> rows(screen).getDataSize() == 2);
        row(screen, 0).findViewById(R.id.details_message_reply).performClick();
        send("谢谢收听");
        waitFor(() -> "谢谢收听".equals(((TextView) row(screen, 0).findViewById(R.id.details_teacher_message)).getText().toString()));
        // The write dialog took the window's focus, so it is given back to this screen before the
        // long click.
        focus();
        // A long click on the question opens a menu whose index1 entry deletes it. One row
        // remains, the message that was there before the test.
        row(screen, 0).findViewById(R.id.details_message_question).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.index1).performClick();
        waitFor(() -> rows(screen).getDataSize() == 1);
        assertEquals("音频很适合路上听。", ((TextView) row(screen, 0).findViewById(R.id.details_message_question)).getText().toString());
    }

    @Test
    public void voiceReplyIsRecordedUploadedAndPublished() throws Exception {
        MessageActivity screen = openMessages();
        row(screen, 0).findViewById(R.id.details_message_reply).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.write_audio).performClick();
        Dialog recorder = ShadowDialog.getLatestDialog();
        View record = recorder.findViewById(R.id.audio_record);
        // A down, a real 500 ms wait and an up on the record button make one recording, which the
        // send button then uploads.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Thread.sleep(500);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        recorder.findViewById(R.id.audio_send).performClick();
        List<JSONObject> stored = api.store().table("courseMessages");
        // The newest stored message turns into a voice message (type 2) once the upload is done,
        // as a reply to message 3.
        waitFor(() -> stored.get(stored.size() - 1).getIntValue("type") == 2);
        JSONObject voice = stored.get(stored.size() - 1);
        assertEquals(3, voice.getIntValue("parentId"));
        // The first file in the app's audio folder on external storage is the recording.
        File recorded = new File(Environment.getExternalStorageDirectory(), "zhijing/Audio").listFiles()[0];
        String[] url = new String[1];
        // The online play address is asked for through the same resource library the app uses. The
        // bytes it serves must equal the recorded file byte for byte.
        new ResourceManagement(AppContext.getInstance().GetApp()).GetOnlinePlayUrl(voice.getString("content"), json -> url[0] = json.optString("data"));
        waitFor(() -> url[0] != null);
        byte[] served;
        try (InputStream in = new URL(url[0]).openStream()) {
            served = readAll(in);
        }
        assertTrue(recorded.length() > 0);
        assertTrue(Arrays.equals(Files.readAllBytes(recorded.toPath()), served));
        // the list gives the reply, not yet played, as the PaaS address that it plays from
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(paasUrl(voice.getString("content"))), new ShadowMediaPlayer.MediaInfo(3000, 0));
        waitFor(() -> ((TextView) row(screen, 0).findViewById(R.id.mess_progressBar_text)).getText().toString().startsWith("点击播放"));
        row(screen, 0).findViewById(R.id.mess_progressBar).performClick();
        // The screen's own audio player must be started by the click.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(screen.maudioMedia).getState());
    }

    static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads until read returns -1. With a 4096-byte buffer, read never returns 0, so the loop
        // ends only at the end of the stream.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void courseIsCollectedAndShared() throws Exception {
        logIn("13800000001", "123456");
        CourseDetailssActivity screen = openCourse("1");
        screen.findViewById(R.id.course_detailss_collect_rela).performClick();
        // The collect button opens a dialog. Its collect entry stores a collect row for user 1,
        // and the share entry records a share of course 1 and opens a list dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_collect).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(api.store().find("collects", "userId", "1"));
        // The collect dialog had the window's focus, so it is given back before the next click.
        focus();
        screen.findViewById(R.id.course_detailss_collect_rela).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share) != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("1", api.store().table("shares").get(0).getString("shareId"));
        // Picks the first share target with a null view, then lets its posted work run.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        idleFor(100);
    }

    /**
     * Logs in, opens the course and clicks buy, then returns the dialog once it holds a pay
     * button.
     */
    static Dialog payDialogOf(String phone, String password, String courseId) throws Exception {
        logIn(phone, password);
        CourseDetailssActivity screen = openCourse(courseId);
        screen.findViewById(R.id.course_detailss_buy).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.pay) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The last order of the user in store order. It throws when the user has none.
     */
    static JSONObject lastOrder(String userId) {
        List<JSONObject> mine = api.store().filter("orders", "userId", userId);
        return mine.get(mine.size() - 1);
    }

    /**
     * Counts the user's orders for one product, which shows whether a retry made a new order.
     */
    static long orders(String userId, String productId) {
        return api.store().filter("orders", "userId", userId).stream().filter(o -> productId.equals(o.getString("productId"))).count();
    }

    @Test
    public void alipayAnswersUnpaidSoTheFailureShowsAndRetries() throws Exception {
        Dialog pay = payDialogOf("13800000001", "123456", "4");
        // Course 4 shows a 10 yuan coupon and 19.9 yuan left to pay.
        assertEquals("-¥10元", ((TextView) pay.findViewById(R.id.pay_price_coupon)).getText().toString());
        assertEquals("支付¥19.9元", ((TextView) pay.findViewById(R.id.pay)).getText().toString());
        ((RadioGroup) pay.findViewById(R.id.pay_group)).check(R.id.pay_zhifubao);
        pay.findViewById(R.id.pay).performClick();
        // The hook's answer is left as it is, so the payment comes back unpaid and the result
        // dialog reports failure.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.result_pay_butt) != null);
        Dialog failed = ShadowDialog.getLatestDialog();
        assertEquals("支付失败", ((TextView) failed.findViewById(R.id.result_pay_text)).getText().toString());
        assertEquals(1, orders("1", "4"));
        // The order string handed to Alipay starts with the stored order's number as out_trade_no.
        assertTrue(PayTaskHook.orderInfo().startsWith("out_trade_no=" + lastOrder("1").getString("orderSn") + "&"));
        // Retry places a second order for the same course, and that new order does not have status
        // 0.
        failed.findViewById(R.id.result_pay_butt).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != failed && ShadowDialog.getLatestDialog().findViewById(R.id.result_pay_butt) != null);
        assertEquals(2, orders("1", "4"));
        assertTrue(lastOrder("1").getIntValue("status") != 0);
    }

    @Test
    public void zeroPriceOrdersDirectlyAndTheOrderIsListed() throws Exception {
        Dialog pay = payDialogOf("13800000002", "abc123", "1");
        pay.findViewById(R.id.pay).performClick();
        // peek leaves the intent queued so that getNextStartedActivity can read it on the next
        // line.
        waitFor(() -> shadowOf(shown.get()).peekNextStartedActivity() != null);
        Intent next = shadowOf(shown.get()).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), next.getComponent().getClassName());
        // The pay click goes straight to the result screen with tag 0, without any pay dialog. Its
        // button opens the order list, which must show the course.
        assertEquals(0, next.getIntExtra("tag", -1));
        DialogActivity result = show(DialogActivity.class, next);
        result.findViewById(R.id.result_pay_button).performClick();
        next = shadowOf(result).getNextStartedActivity();
        assertEquals(UserOrderActivity.class.getName(), next.getComponent().getClassName());
        UserOrderActivity orders = show(UserOrderActivity.class, next);
        waitFor(() -> texts(orders.getWindow().getDecorView()).contains("亲子沟通的艺术"));
    }

    /**
     * Joins the text of every TextView in the tree, one per line, hidden ones included, unlike
     * containing in the community tests.
     */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The gift dialog of course 6 for user 3: two copies, paid through Alipay. */
    static Dialog giveTwoByAlipay() throws Exception {
        logIn("13800000003", "654321");
        CourseDetailssActivity screen = openCourse("6");
        screen.findViewById(R.id.course_detailss_give).performClick();
        Dialog give = ShadowDialog.getLatestDialog();
        // One click on plus makes two copies. Since one copy costs ¥19.0, as
        // giftCountLeftEmptyIgnoresThePlus shows, the total reads 2 × 19.0 = ¥38.0.
        give.findViewById(R.id.dialog_payGive_ivAdd).performClick();
        assertEquals("¥38.0元", ((TextView) give.findViewById(R.id.dialog_payGive_tvMoney)).getText().toString());
        ((RadioGroup) give.findViewById(R.id.dialog_payGive_rg)).check(R.id.dialog_payGive_rbAliPay);
        give.findViewById(R.id.dialog_payGive_btPay).performClick();
        return give;
    }

    @Test
    public void unpaidGiftReportsTheFailure() throws Exception {
        giveTwoByAlipay();
        // An unpaid gift order is still stored, with num 2 and the gift flag set.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject order = lastOrder("3");
        assertEquals(2, order.getIntValue("num"));
        assertTrue(order.getBooleanValue("gift"));
    }

    @Test
    public void paidGiftIsConfirmedAndItsLinkShared() throws Exception {
        // Changes the answer the Alipay hook returns for this test. The finally block restores
        // 6001, so later tests in this process start from that answer.
        PayTaskHook.answer("9000");
        try {
            giveTwoByAlipay();
            waitFor(() -> PayTaskHook.orderInfo() != null);
            JSONObject order = lastOrder("3");
            // The order info passed to Alipay carries the gift order's number.
            assertTrue(PayTaskHook.orderInfo().contains(order.getString("orderSn")));
            order.put("status", 0); // the payment network tells the server
            // Once the order counts as paid, a share panel dialog opens for the gift link.
            waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.share_panel_rc) != null);
        } finally {
            PayTaskHook.answer("6001");
        }
    }

    @Test
    public void giftCountLeftEmptyIgnoresThePlus() throws Exception {
        logIn("13800000003", "654321");
        openCourse("6").findViewById(R.id.course_detailss_give).performClick();
        Dialog give = ShadowDialog.getLatestDialog();
        EditText count = give.findViewById(R.id.dialog_payGive_etCount);
        // With the count box empty, plus leaves it empty, and the total stays at the one-copy
        // price of ¥19.0.
        count.setText("");
        give.findViewById(R.id.dialog_payGive_ivAdd).performClick();
        assertEquals("", count.getText().toString());
        assertEquals("¥19.0元", ((TextView) give.findViewById(R.id.dialog_payGive_tvMoney)).getText().toString());
    }

    @Test
    public void chapterIsLikedAndItsDocumentOpens() throws Exception {
        logIn("13800000003", "654321");
        // Row 0 of course 4 opens the audio screen. Its like count goes from 0 to 1 and turns
        // selected, and a like row for chapter 9 is stored.
        FreeMusicDetailsActivity music = show(FreeMusicDetailsActivity.class, openRow(openCourse("4"), 0));
        TextView like = text(music, R.id.mmusic_paise);
        waitFor(() -> "0".equals(like.getText().toString()));
        like.performClick();
        waitFor(() -> like.isSelected() && "1".equals(like.getText().toString()));
        assertNotNull(api.store().find("courseLikes", "chapterId", 9));
        // The document button opens a screen whose web view is loaded with the chapter's document
        // text.
        music.findViewById(R.id.document).performClick();
        DocumentActivity document = show(DocumentActivity.class, shadowOf(music).getNextStartedActivity());
        WebView page = document.findViewById(R.id.document_webview);
        assertEquals("成长型思维", shadowOf(page).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void lockedChapterLeadsAMemberToBuyAndAFreeCourseOpensAll() throws Exception {
        logIn("13800000003", "654321");
        // For this logged-in user the locked row starts no screen and opens the pay dialog. On
        // free course 2, row 1 opens the audio screen.
        assertNull(openRow(openCourse("1"), 2));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.pay) != null);
        Intent next = openRow(openCourse("2"), 1);
        assertEquals(FreeMusicDetailsActivity.class.getName(), next.getComponent().getClassName());
    }
}
