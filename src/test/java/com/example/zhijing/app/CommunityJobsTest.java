/*
 * Robolectric tests of the community flow. Each test opens a screen, waits for server data to
 * appear in its views, acts through clicks and dialogs, then checks both the views and the rows in
 * api.store(). The static helpers next and containing follow a started intent into a focused
 * activity and search a view tree for shown text. Because every test leaves its activities alive,
 * the @Before hook gives each test a fresh default EventBus.
 */
package com.example.zhijing.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zhijing.app.fragment.details.CommunityDetilActivity;
import com.example.zhijing.app.fragment.details.PersonalActivity;
import com.example.zhijing.app.fragment.details.PersonalFansActivity;
import com.example.zhijing.app.fragment.details.TopicDetailActivity;
import com.example.zhijing.app.fragment.details.fragment.TopicHotFragment;
import com.example.zhijing.app.fragment.details.fragmetn.model.NewestModel;
import com.example.zhijing.app.ui.MainActivity;
import com.example.zhijing.app.utils.DialogUtil;
import com.jalletec.student.phone.zhijing.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import de.greenrobot.event.EventBus;

/** The community (topics, posts newest and hot, likes, replies, admin actions, user pages, follows). */
@Config(qualifiers = "w360dp-h4000dp")
public class CommunityJobsTest extends AppTest {

    /**
     * Clearing the static field makes EventBus.getDefault() create a new instance for this test.
     */
    @Before
    public void oneSubscriberSetPerTest() {
        // EventBus is a static of the app: screens of earlier tests (never destroyed) would still hear its events.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /** Opens the next screen that the given one started, with window focus as on a device. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each call moves on to the
        // next started screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        // Windows have no focus in Robolectric unless it is given, and some screens only finish
        // their setup once they have it.
        c.windowFocusChanged(true);
        return c.get();
    }

    /** The first shown TextView under root whose text contains part. */
    private static TextView containing(View root, String part) {
        // A hidden view hides its whole subtree, so nothing under it can be matched; this keeps
        // text on hidden pages or rows out of the result.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(part)) {
            return (TextView) root;
        }
        // The instanceof test in the loop condition keeps the cast safe. A plain view ends the
        // loop at once, and the method returns null at the end.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = containing(((ViewGroup) root).getChildAt(i), part);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static CommunityDetilActivity openTopic() throws Exception {
        // Index 2 opens the community tab, whose list holds the topics.
        MainActivity.index = 2;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView topics = main.findViewById(R.id.listview);
        waitFor(() -> findText(topics, "心智成长讨论") != null);
        // Cleared only after the topic list has loaded, so the next intent read is the one from
        // the row click below.
        shadowOf(main).clearNextStartedActivities();
        View row = (View) findText(topics, "亲子沟通交流区").getParent();
        topics.performItemClick(row, topics.getPositionForView(row), 0);
        final CommunityDetilActivity topic = next(main, CommunityDetilActivity.class);
        final View root = topic.getWindow().getDecorView();
        // The topic screen counts as ready once a post containing this text is shown.
        waitFor(() -> containing(root, "欢迎大家") != null);
        return topic;
    }

    @Test
    public void topicShowsNewestAndHotPostsAndALikeCounts() throws Exception {
        logIn("13800000001", "123456");
        CommunityDetilActivity topic = openTopic();
        View newest = topic.findViewById(R.id.view_pager);
        View post = (View) containing(newest, "欢迎大家").getParent();
        TextView praise = post.findViewById(R.id.topic_praise);
        // The post starts with no likes; one click must raise the count to 1, show the success
        // toast and store exactly one like for comment 3.
        assertEquals("0", praise.getText().toString());
        praise.performClick();
        waitFor(() -> "1".equals(praise.getText().toString()));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, api.store().filter("topicLikes", "commentId", 3).size());

        ((android.support.design.widget.TabLayout) topic.findViewById(R.id.tab_layout)).getTabAt(1).select();
        final TopicHotFragment hot = ReflectionHelpers.getField(topic, "topicHotFragment");
        waitFor(() -> hot.newestadapter.getDataSize() > 0 && containing(hot.getView(), "先抱抱他") != null);
        // In the hot order, comment 2 comes first.
        assertEquals("2", ((NewestModel) hot.newestadapter.getData().get(0)).getCommentId());
    }

    @Test
    public void topicPostsComeBackWhenTheScreenIsRebuilt() throws Exception {
        logIn("13800000001", "123456");
        // The topic activity is built a second time from the intent openTopic used, so this test
        // holds a controller that it can recreate.
        ActivityController<CommunityDetilActivity> c = Robolectric.buildActivity(CommunityDetilActivity.class, openTopic().getIntent()).setup();
        waitFor(() -> containing(c.get().findViewById(R.id.view_pager), "欢迎大家") != null);
        // the device's part: it rebuilds the screen, and its lists, from their saved state
        c.recreate();
        waitFor(() -> containing(c.get().findViewById(R.id.view_pager), "欢迎大家") != null);
        // Recreation builds new fragments, so the hot list is found again through the fragment
        // manager rather than through an old reference.
        for (android.support.v4.app.Fragment hot : c.get().getSupportFragmentManager().getFragments()) {
            if (hot instanceof TopicHotFragment) {
                waitFor(() -> containing(hot.getView(), "先抱抱他") != null);
            }
        }
    }

    @Test
    public void postShowsRepliesTakesAReplyAndTheAdminTopsAndDeletesIt() throws Exception {
        logIn("13800000001", "123456");
        CommunityDetilActivity topic = openTopic();
        View posts = topic.findViewById(R.id.view_pager);
        waitFor(() -> containing(posts, "每天睡前") != null);
        containing(posts, "每天睡前").performClick();
        final TopicDetailActivity detail = next(topic, TopicDetailActivity.class);
        final View list = detail.findViewById(R.id.listview);
        waitFor(() -> containing(list, "很好的方法！") != null && containing(list, "我也试试。") != null);

        // The first send has an empty box and must be refused with the hint string as a toast,
        // with nothing stored.
        detail.findViewById(R.id.message_edit).performClick();
        Dialog box = ShadowDialog.getLatestDialog();
        box.findViewById(R.id.topic_write_send).performClick();
        assertEquals(detail.getString(R.string.topicdetail_message_hint), ShadowToast.getTextOfLatestToast());
        // The dialog's edit box is reached through a static field of DialogUtil, not through the
        // dialog's views.
        DialogUtil.topic_edit.setText("谢谢分享");
        // Real time, not looper time, passes between the two send clicks.
        Thread.sleep(1100);
        box.findViewById(R.id.topic_write_send).performClick();
        waitFor(() -> containing(list, "谢谢分享") != null);
        // The new reply is stored with id 4.
        assertEquals("谢谢分享", api.store().find("topicReplies", "id", 4).getString("content"));

        // The header menu is visible to this logged-in user. Its index1 entry clears the post's
        // top flag, and its index5 entry deletes the post, after which the screen finishes and
        // comment 1 is gone from the store.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.topic_head_right).getVisibility());
        detail.findViewById(R.id.topic_head_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.index1).performClick();
        waitFor(() -> api.store().find("topicComments", "id", 1).getIntValue("top") == 0);
        detail.findViewById(R.id.topic_head_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.index5).performClick();
        waitFor(detail::isFinishing);
        assertNull(api.store().find("topicComments", "id", 1));
    }

    @Test
    public void userPageFollowsAndListsFans() throws Exception {
        logIn("13800000001", "123456");
        // Opens user 3's page directly by the targetId extra, with window focus given as on a
        // device.
        Intent intent = new Intent(AppContext.getInstance(), PersonalActivity.class).putExtra("targetId", "3");
        ActivityController<PersonalActivity> c = Robolectric.buildActivity(PersonalActivity.class, intent).setup();
        c.windowFocusChanged(true);
        final PersonalActivity page = c.get();
        final TextView fans = page.findViewById(R.id.fans_num);
        // Each click on follow opens a confirm dialog, and index1 confirms it. The fan count goes
        // 0, 1, 0, 1, and the button's selected state tracks whether the user is followed.
        waitFor(() -> "0".equals(fans.getText().toString()));
        page.findViewById(R.id.personal_attention).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.index1).performClick();
        waitFor(() -> "1".equals(fans.getText().toString()));
        assertEquals(true, page.findViewById(R.id.personal_attention).isSelected());
        page.findViewById(R.id.personal_attention).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.index1).performClick();
        waitFor(() -> "0".equals(fans.getText().toString()));
        assertEquals(false, page.findViewById(R.id.personal_attention).isSelected());
        page.findViewById(R.id.personal_attention).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.index1).performClick();
        waitFor(() -> "1".equals(fans.getText().toString()));

        // With the user followed at the end, the fans list screen must show the follower's name.
        page.findViewById(R.id.fans).performClick();
        PersonalFansActivity list = next(page, PersonalFansActivity.class);
        final View root = list.getWindow().getDecorView();
        waitFor(() -> findText(root, "小明") != null);
    }
}
