/*
 * Drives the Find tab of MainActivity under Robolectric and checks where each tap leads. openMain
 * builds the activity, waits until two group titles appear, and clears any screens started while
 * loading. That way next, which pops the next started intent and renders it as short class name
 * plus one extra, sees only what a test's own tap opened. oneCouponDialog scans the shown dialogs
 * for a coupon list of exactly one entry. Tests add rows through addRow and read them back through
 * api.store().
 */
package com.example.zhijing.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.example.zhijing.app.fragment.details.CourseDetailssActivity;
import com.example.zhijing.app.fragment.details.CourseListActivity;
import com.example.zhijing.app.ui.MainActivity;
import com.example.zhijing.app.ui.UserLogin2Activity;
import com.example.zhijing.app.ui.user.UserMessageActivity;
import com.example.zhijing.app.user.model.UserInfo;
import com.jalletec.student.phone.zhijing.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The Find tab (banner, categories, course groups, hot row, refresh, coupons, unread count). */
@Config(qualifiers = "w360dp-h6000dp")
public class FindJobsTest extends AppTest {

    private static MainActivity openMain() throws Exception {
        // index is static, so it keeps its value across tests; it is set to 0 before each build so
        // every build starts from the same value.
        MainActivity.index = 0;
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Reports the window as focused, as a device does once the screen is shown.
        c.windowFocusChanged(true);
        final View root = c.get().findViewById(R.id.fragment_find_recyclerview);
        // Until both titles appear, the groups the tests tap are not yet in the list.
        waitFor(() -> findText(root, "热门推荐") != null && findText(root, "心智学院") != null);
        // Drops intents started while loading, so the first next call reads the one a tap started.
        shadowOf(c.get()).clearNextStartedActivities();
        return c.get();
    }

    /** The shown coupon dialog that lists just one coupon, else null. */
    private static Dialog oneCouponDialog() {
        // Several coupon dialogs can be shown over a run; matching on a count of 1 singles out the
        // one for the coupon a test added, not one listing the seeded coupons.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            ListView coupons = d.findViewById(R.id.list_coupon);
            if (coupons != null && coupons.getAdapter() != null && coupons.getAdapter().getCount() == 1) {
                return d;
            }
        }
        return null;
    }

    private static String next(MainActivity main, String extra) {
        // Pops the oldest intent not yet read; if nothing was started it is null and the next line
        // throws, failing the test.
        Intent next = shadowOf(main).getNextStartedActivity();
        // The regex strips everything up to the last dot, so .ui.UserLogin2Activity becomes
        // UserLogin2Activity. An absent extra concatenates as null, which is why callers pass the
        // key x for screens with no extra to check.
        return next.getComponent().getShortClassName().replaceAll(".*\\.", "") + ":" + next.getStringExtra(extra);
    }

    @Test
    public void findTabShowsGroupsBannerCategoriesAndUnreadCount() throws Exception {
        logIn("13800000001", "123456");
        MainActivity main = openMain();
        View root = main.findViewById(R.id.fragment_find_recyclerview);
        // The banner pager must hold 3 pages, and the tab's red dot, read by reflection, must turn
        // visible for the logged-in user's unread count.
        waitFor(() -> ((ViewPager) root.findViewById(R.id.viewpager)).getAdapter().getCount() == 3);
        View redDot = ReflectionHelpers.getField(MainActivity.mTabWidget, "redDot");
        waitFor(() -> redDot.getVisibility() == View.VISIBLE);

        ((View) findText(root, "情感专区").getParent()).findViewById(R.id.item_courselist_classify_linear).performClick();
        assertEquals("CourseListActivity:4", next(main, "mainTag"));
        // The hot group's title itself opens the full list with mainTag 0.
        findText(root, "热门推荐").performClick();
        assertEquals("CourseListActivity:0", next(main, "mainTag"));
        tap(findText(root, "专注力训练"));
        assertEquals("CourseDetailssActivity:5", next(main, "courseId"));
        // Searching only within the hot row's own RecyclerView keeps a same-titled item elsewhere
        // in the list from being tapped instead.
        tap(findText(root.findViewById(R.id.item_courselist_grouphot_rv), "亲子沟通的艺术"));
        assertEquals("CourseDetailssActivity:1", next(main, "courseId"));
        root.findViewById(R.id.item_courselist_heand_lienar_search).performClick();
        assertEquals("SearchReadActivity:null", next(main, "x"));
        root.findViewById(R.id.item_courselist_heand_iv_message).performClick();
        assertEquals("UserMessageActivity:null", next(main, "x"));
    }

    @Test
    public void guestMessageEntryAsksForLogIn() throws Exception {
        // Logs in with an empty UserInfo, a user with no fields set, so the message entry must
        // send to the login screen instead.
        AppContext.doLogin(AppContext.getInstance(), new UserInfo());
        MainActivity main = openMain();
        main.findViewById(R.id.item_courselist_heand_iv_message).performClick();
        assertEquals("UserLogin2Activity:null", next(main, "x"));
    }

    @Test
    public void pullToRefreshShowsNewCourses() throws Exception {
        logIn("13800000001", "123456");
        MainActivity main = openMain();
        View root = main.findViewById(R.id.fragment_find_recyclerview);
        // Clones course 10 so the new row has every field a list item needs, then gives it a fresh
        // id and title.
        JSONObject course = (JSONObject) api.store().find("courses", "id", 10).clone();
        course.put("id", 99);
        course.put("title", "新上线的课");
        addRow("courses", course);
        SwipeRefreshLayout refresh = main.findViewById(R.id.fragment_find_refreshlayout);
        // Invoking the listener directly skips the gesture that turns the spinner on, so it is set
        // first; the wait then also proves the refresh turns it off.
        refresh.setRefreshing(true);
        // mListener is SwipeRefreshLayout's private listener field, read by reflection since the
        // view offers no getter.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        waitFor(() -> findText(root, "新上线的课") != null && !refresh.isRefreshing());
    }

    @Test
    public void newCouponPopsUpOnReturnToFindTab() throws Exception {
        logIn("13800000001", "123456");
        MainActivity main = openMain();
        // the seeded unread coupons are fetched (and so read) on opening
        waitFor(() -> api.store().find("coupons", "id", 1).getIntValue("isRead") == 1);
        // The new coupon, id 9, is a copy of coupon 1 reset to unread.
        JSONObject coupon = (JSONObject) api.store().find("coupons", "id", 1).clone();
        coupon.put("id", 9);
        coupon.put("isRead", 0);
        addRow("coupons", coupon);
        // Switching to tab 1 and back to tab 0 is what makes the Find tab check again for unread
        // coupons.
        MainActivity.mTabWidget.getChildAt(1).performClick();
        MainActivity.mTabWidget.getChildAt(0).performClick();
        waitFor(() -> oneCouponDialog() != null);
        Dialog dialog = oneCouponDialog();
        // Checks the very object passed to addRow, expecting it marked read once its dialog is
        // shown.
        assertEquals(1, coupon.getIntValue("isRead"));
        dialog.findViewById(R.id.btn_cakan_right_now).performClick();
        assertEquals("UserCouponActivity:null", next(main, "x"));
    }
}
