package com.example.zhijing.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.zhijing.app.fragment.details.CourseDetailssActivity;
import com.example.zhijing.app.updata.UpdateManager;
import com.example.zhijing.app.utils.DialogUtil;
import com.example.zhijing.app.utils.DialogUtils;
import com.example.zhijing.app.utils.UpdateDialog;
import com.example.zhijing.app.video.VideoPlayModel;
import com.jalletec.student.phone.zhijing.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The dialogs and menus as a person sees them (issue 15): each shows what its code puts there, no text made
 * from a view's name, and every control reads what it does. Each writes its picture to target/dialogs/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DialogTextsTest extends AppTest {

    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
    }

    /** The texts a person sees under view, in order. */
    static List<String> shown(View view) {
        List<String> out = new ArrayList<>();
        shown(view, out);
        return out;
    }

    private static void shown(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shown(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Lays the dialog's window out as its attributes ask on this screen (as the window manager does) and writes its picture. */
    static View picture(Dialog dialog, String name) throws Exception {
        idleFor(100);
        // the window's decor (which applies the theme's least width to a window that wraps its content), without
        // the system bars' insets, as the dialogs sit inside the screen; the picture is of its content
        ViewGroup decor = (ViewGroup) dialog.getWindow().getDecorView();
        decor.getChildAt(0).setPadding(0, 0, 0, 0);
        android.util.DisplayMetrics screen = decor.getResources().getDisplayMetrics();
        android.view.WindowManager.LayoutParams attrs = dialog.getWindow().getAttributes();
        decor.measure(spec(attrs.width, screen.widthPixels), spec(attrs.height, screen.heightPixels));
        decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
        View root = decor.findViewById(android.R.id.content);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.DKGRAY);
        root.draw(canvas);
        File dir = new File("target/dialogs");
        dir.mkdirs();
        try (FileOutputStream os = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println(name + " " + root.getWidth() + "x" + root.getHeight() + ": " + shown(root));
        return root;
    }

    private static int spec(int size, int screen) {
        if (size == ViewGroup.LayoutParams.MATCH_PARENT) {
            return View.MeasureSpec.makeMeasureSpec(screen, View.MeasureSpec.EXACTLY);
        }
        if (size == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return View.MeasureSpec.makeMeasureSpec(screen, View.MeasureSpec.AT_MOST);
        }
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }

    private static int screenWidth(Activity a) {
        return a.getWindowManager().getDefaultDisplay().getWidth();
    }

    private static int screenHeight(Activity a) {
        return a.getWindowManager().getDefaultDisplay().getHeight();
    }

    /** Whether view (shown, with some height) lies whole inside root from top to bottom. */
    private static boolean whole(View root, View view) {
        int[] r = new int[2];
        int[] v = new int[2];
        root.getLocationInWindow(r);
        view.getLocationInWindow(v);
        return view.getHeight() > 0 && v[1] >= r[1] && v[1] + view.getHeight() <= r[1] + root.getHeight();
    }

    @Test
    public void deleteMenuShowsOnlyTheOptionsItIsGiven() throws Exception {
        Activity a = host();
        // the community's admin menu for a topped post (TopicDetailActivity): no edit, no reply
        Dialog menu = DialogUtil.deleteDialog(0, a, v -> { }, "取消置顶", "设为精华", null, null, "删除", "取消");
        menu.show();
        View root = picture(menu, "delete_menu");
        assertEquals(Arrays.asList("取消置顶", "设为精华", "删除", "取消"), shown(root));
        assertEquals(View.GONE, menu.findViewById(R.id.view_index3).getVisibility());
        menu.dismiss();

        // a course message's menu (MessageActivity): delete it, or cancel
        Dialog message = DialogUtil.deleteDialog(2, a, v -> { });
        message.show();
        root = picture(message, "message_menu");
        assertEquals(Arrays.asList("删除", "取消"), shown(root));
        message.dismiss();

        // after a voice reply failed to publish: send it again
        Dialog retry = DialogUtil.deleteDialog(1, a, v -> { });
        retry.show();
        root = picture(retry, "message_retry_menu");
        assertEquals(Arrays.asList("重新发送"), shown(root));
    }

    @Test
    public void qualityMenuNamesEachQuality() throws Exception {
        Activity a = host();
        VideoPlayModel play = new VideoPlayModel();
        play.setCourseLowPath("low.mp4");
        play.setCourseMediumPath("medium.mp4");
        play.setCourseHighPath("high.mp4");
        DialogUtil.chooseVideoDefinition(a, 0, play, v -> { });
        Dialog menu = ShadowDialog.getLatestDialog();
        View root = picture(menu, "quality_menu");
        assertEquals("标清", ((TextView) menu.findViewById(R.id.btn_video_01)).getText().toString());
        assertEquals("高清", ((TextView) menu.findViewById(R.id.btn_video_02)).getText().toString());
        assertEquals("超清", ((TextView) menu.findViewById(R.id.btn_video_03)).getText().toString());
        assertFalse(shown(root).contains("视频"));
    }

    @Test
    public void updateDialogFitsItsWindowAndItsButtonsSayWhatTheyDo() throws Exception {
        Activity a = host();
        int width = (int) (screenWidth(a) * 0.66);
        int height = (int) (screenHeight(a) * 0.24);

        // the version check finds the server's newer release (v9.9.0, not forced)
        UpdateManager.getUpdateManager().checkAppVersionInfo(a, false, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog update = ShadowDialog.getLatestDialog();
        View root = picture(update, "update_dialog");
        assertEquals(width, root.getWidth());
        assertEquals(height, root.getHeight());
        View download = update.findViewById(com.coobar.base.R.id.iknow_alert_dialog_button2);
        View ignore = update.findViewById(com.coobar.base.R.id.iknow_alert_dialog_button1);
        assertTrue("the download button shows whole", whole(root, download));
        assertTrue(whole(root, ignore));
        assertEquals("立即更新", ((TextView) download).getText().toString());
        assertEquals("忽略", ((TextView) ignore).getText().toString());
        assertEquals("版本更新", ((TextView) update.findViewById(com.coobar.base.R.id.iknow_alert_dialog_title_text)).getText().toString());
        assertEquals(View.GONE, update.findViewById(com.coobar.base.R.id.iknow_alert_dialog_button3).getVisibility());
        // the line between the two buttons is 1dp thick
        View line = update.findViewById(com.coobar.base.R.id.btn_group_line);
        assertEquals(a.getResources().getDisplayMetrics().density, Math.min(line.getWidth(), line.getHeight()), 0.5f);
        update.dismiss();

        Dialog forced = DialogUtils.showVersionUpdate(a, a.getString(R.string.update_title),
                a.getString(R.string.update_message) + "1.1.0", 1, a.getString(R.string.update_button), v -> { });
        forced.show();
        root = picture(forced, "update_dialog_forced");
        assertTrue(whole(root, forced.findViewById(com.coobar.base.R.id.iknow_alert_dialog_button2)));
        assertEquals(Arrays.asList("发现新版本", "有新版本可以下载\n ", "立即更新"), shown(root));
        forced.dismiss();

        Dialog latest = DialogUtils.showNewVersion(a, "版本检测", "您当前已是最新版本！", v -> { });
        latest.show();
        root = picture(latest, "latest_version");
        assertTrue(whole(root, latest.findViewById(com.coobar.base.R.id.iknow_alert_dialog_button2)));
        assertEquals(Arrays.asList("版本检测", "您当前已是最新版本！", "知道了"), shown(root));
    }

    @Test
    public void confirmDialogsShowTheirMessageAndBothButtonsInTheirWindow() throws Exception {
        Activity a = host();
        // DeleteDialog (SettingActivity, the players' mobile-data prompt, ...): 24% of the screen's height
        Dialog confirm = DialogUtils.showDeleteDialog(a, "播放将耗费12.5M流量,\n是否继续播放", "取消", "继续播放", v -> { });
        confirm.show();
        View root = picture(confirm, "confirm_dialog");
        assertEquals((int) (screenHeight(a) * 0.24), root.getHeight());
        assertEquals(Arrays.asList("播放将耗费12.5M流量,\n是否继续播放", "取消", "继续播放"), shown(root));
        assertTrue(whole(root, confirm.findViewById(com.coobar.base.R.id.iknow_alert_dialog_button1)));
        assertTrue(whole(root, confirm.findViewById(com.coobar.base.R.id.iknow_alert_dialog_button2)));
        confirm.dismiss();

        // QuestionDialog (CourseApplyActivity)
        Dialog question = DialogUtils.showDeleteDialogqs(a, a.getString(R.string.string_question_info), a.getString(R.string.sure), v -> { });
        question.show();
        root = picture(question, "question_dialog");
        assertEquals(Arrays.asList(a.getString(R.string.string_question_info), a.getString(R.string.sure)), shown(root));
        assertTrue(whole(root, question.findViewById(com.coobar.base.R.id.iknow_alert_dialog_button1)));
        question.dismiss();

        // the order list's delete prompt
        DialogUtil.showSoldOutDialog(a, a.getString(R.string.string_order_delete), "", v -> { });
        root = picture(ShadowDialog.getLatestDialog(), "sold_out_dialog");
        assertEquals(Arrays.asList(a.getString(R.string.string_order_delete), "取消", "确认"), shown(root));
    }

    @Test
    public void writeBoxesAndSmallDialogsSayWhatTheyAreFor() throws Exception {
        Activity a = host();
        Dialog topic = DialogUtil.topicwritemessage(a, v -> { });
        topic.show();
        View root = picture(topic, "topic_reply_box");
        assertEquals(a.getString(R.string.topicdetail_message_hint), DialogUtil.topic_edit.getHint().toString());
        assertEquals(Arrays.asList("", "发送", "0/120"), shown(root));
        topic.dismiss();

        Dialog message = DialogUtil.writeMessage(a, 1, v -> { });
        message.show();
        root = picture(message, "message_box");
        assertEquals("写下你的留言", DialogUtil.edit.getHint().toString());
        message.dismiss();

        Dialog coupons = DialogUtil.couponDialog(a, new ArrayList<>());
        coupons.show();
        assertEquals("立即查看", ((TextView) coupons.findViewById(R.id.btn_cakan_right_now)).getText().toString());
        coupons.dismiss();

        Dialog giveError = DialogUtil.showGivePayError(a, null);
        giveError.show();
        root = picture(giveError, "give_error_dialog");
        assertEquals(Arrays.asList("查看我的赠送"), shown(root));
        giveError.dismiss();

        Dialog vip = DialogUtil.payVipDialog(a, 99f, v -> { });
        vip.show();
        root = picture(vip, "vip_pay_dialog");
        assertEquals(Arrays.asList("¥99.00元", "确认开通"), shown(root));
        vip.dismiss();

        Dialog loading = DialogUtil.showProgressDialogWithMessage(a, "");
        root = picture(loading, "loading_dialog");
        assertEquals(Arrays.asList(""), shown(root));
    }

    @Test
    public void payAndGiftDialogsShowTheirChoicesByName() throws Exception {
        Dialog pay = CourseJobsTest.payDialogOf("13800000001", "123456", "4");
        View root = picture(pay, "pay_dialog");
        List<String> texts = shown(root);
        assertTrue(texts.toString(), texts.contains("微信支付"));
        assertTrue(texts.toString(), texts.contains("支付宝支付"));
        for (String t : texts) {
            assertFalse(texts.toString(), t.equals("支付价格") || t.equals("支付内容") || t.equals("支付微信"));
        }
        pay.dismiss();

        CourseDetailssActivity course = CourseJobsTest.openCourse("6");
        course.findViewById(R.id.course_detailss_give).performClick();
        Dialog give = ShadowDialog.getLatestDialog();
        root = picture(give, "gift_dialog");
        texts = shown(root);
        assertEquals(texts.toString(), 1, texts.stream().filter("支付赠送"::equals).count());
        assertTrue(texts.toString(), texts.contains("微信支付"));
        assertTrue(texts.toString(), texts.contains("支付宝支付"));
        assertFalse(texts.toString(), texts.contains("赠送标题"));
    }
}
