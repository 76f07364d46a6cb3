/*
 * Checks the app's start-up: the splash screen starts the advertisement screen once its delay has
 * passed, starts nothing when it is destroyed before the delay ends, and a login leaves user id 1
 * in AppContext.
 */
package com.example.zhijing.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.zhijing.app.ui.AdvertiseActivity;
import com.example.zhijing.app.ui.MainActivity;
import com.example.zhijing.app.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTest {

    @Test
    public void splashOpensTheAdThenMain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Settling 1500 ms and idling 2100 more gives the splash's delayed launch time to post
        // before the started intent is read.
        settle(1500);
        idleFor(2100);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AdvertiseActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void splashClosedBeforeItsDelayOpensNothing() throws Exception {
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        idleFor(1000);
        // Tearing down after 1000 ms and idling 1100 past it covers the same 2100 ms as the other
        // test, so a launch still pending would show up here.
        c.pause().stop().destroy();
        idleFor(1100);
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    @Test
    public void logInStoresTheUser() throws Exception {
        logIn("13800000001", "123456");
        assertEquals("1", AppContext.getInstance().getUserInfo().getId());
    }
}
