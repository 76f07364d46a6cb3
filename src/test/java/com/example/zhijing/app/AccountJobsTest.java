/*
 * Exercises the account flows of the app end to end under Robolectric, against the servers that
 * AppTest starts: splash and ad countdown, the main tabs, log-in, registration, password reset, QQ
 * and WeChat sign-in with phone binding, and forced log-out. Each test begins with start, which
 * resets static screen state, runs the splash screen and throws away the activities it started.
 * Tests type into fields and click buttons, then read the started intents. They use waitFor where
 * a server answer must arrive and idleFor where only the app's clock must move.
 */
package com.example.zhijing.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.zhijing.app.detail.ZJJSWithNative;
import com.example.zhijing.app.fragment.Index03Fragment;
import com.example.zhijing.app.fragment.details.CourseDetailssActivity;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.ui.AdvertiseActivity;
import com.example.zhijing.app.ui.BangDingActivity;
import com.example.zhijing.app.ui.ForgetCode2Activity;
import com.example.zhijing.app.ui.MainActivity;
import com.example.zhijing.app.ui.Regedit2Activity;
import com.example.zhijing.app.ui.SplashActivity;
import com.example.zhijing.app.ui.UserLogin2Activity;
import com.example.zhijing.app.widget.CommonRecyclerView;
import com.jalletec.student.phone.zhijing.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start, log-in, registration, password, WeChat/QQ sign-in, forced log-out. */
public class AccountJobsTest extends AppTest {

    /** Every job starts where the app starts: the splash screen sets up the (empty) user. */
    @Before
    public void start() {
        // These statics keep their values from one test to the next in the same run, so each is
        // reset before the splash screen runs; the bridge's webView is cleared so no page from an
        // earlier test receives the log-in result.
        UserLogin2Activity.tag = 0;
        MainActivity.index = 0;
        Index03Fragment.flag = 0;
        ZJJSWithNative.webView = null;
        // idleFor moves the main looper's clock by 2100 ms so the splash screen's delayed step
        // runs, and drain then drops the intents it queued so a test's first next() does not see
        // them.
        Robolectric.buildActivity(SplashActivity.class).setup();
        idleFor(2100);
        drain();
    }

    /**
     * Pops queued started intents off the application's shadow until none is left; the loop body
     * is empty because each getNextStartedActivity call removes one.
     */
    private static void drain() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Removes the next intent this activity started from its queue and returns its class name, or
     * null when none is queued, so a second call checks for a second start.
     */
    private static String next(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void startKeepsTheReferralCodeShowsTheAdAndCountsDownToMain() throws Exception {
        // A view link carrying a code query parameter; the first assertion checks that the splash
        // screen stored it under codeShare in the codeName preferences.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/?code=ZJ0002"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        // settle lets real time pass so server answers can land without moving the app clock;
        // idleFor then moves the clock past the splash delay.
        settle(600);
        idleFor(2100);
        assertEquals("ZJ0002", splash.getSharedPreferences("codeName", 0).getString("codeShare", null));
        Intent ad = shadowOf(splash).getNextStartedActivity();
        assertEquals(AdvertiseActivity.class.getName(), ad.getComponent().getClassName());

        AdvertiseActivity screen = Robolectric.buildActivity(AdvertiseActivity.class, ad).setup().get();
        // After 2000 ms of app time the countdown label ends in 2s, and 2100 ms more take it to
        // its end, where the screen opens MainActivity and finishes.
        idleFor(2000);
        assertTrue(text(screen, R.id.time_advertise).endsWith("2s"));
        idleFor(2100);
        assertEquals(MainActivity.class.getName(), next(screen));
        assertTrue(screen.isFinishing());

        // A second ad screen built from the same intent: tapping the image opens course 1, and
        // 5000 ms of idling afterwards start nothing more, so the countdown no longer leads to
        // MainActivity once the ad was tapped.
        AdvertiseActivity tapped = Robolectric.buildActivity(AdvertiseActivity.class, ad).setup().get();
        tapped.findViewById(R.id.iv_advertise).performClick();
        Intent target = shadowOf(tapped).getNextStartedActivity();
        assertEquals(CourseDetailssActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("1", target.getStringExtra("courseId"));
        idleFor(5000);
        assertNull(next(tapped));
    }

    @Test
    public void mainShowsTheFindTabFromTheServerAndOpensTheFiveTabs() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final CommonRecyclerView list = main.findViewById(R.id.fragment_find_recyclerview);
        // The find list is filled by a server answer, so the test waits until it holds more than
        // three items.
        waitFor(() -> list.getAdapter().getItemCount() > 3);
        ViewGroup tabs = main.findViewById(R.id.t_w);
        // Clicks tabs 1 to 4 of the t_w bar while tab 0 is already shown; afterwards all five
        // fragments must exist with exactly one of them not hidden.
        for (int i = 1; i < 5; i++) {
            tabs.getChildAt(i).performClick();
        }
        // Idles the main looper so the fragment transactions queued by the clicks are carried out
        // before the fragments are counted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int shown = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            shown += f.isHidden() ? 0 : 1;
        }
        assertEquals(5, main.getSupportFragmentManager().getFragments().size());
        assertEquals(1, shown);
        // Only the empty user from the splash screen is stored, so the profile header shows the
        // log-in/register prompt.
        assertEquals("登录/注册", text(main, R.id.index03_name));

        // As a guest, a tap on order opens the log-in screen with TAG 1, and a tap on the head
        // also opens it and sets Index03Fragment.flag to 1, which is why start resets that flag.
        main.findViewById(R.id.index03_order).performClick();
        Intent gate = shadowOf(main).getNextStartedActivity();
        assertEquals(UserLogin2Activity.class.getName(), gate.getComponent().getClassName());
        assertEquals(1, gate.getIntExtra("TAG", 0));
        main.findViewById(R.id.index03_head).performClick();
        assertEquals(UserLogin2Activity.class.getName(), next(main));
        assertEquals(1, Index03Fragment.flag);
    }

    @Test
    public void logInChecksThePhoneThePasswordAndTellsThePage() throws Exception {
        UserLogin2Activity screen = Robolectric.buildActivity(UserLogin2Activity.class).setup().get();
        // A seven-digit phone fails the format check on the screen itself, so the toast is read at
        // once without waiting.
        type(screen, R.id.user_login2_phone, "1380000");
        type(screen, R.id.user_login2__password, "123456");
        screen.findViewById(R.id.user_login2_login).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.user_login2_phone, "13800000001");
        type(screen, R.id.user_login2__password, "wrong1");
        screen.findViewById(R.id.user_login2_login).performClick();
        // With a valid phone and a wrong password the error toast depends on the server's answer,
        // so the test has to wait for it.
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        // A WebView tagged onLogin is set as the bridge's page; the last assertion checks that a
        // successful log-in loads into it a URL containing isSuccess 1.
        WebView page = new WebView(screen);
        page.setTag("onLogin");
        ZJJSWithNative.webView = page;
        type(screen, R.id.user_login2__password, "123456");
        screen.findViewById(R.id.user_login2_login).performClick();
        waitFor(screen::isFinishing);
        // The stored user must be the one the server returns for that phone and password: id 1,
        // name 小明.
        assertEquals("1", AppContext.getInstance().getUserInfo().getId());
        assertEquals("小明", AppContext.getInstance().getUserInfo().getUsername());
        assertEquals(MainActivity.class.getName(), next(screen));
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("\"isSuccess\":1"));
    }

    @Test
    public void registerChecksTheSmsCodeThenCreatesTheUser() throws Exception {
        UserLogin2Activity screen = Robolectric.buildActivity(UserLogin2Activity.class).setup().get();
        type(screen, R.id.register__phone, "13900000009");
        screen.findViewById(R.id.register_tv_code).performClick();
        // Tapping the code button makes the server record an SMS code for the phone, and the map
        // entry appearing shows that the request has arrived.
        waitFor(() -> api.store().smsCodes.containsKey("13900000009"));
        // Types a code that surely differs from the recorded one (111111 if the real code is
        // 000000, else 000000), so the wrong-code toast must follow.
        type(screen, R.id.register_et_code, "000000".equals(api.store().smsCodes.get("13900000009")) ? "111111" : "000000");
        screen.findViewById(R.id.register_next).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        // Now the recorded code itself, which moves on to Regedit2Activity.
        type(screen, R.id.register_et_code, api.store().smsCodes.get("13900000009"));
        screen.findViewById(R.id.register_next).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent step2 = shadowOf(screen).getNextStartedActivity();
        Regedit2Activity regedit = Robolectric.buildActivity(Regedit2Activity.class, step2).setup().get();
        type(regedit, R.id.regedit_set_password, "pass99");
        type(regedit, R.id.regedit_pickname, "新同学");
        regedit.findViewById(R.id.regedit_sure).performClick();
        // Finishing the second step logs the new phone in, finishes the first screen too and
        // starts MainActivity.
        waitFor(regedit::isFinishing);
        assertEquals("13900000009", AppContext.getInstance().getUserInfo().getPhone());
        assertTrue(screen.isFinishing());
        assertEquals(MainActivity.class.getName(), next(regedit));
        // Only checks that regedit_tv starts some activity.
        regedit.findViewById(R.id.regedit_tv).performClick();
        assertTrue(next(regedit) != null);
    }

    @Test
    public void forgotPasswordResetsItWithTheSmsCode() throws Exception {
        ForgetCode2Activity screen = Robolectric.buildActivity(ForgetCode2Activity.class).setup().get();
        type(screen, R.id.forget_phone, "13800000003");
        screen.findViewById(R.id.forget_tv_code).performClick();
        waitFor(() -> api.store().smsCodes.containsKey("13800000003"));
        type(screen, R.id.forget_et_password, "newpass1");
        screen.findViewById(R.id.forget_sure).performClick();
        // With the code still empty, the check stops at the missing code before the password
        // format is looked at, and it does so without a server call.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.forget_et_code, api.store().smsCodes.get("13800000003"));
        // A password with a space and symbols fails the format check, again at once.
        type(screen, R.id.forget_et_password, "a b#c!d");
        screen.findViewById(R.id.forget_sure).performClick();
        assertEquals("密码格式不正确", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.forget_et_password, "newpass1");
        screen.findViewById(R.id.forget_sure).performClick();
        waitFor(screen::isFinishing);
        // The reset is checked in the server's users table, where the row for that phone now holds
        // the new password.
        assertEquals("newpass1", api.store().find("users", "phone", "13800000003").getString("password"));
        assertEquals(UserLogin2Activity.class.getName(), next(screen));
    }

    @Test
    public void qqSignInOfABoundAccountLogsInAndLeavesTheLogInScreen() throws Exception {
        // The system property supplies the QQ account used by the sign-in, as JSON; the test
        // expects this userID to log in as user 2 with no binding step.
        System.setProperty("sharesdk.account.QQ", "{\"userID\":\"qq-openid-2\",\"nickname\":\"小红\"}");
        UserLogin2Activity screen = Robolectric.buildActivity(UserLogin2Activity.class).setup().get();
        screen.findViewById(R.id.login_qq).performClick();
        waitFor(() -> "2".equals(AppContext.getInstance().getUserInfo().getId()));
        assertTrue(screen.isFinishing());
        assertEquals(MainActivity.class.getName(), next(screen));
    }

    @Test
    public void weChatSignInOfANewAccountBindsAPhone() throws Exception {
        // A WeChat account the test expects to be unbound: the sign-in opens the bind screen and
        // passes the unionid, not the userID, as the openid extra.
        System.setProperty("sharesdk.account.Wechat", "{\"userID\":\"wx-1\",\"nickname\":\"Tom\",\"unionid\":\"wx-union-9\"}");
        UserLogin2Activity screen = Robolectric.buildActivity(UserLogin2Activity.class, new Intent().putExtra("TAG", 1)).setup().get();
        screen.findViewById(R.id.login_wx).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent bind = shadowOf(screen).getNextStartedActivity();
        assertEquals("wx-union-9", bind.getStringExtra("openid"));
        BangDingActivity bangDing = Robolectric.buildActivity(BangDingActivity.class, bind).setup().get();
        type(bangDing, R.id.bangding_phone, "13800000001");
        bangDing.findViewById(R.id.bangding_tv_code).performClick();
        waitFor(() -> api.store().smsCodes.containsKey("13800000001"));
        type(bangDing, R.id.bangding_config, api.store().smsCodes.get("13800000001"));
        // Two characters fail with one toast and symbols with another; both toasts are read at
        // once, so both checks run on the screen itself.
        type(bangDing, R.id.bangding_password, "12");
        bangDing.findViewById(R.id.bangding_sure).performClick();
        assertEquals("密码输入有误", ShadowToast.getTextOfLatestToast());
        type(bangDing, R.id.bangding_password, "a b#c!d");
        bangDing.findViewById(R.id.bangding_sure).performClick();
        assertEquals("密码格式不正确", ShadowToast.getTextOfLatestToast());
        type(bangDing, R.id.bangding_password, "123456");
        bangDing.findViewById(R.id.bangding_sure).performClick();
        // Phone 13800000001 is user 1's, so binding logs in as user 1 and stores the unionid in
        // that row's openidWechat.
        waitFor(() -> "1".equals(AppContext.getInstance().getUserInfo().getId()));
        assertEquals("wx-union-9", api.store().find("users", "id", 1).getString("openidWechat"));
        assertTrue(bangDing.isFinishing());
        // After binding, both the bind screen and the log-in screen must finish.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void qqSignInWithAnUnregisteredPhoneRegistersAndBindsIt() throws Exception {
        System.setProperty("sharesdk.account.QQ", "{\"userID\":\"qq-new-7\",\"nickname\":\"阿七\"}");
        UserLogin2Activity screen = Robolectric.buildActivity(UserLogin2Activity.class).setup().get();
        // This is the register_qq button, not login_qq; the QQ id is new, so the bind screen
        // opens.
        screen.findViewById(R.id.register_qq).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        BangDingActivity bangDing = Robolectric.buildActivity(BangDingActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        type(bangDing, R.id.bangding_phone, "13900000077");
        bangDing.findViewById(R.id.bangding_tv_code).performClick();
        waitFor(() -> api.store().smsCodes.containsKey("13900000077"));
        type(bangDing, R.id.bangding_config, api.store().smsCodes.get("13900000077"));
        type(bangDing, R.id.bangding_password, "qwe123");
        bangDing.findViewById(R.id.bangding_sure).performClick();
        // Binding an unregistered phone creates a user that gets the phone, the QQ nickname as
        // username and the QQ id in openidQq.
        waitFor(() -> "13900000077".equals(AppContext.getInstance().getUserInfo().getPhone()));
        assertEquals("阿七", AppContext.getInstance().getUserInfo().getUsername());
        assertEquals("qq-new-7", api.store().find("users", "phone", "13900000077").getString("openidQq"));
        assertEquals(MainActivity.class.getName(), next(bangDing));
    }

    @Test
    public void qqSignInBindsTheRegisteredPhoneTypedAfterAnUnregisteredOne() throws Exception {
        System.setProperty("sharesdk.account.QQ", "{\"userID\":\"qq-new-8\",\"nickname\":\"阿八\"}");
        UserLogin2Activity screen = Robolectric.buildActivity(UserLogin2Activity.class).setup().get();
        screen.findViewById(R.id.register_qq).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        BangDingActivity bangDing = Robolectric.buildActivity(BangDingActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        type(bangDing, R.id.bangding_phone, "13900000088");
        bangDing.findViewById(R.id.bangding_tv_code).performClick();
        waitFor(() -> api.store().smsCodes.containsKey("13900000088"));
        // Moves the app clock on by 60000 ms before the code button is tapped again for a second
        // phone; only that second phone, user 3's, is bound in the end.
        idleFor(60000);
        type(bangDing, R.id.bangding_phone, "13800000003");
        bangDing.findViewById(R.id.bangding_tv_code).performClick();
        waitFor(() -> api.store().smsCodes.containsKey("13800000003"));
        type(bangDing, R.id.bangding_config, api.store().smsCodes.get("13800000003"));
        type(bangDing, R.id.bangding_password, "654321");
        bangDing.findViewById(R.id.bangding_sure).performClick();
        waitFor(() -> "3".equals(AppContext.getInstance().getUserInfo().getId()));
        assertEquals("qq-new-8", api.store().find("users", "id", 3).getString("openidQq"));
    }

    @Test
    public void errorCode10003ShowsTheDialogAndLogsOut() throws Exception {
        // Logs in as user 1, calls the store's login for the same row, and lets MainActivity's
        // first requests get their answers before the order call.
        logIn("13800000001", "123456");
        JSONObject user = api.store().find("users", "id", 1);
        api.store().login(user);
        Robolectric.buildActivity(MainActivity.class).setup();
        settle(1500);
        final boolean[] failed = {false};
        // Any delete call serves here; the test only needs its failure callback, after which it
        // checks that the user was cleared, statusFlag is 1 and the forced log-out dialog shows
        // the force_edit text.
        ZhiApi.deleteOrder("1", "1", AppContext.token, new JsonResponseCallback<BizResult>() {
            @Override
            public void onSuccess(int statusCode, BizResult body) {
            }

            @Override
            public void onFailure(String errorMsg) {
                failed[0] = true;
            }
        });
        waitFor(() -> failed[0]);
        assertNull(AppContext.getInstance().getUserInfo().getId());
        assertEquals(1, AppContext.getInstance().statusFlag);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.force_edit),
                ((TextView) dialog.findViewById(R.id.edit_text)).getText().toString());
        // Earlier started intents are dropped, so the next one read from the application is the
        // one started by the dialog's edit button.
        drain();
        dialog.findViewById(R.id.edit).performClick();
        assertTrue(!dialog.isShowing());
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserLogin2Activity.class.getName(), again.getComponent().getClassName());
        assertEquals(1, again.getIntExtra("TAG", 0));
    }

    @Test
    public void errorCode10009LogsOutADisabledUser() throws Exception {
        logIn("13800000002", "abc123");
        // Setting user 2's status to 1 in the store makes MainActivity's requests log the user
        // out; finally sets it back so later tests in the class can still log in as user 2.
        api.store().find("users", "id", 2).put("status", 1);
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            waitFor(() -> AppContext.getInstance().getUserInfo().getId() == null);
        } finally {
            api.store().find("users", "id", 2).put("status", 0);
        }
        // The log-out clears the static token as well as the user.
        assertNull(AppContext.token);
    }
}
