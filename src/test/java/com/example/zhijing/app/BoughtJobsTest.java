/*
 * Robolectric tests of the Bought tab of MainActivity. A logged-in user with two paid courses sees
 * both titles, and a tap on one starts a screen that carries that course's id. A user logged in
 * with an empty UserInfo gets the empty-list message in the loading layout instead.
 */
package com.example.zhijing.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.example.zhijing.app.ui.MainActivity;
import com.example.zhijing.app.user.model.UserInfo;
import com.jalletec.student.phone.zhijing.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The Bought tab lists the logged-in user's paid courses. */
@Config(qualifiers = "w360dp-h2000dp")
public class BoughtJobsTest extends AppTest {

    /**
     * Builds MainActivity on the Bought tab and clears the intents queued during setup, so the
     * next started activity a test reads is one it caused.
     */
    private static MainActivity openBoughtTab() {
        // A static, so it must be set before the activity is built, and it stays at 3 for any
        // later test that builds MainActivity without setting it.
        MainActivity.index = 3;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    @Test
    public void boughtTabListsPaidCourses() throws Exception {
        logIn("13800000001", "123456");
        // Cloned so that stored order 1 is left unchanged. The copy gets a new id 9 and productId
        // "1", giving the user a second paid course besides the one order 1 holds.
        JSONObject order = (JSONObject) api.store().find("orders", "id", 1).clone();
        order.put("id", 9);
        order.put("productId", "1");
        addRow("orders", order);
        MainActivity main = openBoughtTab();
        final ListView list = main.findViewById(R.id.listview);
        waitFor(() -> findText(list, "家庭教育十讲") != null && findText(list, "亲子沟通的艺术") != null);
        // The row view is the title's parent, which is what performItemClick and
        // getPositionForView expect.
        View row = (View) findText(list, "家庭教育十讲").getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        // The tapped course is not the one just added, so its id of 3 shows the extra comes from
        // the row's own data.
        assertEquals("3", shadowOf(main).getNextStartedActivity().getStringExtra("courseId"));
    }

    @Test
    public void guestSeesNoBoughtCourses() throws Exception {
        AppContext.doLogin(AppContext.getInstance(), new UserInfo());
        final MainActivity main = openBoughtTab();
        waitFor(() -> findText(main.findViewById(R.id.loading_layout), "暂无已购课程") != null);
    }
}
