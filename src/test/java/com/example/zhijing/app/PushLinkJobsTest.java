/*
 * Feeds push messages through the push agent and YouMengPushIntentService, then checks the intent
 * on the resulting notification; it also opens links through SplashActivity and the package
 * manager. push builds the message JSON, in which extra is a string holding JSON whose data field
 * is itself JSON text. It then returns the saved content intent of notification 2 after asserting
 * its text. Each test reads the outcome from intents, form fields or rows in api.store().
 */
package com.example.zhijing.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.example.zhijing.app.fragment.details.CourseDetailssActivity;
import com.example.zhijing.app.ui.Regedit2Activity;
import com.example.zhijing.app.ui.SplashActivity;
import com.jalletec.student.phone.zhijing.R;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A push message opens the screen its type names; a link keeps an invite code or opens a course. */
public class PushLinkJobsTest extends AppTest {

    /** Delivers a push message as the push service would and returns the screen its notification opens. */
    private static Intent push(int type, String id) {
        JSONObject data = new JSONObject();
        // The type goes into the payload as a string.
        data.put("type", String.valueOf(type));
        data.put("ID", id);
        JSONObject extra = new JSONObject();
        // data is serialized before nesting, and extra again at its own level, so the payload is
        // JSON text inside JSON text inside the message.
        extra.put("data", data.toJSONString());
        JSONObject body = new JSONObject();
        body.put("title", "知境");
        body.put("text", "新消息");
        body.put("ticker", "新消息");
        JSONObject message = new JSONObject();
        message.put("body", body);
        message.put("extra", extra.toJSONString());
        AppContext app = AppContext.getInstance();
        Intent delivered = PushAgent.getInstance(app).deliverMessage(message.toJSONString());
        // The intent returned by deliverMessage starts the service; startCommand(0, 1) passes no
        // flags and start id 1.
        Robolectric.buildService(YouMengPushIntentService.class, delivered).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service posts under notification id 2; a missing notification gives null and the
        // next line throws.
        Notification shown = shadowOf(nm).getNotification(2);
        assertEquals("新消息", shadowOf(shown).getContentText().toString());
        return shadowOf(shown.contentIntent).getSavedIntent();
    }

    @Test
    public void pushOpensTheScreenItsTypeNames() throws Exception {
        // For types 1 and 2 the ID field is itself JSON text carrying a title and a URL or topic
        // id.
        Intent web = push(1, "{\"title\":\"线下课程\",\"url\":\"http://127.0.0.1/course/offline.html\"}");
        assertEquals("com.example.zhijing.app.detail.JumpWebView", web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/course/offline.html", web.getStringExtra("contact"));
        Intent topic = push(2, "{\"topicId\":\"1\",\"title\":\"亲子沟通交流区\"}");
        assertEquals("1", topic.getStringExtra("topic_id"));
        // Type 3 turns the ID string 3 into the int extra id, so 3 is read back.
        assertEquals(3, push(3, "3").getIntExtra("id", 0));
        Intent course = push(4, "1");
        assertEquals(CourseDetailssActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("1", course.getStringExtra("courseId"));
        // Type 9 with an empty ID falls back to MainActivity.
        assertEquals("com.example.zhijing.app.ui.MainActivity", push(9, "").getComponent().getClassName());
    }

    @Test
    public void inviteLinkFillsRegistration() throws Exception {
        // The splash screen receives a VIEW link whose query carries code=ZJ2026.
        Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/?code=ZJ2026"))).setup();
        // The registration form gets only phone and code extras, no invite code, so the ZJ2026 in
        // its field must come from what the splash screen kept from the link.
        Regedit2Activity form = Robolectric.buildActivity(Regedit2Activity.class,
                new Intent().putExtra("phone", "13900000009").putExtra("code", "1234")).setup().get();
        assertEquals("ZJ2026", ((EditText) form.findViewById(R.id.regedit_yaoqing)).getText().toString());
    }

    @Test
    public void courseLinkOpensTheCourse() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("zhijing://course?courseId=1"));
        // Resolving the zhijing scheme through the manifest proves the link routes to
        // CourseDetailssActivity.
        ResolveInfo screen = AppContext.getInstance().getPackageManager().resolveActivity(link, 0);
        assertEquals(CourseDetailssActivity.class.getName(), screen.activityInfo.name);
        // resolveActivity does not set a component on the intent, so it is set by hand before the
        // activity is built from it.
        link.setClassName(AppContext.getInstance(), screen.activityInfo.name);
        Robolectric.buildActivity(CourseDetailssActivity.class, link).setup();
        // The wait ends once course 1's studyNum in the store reads 121, tying the opened link to
        // the course whose id it carried.
        waitFor(() -> api.store().find("courses", "id", "1").getIntValue("studyNum") == 121);
    }
}
