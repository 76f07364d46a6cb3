/*
 * Opens offline courses from the Apply tab of MainActivity and checks the course page. A bought
 * course loads its page and shows the bought label, the page's bridge opens images and shares with
 * a JavaScript callback, and a guest's apply tap leads to log-in. The tall screen qualifier keeps
 * more list rows laid out, since findText only finds views that exist and are visible.
 */
package com.example.zhijing.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.zhijing.app.detail.ZJJSWithNative;
import com.example.zhijing.app.fragment.details.CourseApplyActivity;
import com.example.zhijing.app.ui.MainActivity;
import com.example.zhijing.app.user.model.UserInfo;
import com.jalletec.student.phone.zhijing.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The offline courses of the Apply tab and an offline course's page with its bridge. */
@Config(qualifiers = "w360dp-h2000dp")
public class ApplyJobsTest extends AppTest {

    private static CourseApplyActivity openFromApplyTab(String course) throws Exception {
        // Index 1 makes MainActivity open on the Apply tab, and waiting for one known title shows
        // that the server's list has arrived.
        MainActivity.index = 1;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View list = main.findViewById(R.id.listview);
        waitFor(() -> findText(list, "青春期沟通课（广州）") != null);
        // Earlier started intents are cleared so the next one read is started by the apply button,
        // which is found in the row holding the course's title through the title's parent.
        shadowOf(main).clearNextStartedActivities();
        ((View) findText(list, course).getParent()).findViewById(R.id.item_apply_immediately).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(CourseApplyActivity.class, next).setup().get();
    }

    @Test
    public void offlineCoursePageOpensWithItsBridge() throws Exception {
        logIn("13800000001", "123456");
        JSONObject order = new JSONObject();
        order.put("userId", "1");
        order.put("orderType", "offline");
        order.put("productId", "2");
        order.put("status", 0);
        // An offline order by user 1 for product 2, added under the store's lock, makes course 2's
        // page show the bought label.
        addRow("orders", order);
        final CourseApplyActivity page = openFromApplyTab("亲子工作坊（上海）");
        final WebView web = page.findViewById(R.id.webView);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(true, shadowOf(web).getLastLoadedUrl().endsWith("/course/offline.html?id=2"));
        assertEquals("已购买", ((TextView) page.findViewById(R.id.btn_apply)).getText().toString());

        // The bridge is read back from the JavaScript interface that the page registered as
        // ZJJSNative, and its methods are called directly, as the page script would.
        ZJJSWithNative bridge = (ZJJSWithNative) shadowOf(web).getJavascriptInterface("ZJJSNative");
        bridge.showWebViewImg("http://127.0.0.1/course/cover.png", "1");
        assertEquals("http://127.0.0.1/course/cover.png", shadowOf(page).getNextStartedActivity().getStringExtra("imgUrl"));
        bridge.share("线下课程", "线下课程", shadowOf(web).getLastLoadedUrl(), "", "onShare");
        AlertDialog panel = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView platforms = panel.getListView();
        // Picking the first platform in the share list completes the share, and the bridge then
        // evaluates the onShare callback named in the share call.
        platforms.performItemClick(platforms.getChildAt(0), 0, 0);
        waitFor(() -> shadowOf(web).getLastEvaluatedJavascript() != null);
        assertEquals(true, shadowOf(web).getLastEvaluatedJavascript().startsWith("javascript:onShare('"));
    }

    @Test
    public void guestApplyAsksForLogIn() throws Exception {
        // An empty stored user is a guest, so the apply button opens the log-in screen.
        AppContext.doLogin(AppContext.getInstance(), new UserInfo());
        CourseApplyActivity page = openFromApplyTab("家长成长营（北京）");
        page.findViewById(R.id.btn_apply).performClick();
        assertEquals("com.example.zhijing.app.ui.UserLogin2Activity", shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
