/*
 * Static helpers fill course rows and price views, guard actions behind log-in, read device data,
 * save images and run the code-resend timer. All three price setters reduce the two flag strings
 * to one state in priceState, then let showPrice set the text and visibility of the shared views.
 * Most instance methods build an Intent with string or int extras and hand it to start, which adds
 * the new-task flag when the context is not an Activity. Process-wide state is the lazily made
 * floating view and the log-in time that getNowTime keeps in shared preferences.
 */
package com.example.zhijing.app.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.ClickClass;
import com.example.zhijing.app.WindowView;
import com.example.zhijing.app.fragment.details.CommunityDetilActivity;
import com.example.zhijing.app.fragment.details.CourseApplyActivity;
import com.example.zhijing.app.fragment.details.CourseDetailssActivity;
import com.example.zhijing.app.fragment.details.CourseListActivity;
import com.example.zhijing.app.fragment.details.MicroCourseDetailsActivity;
import com.example.zhijing.app.fragment.details.SalonDetailsActivity;
import com.example.zhijing.app.fragment.details.SubscribeDetilsActivity;
import com.example.zhijing.app.fragment.details.model.CourseListModel;
import com.example.zhijing.app.fragment.model.CourseListBean;
import com.example.zhijing.app.fragment.model.FreeColumnModel;
import com.example.zhijing.app.fragment.model.MicroCourseModel;
import com.example.zhijing.app.fragment.model.SalonModel;
import com.example.zhijing.app.fragment.model.SubscribeColumnModel;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.ui.MainActivity;
import com.example.zhijing.app.ui.UserLogin2Activity;
import com.example.zhijing.app.url.UrlConfig;
import com.example.zhijing.app.user.model.CollectionModel;
import com.example.zhijing.app.user.model.UserInfo;
import com.jalletec.student.phone.zhijing.R;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldeno.mayi.ui.widget.LoadingLayout;
import com.seldeno.mayi.utils.StringUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * The app's shared helpers. The static ones serve every screen; an instance opens the detail
 * screens, as the web pages and ads ask through ZJJSWithNative and AdvertiseActivity.
 */
public class Utils {
    /**
     * Log tag used by showLog.
     */
    private static final String TAG = "zhijing";
    /**
     * Shared by every caller for the life of the process; it is built with the application context
     * so it keeps no Activity referenced.
     */
    private static WindowView windowView;

    /**
     * The one floating mini-player of the process, made on first use with the application context.
     */
    public static WindowView getWindowView(Context context) {
        if (windowView == null) {
            windowView = new WindowView(context.getApplicationContext());
        }
        return windowView;
    }

    /**
     * True when a user is logged in; otherwise opens the log-in screen, which returns here after
     * logging in, and gives false.
     */
    public static boolean toLogin(Context context) {
        UserInfo userInfo = AppContext.getInstance().getUserInfo();
        // A UserInfo with a blank id counts as logged out, just as a missing one does.
        if (userInfo != null && StringUtils.notBlank(userInfo.getId())) {
            return true;
        }
        Intent intent = new Intent(context, UserLogin2Activity.class);
        intent.putExtra("TAG", 1);
        // A Service or application context has no task of its own, so startActivity needs
        // FLAG_ACTIVITY_NEW_TASK; an Activity caller keeps the log-in screen in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return false;
    }

    public static void showLog(String msg) {
        // String.valueOf turns a null msg into the text "null", because Log.i does not accept a
        // null message.
        Log.i(TAG, String.valueOf(msg));
    }

    /**
     * The Wi-Fi MAC address as "AA:BB:...", or Android's stand-in 02:00:00:00:00:00 when it can't
     * be read.
     */
    public static String getMacAddr() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the Wi-Fi interface is read; other interfaces such as mobile data are
                // skipped.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] macBytes = nif.getHardwareAddress();
                // If wlan0 has no hardware address, the loop stops and the method falls through to
                // the fixed default below.
                if (macBytes == null || macBytes.length == 0) {
                    break;
                }
                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    if (mac.length() > 0) {
                        mac.append(':');
                    }
                    // Each byte becomes two uppercase hex digits, and negative bytes print as
                    // unsigned, so the bytes 0x0A and (byte) 0xF0 give "0A:F0".
                    mac.append(String.format("%02X", b));
                }
                return mac.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    /**
     * Fills a course row from whichever of the three models is given: title, intro, tag label
     * (hidden for the tag "其他"), the cover and the label image shown for a special or free-now
     * course. A cover path without a host gets the image server prefix.
     */
    public static void setCourseItemData(Context context, TextView title, TextView intro, TextView label,
                                         ImageView pic, String cover, CourseListBean bean,
                                         CourseListModel.Info info, CollectionModel collection, ImageView imageLabel) {
        String courseTitle = null;
        String courseIntro = null;
        String tagName = null;
        String isSpecial = null;
        String isFreeNow = null;
        // Only the first non-null model is read, in the order bean, info, collection; with all
        // three null, every value stays null and both texts show empty.
        if (bean != null) {
            courseTitle = bean.getCourseTitle();
            courseIntro = bean.getCourseIntro();
            tagName = bean.getTagName();
            isSpecial = bean.getIsSpecial();
            isFreeNow = bean.getIsFreeNow();
        } else if (info != null) {
            courseTitle = info.getCourseTitle();
            courseIntro = info.getCourseIntro();
            tagName = info.getTagName();
            isSpecial = info.getIsSpecial();
            isFreeNow = info.getIsFreeNow();
        } else if (collection != null) {
            courseTitle = collection.getCourseTitle();
            courseIntro = collection.getCourseIntro();
            tagName = collection.getTagName();
            isSpecial = collection.getIsSpecial();
            isFreeNow = collection.getIsFreeNow();
        }
        title.setText(courseTitle);
        intro.setText(courseIntro);
        // A missing tag and the catch-all tag both hide the label.
        if (StringUtils.notBlank(tagName) && !"其他".equals(tagName)) {
            label.setText(tagName);
            label.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the label's space, so the row layout does not shift between rows
            // with and without a tag.
            label.setVisibility(View.INVISIBLE);
        }
        if (StringUtils.notBlank(cover)) {
            // A path that does not start with "http" is taken as relative to the image server. A
            // blank cover skips loading and leaves pic unchanged.
            String url = cover.startsWith("http") ? cover : UrlConfig.Image_Url_Prefix + cover;
            ImageLoader.getInstance().displayImage(url, pic);
        }
        if (imageLabel != null) {
            // The label image shows if either flag is exactly "true", which is wider than
            // priceState, where free-now only counts together with special.
            imageLabel.setVisibility("true".equals(isSpecial) || "true".equals(isFreeNow) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Price views of a course or salon item: free now shows only the free text with the struck
     * list price; special shows the special mark, the sale price and the struck list price; else
     * the price alone.
     */
    public static void setMicroIsVisible(Context context, MicroCourseModel model, TextView tv_specialShow,
                                         TextView price, TextView tv_count, LinearLayout lv_priceShow,
                                         TextView tv_timeFree, TextView tv_originPrice) {
        // Example: isSpecial "true" and isFreeNow "true" give FREE_NOW, so the price block and
        // count are hidden and only the free text and struck list price remain.
        int state = priceState(model.getIsSpecial(), model.getIsFreeNow());
        showPrice(context, state, model.getShowPrice(), model.getSalePrice(), price, tv_specialShow,
                tv_timeFree, tv_originPrice);
        // The price container and count are hidden as a whole in the free-now state, on top of
        // what showPrice hides.
        setVisible(lv_priceShow, state != FREE_NOW);
        setVisible(tv_count, state != FREE_NOW);
    }

    public static void setSalonIsVisible(Context context, SalonModel model, TextView price,
                                         TextView tv_specialPriceShow, TextView tv_timeFree, TextView tv_originPrice) {
        int state = priceState(model.getIsSpecial(), model.getIsFreeNow());
        showPrice(context, state, model.getShowPrice(), model.getSalePrice(), price, tv_specialPriceShow,
                tv_timeFree, tv_originPrice);
    }

    /**
     * The same for a column, whose list price is its string price with the unit.
     */
    public static void setIsVisible(SubscribeColumnModel model, TextView tv_specialPrice, TextView price,
                                    TextView tv_free, TextView tv_originPrice, View attention,
                                    LinearLayout lv_Price, TextView tv_unit) {
        int state = priceState(model.getIsSpecial(), model.getIsFreeNow());
        // price supplies the context, so price must not be null here, although showPrice itself
        // allows null views.
        showPrice(price.getContext(), state, model.getStringPrice(), model.getSalePrice(), price,
                tv_specialPrice, tv_free, tv_originPrice);
        setVisible(lv_Price, state != FREE_NOW);
        setVisible(tv_unit, state != FREE_NOW);
    }

    /**
     * The three price states that priceState returns and showPrice reads.
     */
    private static final int NORMAL = 0;
    private static final int SPECIAL = 1;
    private static final int FREE_NOW = 2;

    private static int priceState(String isSpecial, String isFreeNow) {
        if ("true".equals(isSpecial)) {
            // isFreeNow counts only when isSpecial is "true"; isSpecial "false" with isFreeNow
            // "true" still gives NORMAL. Any value other than the exact string "true", null
            // included, counts as false.
            return "true".equals(isFreeNow) ? FREE_NOW : SPECIAL;
        }
        return NORMAL;
    }

    private static void showPrice(Context context, int state, String listPrice, String salePrice, TextView price,
                                  TextView specialShow, TextView timeFree, TextView originPrice) {
        // Worked case SPECIAL, list "99", sale "49": the special mark shows, the free text is
        // gone, price shows "49", and the original price shows "99" struck through.
        setVisible(specialShow, state == SPECIAL);
        setVisible(timeFree, state == FREE_NOW);
        setVisible(price, state != FREE_NOW);
        // originPrice is shown for both SPECIAL and FREE_NOW, so the list price appears struck in
        // either case.
        setVisible(originPrice, state != NORMAL);
        if (timeFree != null && state == FREE_NOW) {
            timeFree.setText(context.getString(R.string.string_time_free));
        }
        if (price != null) {
            // In FREE_NOW the list price is still written into price, but the view is hidden by
            // the line above.
            price.setText(state == SPECIAL ? salePrice : listPrice);
        }
        if (originPrice != null && state != NORMAL) {
            originPrice.setText(listPrice);
            // setFlags replaces the paint's flags with strike-through plus anti-alias instead of
            // adding to them.
            originPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            // GONE rather than INVISIBLE lets hidden views give up their space; null views are
            // skipped so callers can pass views a layout lacks.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Two decimals: 9.5 gives "9.50". */
    public static String setDoublePoint(float value) {
        return new DecimalFormat("0.00").format(value);
    }

    /**
     * Disables the send-code label for 60 seconds, counting down on it, then restores its text.
     */
    public static void getCodeTime(final TextView textView) {
        final CharSequence text = textView.getText();
        textView.setEnabled(false);
        // The timer runs 60 seconds with a tick each second; the label is disabled at once so it
        // cannot be pressed again while counting.
        new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors, so 59400 ms remaining shows 59.
                textView.setText((millisUntilFinished / 1000) + "秒后重发");
            }

            @Override
            public void onFinish() {
                // Restores the text captured before the countdown replaced it.
                textView.setText(text);
                textView.setEnabled(true);
            }
        }.start();
    }

    /**
     * The headers of the pay requests: the log-in token and the user id.
     */
    public static HashMap<String, String> addHead() {
        HashMap<String, String> head = new HashMap<String, String>();
        // A null token or uid is sent as "" so the map never holds null values.
        head.put("loginId", AppContext.token == null ? "" : AppContext.token);
        head.put("userId", AppContext.uid == null ? "" : AppContext.uid);
        return head;
    }

    /** Shows the empty state of a list with the given text. */
    public static void noDate(LoadingLayout layout, String message) {
        layout.setNoDataContent(message);
        layout.setErrorType(3);
    }

    /**
     * True when a SIM card is ready for a call; otherwise tells the user why not.
     */
    public static boolean readSIMCard(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager is treated as unknown, which falls to the default branch and
        // its "unavailable" toast.
        int state = tm == null ? TelephonyManager.SIM_STATE_UNKNOWN : tm.getSimState();
        switch (state) {
            case TelephonyManager.SIM_STATE_READY:
                return true;
            case TelephonyManager.SIM_STATE_ABSENT:
                ToastUtils.showToast(context, "无SIM卡");
                break;
            // The PIN, PUK and network-locked states share one "locked" message.
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                ToastUtils.showToast(context, "SIM卡已锁定");
                break;
            default:
                ToastUtils.showToast(context, "SIM卡不可用");
                break;
        }
        return false;
    }

    /**
     * Gives every tab of the bar the given left and right margins, so the indicator is as narrow
     * as the tab's content.
     */
    public static void reflex(final TabLayout tabLayout, final int left, final int right) {
        // Posting defers the change until the TabLayout has been laid out and its tab strip
        // exists.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // Child 0 of a TabLayout is the strip that holds the tab views.
                ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
                for (int i = 0; i < strip.getChildCount(); i++) {
                    View tab = strip.getChildAt(i);
                    tab.setPadding(0, 0, 0, 0);
                    // Width 0 with weight 1 gives every tab an equal share of the strip, less the
                    // left and right margins.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                            LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    params.leftMargin = left;
                    params.rightMargin = right;
                    tab.setLayoutParams(params);
                    tab.invalidate();
                }
            }
        });
    }

    /**
     * Downloads the image at url into the pictures folder and tells the user where it went.
     */
    public static void loadImage(final String url, final Context context) {
        final Context app = context.getApplicationContext();
        // The download runs on its own thread, and the result toast is posted back through this
        // main-looper handler.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                File saved = null;
                HttpURLConnection conn = null;
                InputStream in = null;
                OutputStream out = null;
                try {
                    // The folder is made if missing; the write that follows fails if it cannot be
                    // created.
                    File dir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), "zhijing");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // The current time in milliseconds names the file, so repeated saves make new
                    // files.
                    File file = new File(dir, System.currentTimeMillis() + ".jpg");
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    in = conn.getInputStream();
                    out = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    int n;
                    // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                    out.close();
                    in.close();
                    conn.disconnect();
                    // The media-scanner broadcast makes the new file show up in gallery apps.
                    app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    // saved is set only after every step above succeeded, so any exception leaves
                    // it null and the toast reports failure.
                    saved = file;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closes the streams and connection again if an exception skipped the closes
                    // above; closing twice does no harm.
                    closeQuietly(out);
                    closeQuietly(in);
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                final File result = saved;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The message names the folder the file went to, not the file itself.
                        ToastUtils.showToast(app, result != null ? "图片已保存至" + result.getParent() : "图片保存失败");
                    }
                });
            }
        }).start();
    }

    /**
     * Records the log-in time, which the splash screen uses to end a log-in after 30 days.
     */
    public static String getNowTime(Context context) {
        // Pattern year/month/day with 24-hour time, kept as text under the key "time" in the
        // "TimeLogin" preferences.
        String nowTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
        SharedPreferences preferences = context.getSharedPreferences("TimeLogin", Context.MODE_PRIVATE);
        // commit writes synchronously, so the time is stored before this returns.
        preferences.edit().putString("time", nowTime).commit();
        return nowTime;
    }

    public static void setSwipeRefreshColor(SwipeRefreshLayout swipeRefreshLayout) {
        // Four ARGB colors, which the refresh spinner cycles through.
        swipeRefreshLayout.setColorSchemeColors(0xffff6400, 0xff209eea, 0xff4caf50, 0xffffc107);
    }

    /** Opens a QQ chat with the given number, or tells the user QQ is missing. */
    public static void openQQchat(Activity activity, String qq) {
        try {
            // The QQ number is appended to the URI unchanged; if no installed app handles the
            // mqqwpa scheme, startActivity throws ActivityNotFoundException.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq)));
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(activity, "请先安装QQ");
        }
    }

    /** True in the app's main process (not in a service's own process). */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager or process list leads to the default result true at the end.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    // Extra processes are named after the package plus a suffix, so only the main
                    // process matches the package name exactly.
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        // True also when this pid is not in the list.
        return true;
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Deletes everything inside the folder, sub-folders included. */
    public static void deleteAllFiles(File root) {
        File[] files = root.listFiles();
        // listFiles gives null when root is not a folder or cannot be read; then nothing is
        // deleted.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Emptying a sub-folder first lets the delete below remove it, because File.delete
                // removes only empty folders; root itself is kept.
                deleteAllFiles(file);
            }
            file.delete();
        }
    }

    /**
     * Reports the device, the system and the app version of the logged-in user to the server.
     */
    public static void Statistics(UserInfo userInfo, Context context) {
        // userInfo must not be null; the server's answer is not acted on.
        ZhiApi.setUserRelease(getMacAddr(), userInfo.getPhone(), SystemUtil.getCurrentVersion(context),
                SystemUtil.getSystemVersion(), SystemUtil.getSystemModel(), new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    }
                });
    }

    /**
     * True when text needs more than maxLines lines at the view's width and text size.
     */
    public boolean isMoreLines(TextView textView, int maxLines, String text) {
        if (text == null) {
            return false;
        }
        // The usable width leaves out the horizontal padding.
        int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        // Before layout the view's width is 0, so the screen width stands in as an estimate.
        if (width <= 0) {
            width = textView.getResources().getDisplayMetrics().widthPixels;
        }
        // Estimated as one unwrapped line: width 300, maxLines 2 and a text measuring 650 gives
        // 650 > 600, so true. Word wrapping is not accounted for.
        return textView.getPaint().measureText(text) > (float) width * maxLines;
    }

    private static void start(Context context, Intent intent) {
        // The same new-task rule as in toLogin applies to every screen these instance methods
        // open.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Back to the main screen, whose tab MainActivity.index names. */
    public void toMainDetail(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses the MainActivity already in the task and closes the
        // screens above it, instead of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        start(context, intent);
    }

    public void toCourseDetails(Context context, String courseId, int flag) {
        Intent intent = new Intent(context, CourseDetailssActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("flag", flag);
        start(context, intent);
    }

    /** Opens a free lesson the way the free lists do: video or audio after its icon type. */
    public void toFreeDetail(Context context, FreeColumnModel model) {
        int fileSize = 0;
        // A course size that is not an integer, null included, is passed on as 0.
        try {
            fileSize = Integer.parseInt(model.getCourseSize());
        } catch (NumberFormatException e) {
            fileSize = 0;
        }
        new ClickClass(context).data(4, true, false, null, model.getCourseHighPath(), model.getCourseMediumPath(),
                model.getCourseLowPath(), model.getIcontype(), model.getCourseTitle(), null, model.getId(),
                model.getChapterId(), model.getDetailTitle(), model.getCourseTitle(),
                String.valueOf(model.getCourseTime()), model.getCoursePic(), true,
                String.valueOf(model.getTeacherId()), fileSize, false, model.getCourseTitle(),
                String.valueOf(model.getId()), null);
    }

    public void toSubscribeDetils(Context context, String columnId, int flag) {
        Intent intent = new Intent(context, SubscribeDetilsActivity.class);
        intent.putExtra("columnId", columnId);
        intent.putExtra("flag", flag);
        start(context, intent);
    }

    public void toMircoDetail(Context context, String eliteId, String courseId, int flag) {
        Intent intent = new Intent(context, MicroCourseDetailsActivity.class);
        intent.putExtra("eliteId", eliteId);
        intent.putExtra("courseId", courseId);
        intent.putExtra("flag", flag);
        start(context, intent);
    }

    public void toSalonDetail(Context context, String salonId, String courseId, int flag) {
        Intent intent = new Intent(context, SalonDetailsActivity.class);
        intent.putExtra("salonId", salonId);
        intent.putExtra("courseId", courseId);
        intent.putExtra("flag", flag);
        start(context, intent);
    }

    /** The sign-up page of an offline course. */
    public void toCourseApply(Context context, String offLineId) {
        Intent intent = new Intent(context, CourseApplyActivity.class);
        // offLineId must be a decimal integer; Integer.parseInt throws NumberFormatException
        // otherwise.
        intent.putExtra("id", Integer.parseInt(offLineId));
        start(context, intent);
    }

    public void toCommunityDetil(Context context, String topicId, String topicsTitle) {
        Intent intent = new Intent(context, CommunityDetilActivity.class);
        intent.putExtra("topic_id", topicId);
        intent.putExtra("topics_title", topicsTitle);
        start(context, intent);
    }

    public void toCourseList(Context context, String mainTag, String secTag, String tagName) {
        Intent intent = new Intent(context, CourseListActivity.class);
        intent.putExtra("mainTag", mainTag);
        intent.putExtra("secTag", secTag);
        intent.putExtra("TagName", tagName);
        start(context, intent);
    }

    /**
     * Opens the log-in screen; tag 1 returns to the calling page after logging in.
     */
    public void toLoginDetail(Context context, int tag) {
        Intent intent = new Intent(context, UserLogin2Activity.class);
        intent.putExtra("TAG", tag);
        start(context, intent);
    }
}
