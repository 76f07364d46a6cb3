/*
 * Covers the profile, feedback and message screens opened from the user centre, with native
 * graphics so real bitmaps can be drawn and encoded. open taps a user-centre row and builds the
 * screen it started; pickAndCrop answers the gallery and crop intents itself and writes an 8×8 PNG
 * where the crop intent asks. Tests check the validation toasts first, then that uploads, saves,
 * reads and deletes reach the api store and show up again in AppContext and the user tab.
 */
package com.example.zhijing.app;

import static com.example.zhijing.app.UserCentreTest.confirm;
import static com.example.zhijing.app.UserCentreTest.next;
import static com.example.zhijing.app.UserCentreTest.text;
import static com.example.zhijing.app.UserCentreTest.userTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.example.zhijing.app.ui.MainActivity;
import com.example.zhijing.app.ui.user.SuggestActivity;
import com.example.zhijing.app.ui.user.UserInfoActivity;
import com.example.zhijing.app.ui.user.UserMessageActivity;
import com.example.zhijing.app.utils.DialogUtil;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.utils.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Profile, feedback and messages, from the fifth tab. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserPagesTest extends AppTest {

    /** The host's part: native graphics sets up its java.nio class references here, on the test's thread. */
    @Before
    public void nativeGraphicsOnThisThread() {
        // A 1×1 ARGB_8888 bitmap holds 4 bytes, so the buffer is exactly large enough for the
        // copy.
        android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)
                .copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
    }

    static <T extends Activity> T open(int row, Class<T> type) throws Exception {
        MainActivity main = userTab();
        main.findViewById(row).performClick();
        return next(main, type);
    }

    /** The device's part of picking a picture: the gallery returns one, the crop app writes its result where asked. */
    static void pickAndCrop(Activity screen, int chooser) throws Exception {
        screen.findViewById(chooser).performClick();
        // btn_photo in the chooser dialog is the gallery choice, which must start an ACTION_PICK
        // intent.
        DialogUtil.dialog.findViewById(R.id.btn_photo).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returning a content URI as the picked image makes the screen start the crop step, read
        // next.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The screen chooses where the crop writes; its EXTRA_OUTPUT URI is a file path the test
        // writes to.
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream os = new FileOutputStream(new File(out.getPath()))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        // The crop result carries no data; the screen has to read the picture from the output
        // file.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
    }

    @Test
    public void profileUploadsTheAvatarAndSavesNameAndIntro() throws Exception {
        logIn("13800000002", "abc123");
        UserInfoActivity screen = open(R.id.index03_head, UserInfoActivity.class);
        EditText name = screen.findViewById(R.id.et_user_name);
        assertEquals("小红", name.getText().toString());
        // A name of one space is rejected with the empty-name hint, so whitespace alone counts as
        // empty.
        name.setText(" ");
        View save = ((ViewGroup) screen.findViewById(R.id.header_layout)).getChildAt(3);
        save.performClick();
        assertEquals(screen.getString(R.string.empty_name_hint), ShadowToast.getTextOfLatestToast());

        pickAndCrop(screen, R.id.head_info);
        // The avatar upload stores a path under /upload/ in user row 2; the same path must then
        // reach AppContext's user.
        waitFor(() -> api.store().find("users", "id", 2).getString("pic").startsWith("/upload/"));
        String pic = api.store().find("users", "id", 2).getString("pic");
        waitFor(() -> pic.equals(AppContext.getInstance().getUserInfo().getPic()));

        name.setText("小红花");
        ((EditText) screen.findViewById(R.id.et_user_sign)).setText("每天读书");
        save.performClick();
        waitFor(screen::isFinishing);
        assertEquals("小红花", api.store().find("users", "id", 2).getString("realname"));
        assertEquals("每天读书", api.store().find("users", "id", 2).getString("intro"));
        // A freshly opened user tab shows the saved name.
        assertEquals("小红花", text(userTab(), R.id.index03_name));
    }

    @Test
    public void feedbackChecksTheContactAndSendsThePicture() throws Exception {
        logIn("13800000001", "123456");
        SuggestActivity screen = open(R.id.index03_suggest, SuggestActivity.class);
        ((EditText) screen.findViewById(R.id.edit_content)).setText("希望增加下载功能");
        ((EditText) screen.findViewById(R.id.edit_contact)).setText("1380000000a");
        // A phone number with a letter is rejected, and so is an address with no dot in its domain
        // on the next try.
        screen.findViewById(R.id.button_send).performClick();
        assertEquals("请输入正确的联系方式", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.edit_contact)).setText("me@example");
        screen.findViewById(R.id.button_send).performClick();
        assertEquals("请输入正确的联系方式", ShadowToast.getTextOfLatestToast());

        // Uploads are counted before the pick; list() is null when the folder does not exist yet,
        // which counts as 0.
        int uploads = new File(api.store().dir, "upload").list() == null ? 0 : new File(api.store().dir, "upload").list().length;
        pickAndCrop(screen, R.id.photoview);
        waitFor(() -> new File(api.store().dir, "upload").list() != null && new File(api.store().dir, "upload").list().length > uploads);
        // Fifteen rounds of 20 ms sleep plus 20 ms idle, about 600 ms, give a background answer
        // time to be posted and then run.
        for (int i = 0; i < 15; i++) { // the upload's answer reaches the screen
            Thread.sleep(20);
            idleFor(20);
        }
        ((EditText) screen.findViewById(R.id.edit_contact)).setText("me@example.com");
        screen.findViewById(R.id.button_send).performClick();
        waitFor(screen::isFinishing);
        // The newest feedback row is the last in the table.
        com.alibaba.fastjson.JSONObject sent = api.store().table("feedback").get(api.store().table("feedback").size() - 1);
        assertEquals("希望增加下载功能", sent.getString("content"));
        assertEquals("me@example.com", sent.getString("contact"));
        assertTrue(sent.getString("pic").startsWith("/upload/"));
    }

    /**
     * Counts user 1's notices whose isRead is 0; getIntValue reads a missing isRead as 0, so such
     * a notice counts as unread.
     */
    static int unread() {
        int n = 0;
        for (com.alibaba.fastjson.JSONObject row : api.store().filter("notices", "userId", 1)) {
            n += row.getIntValue("isRead") == 0 ? 1 : 0;
        }
        return n;
    }

    @Test
    public void messagesAreReadOneAndAllThenDeleted() throws Exception {
        logIn("13800000001", "123456");
        MainActivity main = userTab();
        // The tab's dot is the second child of the first child of the fifth tab view.
        View tabDot = ((ViewGroup) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.t_w)).getChildAt(4)).getChildAt(0)).getChildAt(1);
        // Both dots must show before reading starts, so their hiding later is a real change.
        waitFor(() -> tabDot.getVisibility() == View.VISIBLE && main.findViewById(R.id.index03_message_dot).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.index03_message).performClick();
        UserMessageActivity screen = next(main, UserMessageActivity.class);
        ListView list = screen.findViewById(R.id.listview);
        // More than four notices must load, so both the single read and read-all have something to
        // change.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 4);
        // The unread count is taken after loading, so the single read must lower it by exactly
        // one.
        int before = unread();
        // the newest notice (a coupon, unread) opens the coupons and is marked read
        list.performItemClick(null, 0, 0);
        assertEquals("com.example.zhijing.app.ui.user.UserCouponActivity", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> unread() == before - 1);

        waitFor(() -> screen.findViewById(R.id.wode_btn_message).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.wode_btn_message).performClick();
        // Read-all must bring the store's unread count and AppContext.readNum to 0 before the dots
        // are checked.
        waitFor(() -> unread() == 0 && AppContext.getInstance().readNum == 0);
        waitFor(() -> tabDot.getVisibility() == View.GONE && main.findViewById(R.id.index03_message_dot).getVisibility() == View.GONE);

        // Header child 3 is the edit toggle, which shows the button bar for selection.
        View edit = ((ViewGroup) screen.findViewById(R.id.header)).getChildAt(3);
        edit.performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_btn).getVisibility());
        // Deleting with nothing selected only shows a toast.
        screen.findViewById(R.id.btn_delete).performClick();
        assertEquals("未选择删除项", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.btn_all_check).performClick();
        screen.findViewById(R.id.btn_delete).performClick();
        confirm();
        // Select-all then delete removes every notice of user 1 from the store, and the button bar
        // hides again afterwards.
        waitFor(() -> api.store().filter("notices", "userId", 1).isEmpty());
        waitFor(() -> screen.findViewById(R.id.ll_btn).getVisibility() == View.GONE);
    }
}
