/*
 * Exercises the settings and account-security screens reached from MainActivity's fifth tab.
 * Helpers chain the navigation: userTab taps the tab, settings and safe tap a row, and next reads
 * the intent the previous screen started, checks its target class and builds that activity from
 * it. Tests drive clicks and text, wait on results that arrive asynchronously, and check toasts,
 * dialogs and rows in the shared api store. Store rows and system properties a test changes are
 * put back in finally blocks, so later tests start from the same data.
 */
package com.example.zhijing.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.zhijing.app.ui.MainActivity;
import com.example.zhijing.app.ui.SimpleBackActivity;
import com.example.zhijing.app.ui.user.AboutActivity;
import com.example.zhijing.app.ui.user.SettingActivity;
import com.example.zhijing.app.ui.user.UserSafeActivity;
import com.example.zhijing.app.updata.Downloaded;
import com.example.zhijing.app.user.model.UserInfo;
import com.example.zhijing.app.utils.WindowUtils;
import com.example.zhijing.app.utils.UpdateDialog;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.file.PathUtils;
import com.seldeno.mayi.utils.Preference;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

/** Settings and account security, from the fifth tab. */
public class UserCentreTest extends AppTest {

    /** Opens MainActivity on its fifth tab (the user centre). */
    static MainActivity userTab() throws Exception {
        // setup() runs the activity through create, start and resume, so its views exist for the
        // tab click below.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.t_w)).getChildAt(4).performClick();
        // The 100 ms idle lets the tab switch run on the main looper before callers look up
        // user-centre views.
        idleFor(100);
        return main;
    }

    /** Builds the screen that from started last, checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be read
        // once; if nothing was started the intent is null and getComponent throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void confirm() {
        // Clicks button2 of the base module's alert layout in the latest dialog, the button these
        // tests treat as confirm; if the latest dialog lacks that view, findViewById returns null
        // and the click throws.
        ShadowDialog.getLatestDialog().findViewById(com.coobar.base.R.id.iknow_alert_dialog_button2).performClick();
    }

    static SettingActivity settings() throws Exception {
        MainActivity main = userTab();
        main.findViewById(R.id.index03_setting).performClick();
        return next(main, SettingActivity.class);
    }

    @Test
    public void settingsClearTheCacheAndKeepTheDataUseChoice() throws Exception {
        logIn("13800000001", "123456");
        // A 4096-byte file under the root path gives the cache a nonzero size to show and a file
        // the clear must delete.
        File cached = new File(PathUtils.getRootPath(), "cached.bin");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[4096]);
        SettingActivity screen = settings();
        // The label fills in asynchronously, so both blank and 0KB are rejected before clearing;
        // otherwise the later 0KB check could pass without any clear.
        waitFor(() -> !text(screen, R.id.tv_cache_size).equals("0KB") && !text(screen, R.id.tv_cache_size).isEmpty());
        screen.findViewById(R.id.rl_clear_cacheSize).performClick();
        confirm();
        assertFalse(cached.exists());
        assertEquals("0KB", text(screen, R.id.tv_cache_size));
        assertEquals("缓存清除成功", ShadowToast.getTextOfLatestToast());

        // Reading the flag first makes the check hold whatever an earlier run left stored: one
        // click must flip it, false to true or true to false.
        boolean before = Preference.getBoolPreferences(screen, "setting_look", false);
        screen.findViewById(R.id.tb_setting_look).performClick();
        assertEquals(!before, Preference.getBoolPreferences(screen, "setting_look", false));
        assertEquals("v2.4.0", text(screen, R.id.tv_current_number));
    }

    @Test
    public void aboutShowsTheServiceContacts() throws Exception {
        logIn("13800000001", "123456");
        SettingActivity screen = settings();
        screen.findViewById(R.id.rel_about_us).performClick();
        AboutActivity about = next(screen, AboutActivity.class);
        waitFor(() -> text(about, R.id.tv_server_number).equals("400-000-0000"));
        assertEquals("service@app-host.example", text(about, R.id.tv_server_email));
    }

    @Test
    public void logOutClearsTheStoredUser() throws Exception {
        logIn("13800000001", "123456");
        SettingActivity screen = settings();
        // the device's part: the music player, with nothing loaded, reports a duration of 0
        DataSource nothing = DataSource.toDataSource("nothing");
        // ShadowMediaPlayer needs media info registered for a data source before that source is
        // set, so it is added first with zero duration and zero preparation delay.
        ShadowMediaPlayer.addMediaInfo(nothing, new ShadowMediaPlayer.MediaInfo(0, 0));
        shadowOf(WindowUtils.getWindowUtils(screen).musicService.player).setDataSource(nothing);
        screen.findViewById(R.id.button_user_logout).performClick();
        confirm();
        // Both the in-memory user and the stored copy are checked; the stored object may be gone
        // or kept with a null id, and either counts as logged out.
        assertNull(AppContext.getInstance().getUserInfo().getId());
        UserInfo stored = (UserInfo) Storage.getObject(AppConfig.USER_INFO, UserInfo.class);
        assertTrue(stored == null || stored.getId() == null);
        // Logout finishes the settings screen and starts MainActivity, whose user-centre name
        // label shows the login prompt again.
        assertTrue(screen.isFinishing());
        MainActivity main = next(screen, MainActivity.class);
        assertEquals("登录/注册", text(main, R.id.index03_name));
    }

    static UserSafeActivity safe() throws Exception {
        SettingActivity screen = settings();
        screen.findViewById(R.id.rl_safe).performClick();
        return next(screen, UserSafeActivity.class);
    }

    @Test
    public void accountSecurityMasksThePhoneAndChangesThePassword() throws Exception {
        logIn("13800000003", "654321");
        UserSafeActivity safe = safe();
        // The mask keeps the first three and last four digits: 13800000003 becomes 138, four
        // stars, then 0003.
        assertEquals("138****0003", text(safe, R.id.tv_safe_change_phone));
        safe.findViewById(R.id.rel_about_pass).performClick();
        SimpleBackActivity page = next(safe, SimpleBackActivity.class);
        ((EditText) page.findViewById(R.id.ed_password)).setText("654321");
        ((EditText) page.findViewById(R.id.editText_password)).setText("newpass1");
        ((EditText) page.findViewById(R.id.editText_againpsw)).setText("newpass2");
        // The toast is read with no wait, so the mismatch must be caught on the click itself,
        // before any server round trip.
        page.findViewById(R.id.btn_next).performClick();
        assertEquals("两次密码不一致，请重新输入！", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.editText_againpsw)).setText("newpass1");
        page.findViewById(R.id.btn_next).performClick();
        waitFor(page::isFinishing);
        assertEquals("newpass1", api.store().find("users", "id", 3).getString("password"));
    }

    @Test
    public void accountSecurityChangesThePhoneWithTwoCodes() throws Exception {
        logIn("13800000002", "abc123");
        UserSafeActivity safe = safe();
        safe.findViewById(R.id.rel_about_phone).performClick();
        SimpleBackActivity step1 = next(safe, SimpleBackActivity.class);
        step1.findViewById(R.id.tv_check_number).performClick();
        // Requesting a code records it in the store's smsCodes map under the phone number, where
        // the test reads it back in place of an SMS.
        waitFor(() -> api.store().smsCodes.containsKey("13800000002"));
        ((EditText) step1.findViewById(R.id.editText_captcha)).setText("000000");
        step1.findViewById(R.id.btn_next).performClick();
        // A wrong code is tried first; the error toast must appear and step1 must stay open for
        // the retry.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) step1.findViewById(R.id.editText_captcha)).setText(api.store().smsCodes.get("13800000002"));
        step1.findViewById(R.id.btn_next).performClick();
        waitFor(step1::isFinishing);
        // Passing the first step starts the second screen from step1, so its intent is read from
        // step1 after it finishes.
        SimpleBackActivity step2 = next(step1, SimpleBackActivity.class);
        ((EditText) step2.findViewById(R.id.editText_phone)).setText("13900000002");
        step2.findViewById(R.id.tv_check_number).performClick();
        waitFor(() -> api.store().smsCodes.containsKey("13900000002"));
        ((EditText) step2.findViewById(R.id.editText_captcha)).setText(api.store().smsCodes.get("13900000002"));
        step2.findViewById(R.id.button_sure).performClick();
        waitFor(step2::isFinishing);
        assertEquals("13900000002", api.store().find("users", "id", 2).getString("phone"));
    }

    @Test
    public void accountSecurityBindsAndUnbindsQqAndBindsWechat() throws Exception {
        logIn("13800000001", "123456");
        // The QQ account JSON is set before the screen opens and cleared in finally, so no other
        // test sees it.
        System.setProperty("sharesdk.account.QQ", "{\"userID\":\"qq-openid-1\",\"nickname\":\"小明\"}");
        try {
            UserSafeActivity safe = safe();
            String unbound = safe.getString(R.string.string_bangding_no_safe);
            String bound = safe.getString(R.string.string_bangding_safe);
            // Waiting for the unbound label first makes the first tap a bind rather than an
            // unbind.
            waitFor(() -> text(safe, R.id.tv_safe_qq).equals(unbound));
            safe.findViewById(R.id.rel_about_qq).performClick();
            // The private qqOpenid field is also checked by reflection, so the bind must be
            // complete in the screen's own state, not just its label.
            waitFor(() -> text(safe, R.id.tv_safe_qq).equals(bound)
                    && "qq-openid-1".equals(org.robolectric.util.ReflectionHelpers.getField(safe, "qqOpenid")));
            assertEquals("qq-openid-1", api.store().find("users", "id", 1).getString("openidQq"));
            safe.findViewById(R.id.rel_about_qq).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_save).performClick();
            waitFor(() -> text(safe, R.id.tv_safe_qq).equals(unbound));
            // An unbound account is stored as an empty string, not a missing field.
            assertEquals("", api.store().find("users", "id", 1).getString("openidQq"));

            // WeChat binds the account's unionid, not its openid
            System.setProperty("sharesdk.account.Wechat", "{\"userID\":\"wx-openid-1\",\"unionid\":\"wx-union-1\"}");
            safe.findViewById(R.id.rel_about_weixin).performClick();
            waitFor(() -> text(safe, R.id.tv_safe_winxin).equals(bound));
            assertEquals("wx-union-1", api.store().find("users", "id", 1).getString("openidWechat"));
        } finally {
            System.clearProperty("sharesdk.account.QQ");
            System.clearProperty("sharesdk.account.Wechat");
        }
    }

    @Test
    public void accountSecurityBindsQqTappedBeforeTheBindingStateComes() throws Exception {
        logIn("13800000001", "123456");
        System.setProperty("sharesdk.account.QQ", "{\"userID\":\"qq-openid-1\",\"nickname\":\"小明\"}");
        try {
            SettingActivity screen = settings();
            UserSafeActivity safe;
            // Holding the store's monitor stalls any server work that locks the same object, so
            // the screen opens and QQ is tapped before the binding state can arrive.
            synchronized (api.store()) { // the server is slow: the binding state has not come when QQ is tapped
                screen.findViewById(R.id.rl_safe).performClick();
                safe = next(screen, UserSafeActivity.class);
                safe.findViewById(R.id.rel_about_qq).performClick();
            }
            String bound = safe.getString(R.string.string_bangding_safe);
            waitFor(() -> text(safe, R.id.tv_safe_qq).equals(bound));
            assertEquals("qq-openid-1", api.store().find("users", "id", 1).getString("openidQq"));
        } finally {
            System.clearProperty("sharesdk.account.QQ");
            synchronized (api.store()) { // user 1 starts the other tests with nothing bound
                api.store().find("users", "id", 1).put("openidQq", "");
            }
        }
    }

    @Test
    public void updateWhoseDownloadFailsClosesItsProgressAndSaysSo() throws Exception {
        // Pointing release 1 at a file that does not exist makes the download fail; finally puts
        // the real path back.
        api.store().find("releases", "id", 1).put("file", "/release/missing.apk");
        try {
            logIn("13800000001", "123456");
            settings().findViewById(R.id.relativeLayout_about).performClick();
            // The update dialog appears once the version check answers; confirm then starts the
            // download and its progress dialog becomes the latest.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
            confirm();
            Downloaded progress = (Downloaded) ShadowDialog.getLatestDialog();
            waitFor(() -> !progress.isShowing());
            assertEquals("下载失败!", ShadowToast.getTextOfLatestToast());
        } finally {
            api.store().find("releases", "id", 1).put("file", "/release/zhijing-v9.9.0.apk");
        }
    }

    @Test
    public void updateDownloadsTheNewReleaseAndChecksItsSignature() throws Exception {
        logIn("13800000001", "123456");
        SettingActivity screen = settings();
        screen.findViewById(R.id.relativeLayout_about).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        confirm();
        File apk = new File(PathUtils.getDownloadPath(), "zhijing-v9.9.0.apk");
        Downloaded progress = (Downloaded) ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        // The progress line must show downloaded and total sizes as numbers with optional
        // decimals, for example 0.5MB/2.0MB after the label.
        assertTrue(progress.tv_download_progress.getText().toString().matches("当前进度：[0-9.]+MB/[0-9.]+MB"));
        // an archive the package manager can't read as this app, signed alike, is not installed
        assertEquals("下载失败!", ShadowToast.getTextOfLatestToast());
        assertFalse(apk.exists());

        // the device's part: the package manager reads the download as this app with the same signer
        Signature signer = new Signature(new byte[]{1, 2, 3});
        // The installed package gets signer as its only signature, so the app's own signature and
        // the archive's can match.
        shadowOf(screen.getPackageManager()).getInternalMutablePackageInfo(screen.getPackageName()).signatures = new Signature[]{signer};
        PackageInfo archive = new PackageInfo();
        archive.packageName = screen.getPackageName();
        archive.signatures = new Signature[]{signer};
        // Registering archive info at the apk's path makes the package manager read the download
        // as this package signed by the same signer.
        shadowOf(screen.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        screen.findViewById(R.id.relativeLayout_about).performClick();
        // The earlier update dialog stays the latest until a new one is shown, so isShowing is
        // required too.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog && ShadowDialog.getLatestDialog().isShowing());
        confirm();
        waitFor(apk::exists);
        Intent install = null;
        // Up to 200 rounds of 50 ms idle and 20 ms sleep, about 14 s, let the background step post
        // the install intent; if none comes, install stays null and the next line throws.
        for (int i = 0; i < 200 && install == null; i++) {
            idleFor(50);
            Thread.sleep(20);
            install = shadowOf(screen).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
    }
}
