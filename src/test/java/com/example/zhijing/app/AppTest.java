package com.example.zhijing.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.example.zhijing.app.ui.UserLogin2Activity;
import com.example.zhijing.app.user.model.UserInfo;
import com.jalletec.student.phone.zhijing.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import com.seldeno.mayi.http.BaseUrlConfig;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.api.ApiServer;
import stubs.paas.PaasServer;

/** Starts the stand-in servers of stubs/ for each test class, where the settings (BaseUrlConfig) point. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppTest.Host.class)
public abstract class AppTest {
    /** The manifest's AppContext, with the device's part done first: binding MusicService hands over its binder. */
    public static class Host extends AppContext {
        @Override
        public void onCreate() {
            MusicService service = Robolectric.buildService(MusicService.class).create().get();
            shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, MusicService.class),
                    service.onBind(new Intent(this, MusicService.class)));
            super.onCreate();
        }
    }

    protected static ApiServer api;
    protected static PaasServer paas;

    @BeforeClass
    public static void startServers() throws Exception {
        api = new ApiServer(Files.createTempDirectory("api").toFile());
        api.start(new java.net.URL(BaseUrlConfig.baseSAASUrl).getPort());
        paas = new PaasServer(Files.createTempDirectory("paas").toFile());
        paas.start(BaseUrlConfig.basePAASPort);
    }

    @AfterClass
    public static void stopServers() {
        api.stop();
        paas.stop();
    }

    /** Lets the answers of this test's requests come in before the next test starts, so none of them lands in it. */
    @After
    public void letAnswersLand() throws InterruptedException {
        Thread.sleep(500);
    }

    /** Runs the main looper, as the device would, until the condition holds (answers from the servers arrive). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Logs in through the log-in screen as a user would; the screen stores the user (AppContext.doLogin). */
    protected static UserLogin2Activity logIn(String phone, String password) throws Exception {
        // as SplashActivity does at start: an empty user is stored before anyone logs in
        if (AppContext.getInstance().getUserInfo() == null) {
            AppContext.doLogin(AppContext.getInstance(), new UserInfo());
        }
        UserLogin2Activity screen = Robolectric.buildActivity(UserLogin2Activity.class).setup().get();
        ((EditText) screen.findViewById(R.id.user_login2_phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.user_login2__password)).setText(password);
        screen.findViewById(R.id.user_login2_login).performClick();
        waitFor(() -> AppContext.getInstance().getUserInfo() != null && AppContext.getInstance().getUserInfo().getId() != null);
        return screen;
    }

    /** Adds a row to the API server's store as its own endpoints do, under the store's lock (requests may be under way). */
    protected static void addRow(String table, com.alibaba.fastjson.JSONObject row) {
        synchronized (api.store()) {
            api.store().table(table).add(row);
        }
    }

    /** Lets real time pass (answers from the servers arrive meanwhile) without advancing the app's clock. */
    protected static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The first shown view under root whose text is the given text (a TextView's), else null. */
    protected static android.view.View findText(android.view.View root, String text) {
        if (root.getVisibility() != android.view.View.VISIBLE) {
            return null;
        }
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.view.View found = findText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a text as a user would: the nearest view up from it that handles clicks gets the click. */
    protected static void tap(android.view.View view) {
        while (!view.hasOnClickListeners()) {
            view = (android.view.View) view.getParent();
        }
        view.performClick();
    }
}
