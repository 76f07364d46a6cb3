/*
 * Creates posts through SendTopicActivity and checks what the store receives. picture writes PNGs
 * of random opaque pixels, which PNG barely shrinks, so the side length controls file size.
 * addPicture opens the add tile's dialog through clickFirstClickable and returns the intent
 * launched for result; compressed reads the screen's private finishcompress flag. The first test
 * picks two files in ImageSelectorActivity and one from the camera, waits for compression after
 * each, and expects every upload at most 500 KB; the second edits an existing post and keeps its
 * two pictures. Native graphics mode gives real bitmaps with real encoded sizes.
 */
package com.example.zhijing.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.zhijing.app.fragment.SendTopicActivity;
import com.example.zhijing.app.fragment.details.CommunityDetilActivity;
import com.example.zhijing.app.fragment.details.TopicDetailActivity;
import com.jalletec.student.phone.zhijing.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import photoselect.donkingliang.imageselector.ImageSelectorActivity;

/** A new post with pictures from the image selector and the camera, compressed when large, sent as multipart. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SendTopicJobsTest extends AppTest {

    /** A picture of random pixels as PNG (side 1200 gives some 4 MB, 40 a few KB). */
    private static File picture(File file, int side) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[side * side];
        // Seeding with the side makes each size produce the same bytes on every run.
        Random random = new Random(side);
        for (int k = 0; k < pixels.length; k++) {
            // Full alpha keeps every pixel opaque; nextInt(0xffffff) yields colours 0 to 0xfffffe,
            // random enough to defeat PNG's compression.
            pixels[k] = 0xff000000 | random.nextInt(0xffffff);
        }
        bitmap.setPixels(pixels, 0, side, 0, 0, side, side);
        // Creates the pictures directory or the camera's output folder when absent.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps the add tile (the last cell) and picks the given choice of the dialog it opens. */
    private static Intent addPicture(SendTopicActivity send, int choice) {
        RecyclerView cells = send.findViewById(R.id.sendTopic_recycler);
        // Lets the RecyclerView lay out, so its last child is the add tile.
        idleFor(100);
        ViewGroup last = (ViewGroup) cells.getChildAt(cells.getChildCount() - 1);
        // The tile's listener may sit on an inner view, so the first view with a listener is
        // clicked.
        clickFirstClickable(last);
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        // Returns the intent the chosen option started for a result, so the test can answer it
        // with receiveResult.
        return shadowOf(send).getNextStartedActivityForResult().intent;
    }

    private static boolean clickFirstClickable(View v) {
        // A view with a listener is clicked and its children are not searched.
        if (v.hasOnClickListeners()) {
            return v.performClick();
        }
        // Searches depth first, in child order, and returns false when no view in the subtree has
        // a listener.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (clickFirstClickable(((ViewGroup) v).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** Whether the screen's compression of the picked pictures has ended (the user waits for it, as on a device). */
    private static boolean compressed(SendTopicActivity send) {
        return ReflectionHelpers.<Boolean>getField(send, "finishcompress");
    }

    @Test
    public void newPostSendsPicturesFromSelectorAndCamera() throws Exception {
        logIn("13800000001", "123456");
        // Mounted storage and a camera feature are needed for the pictures folder and the camera
        // choice.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(AppContext.getInstance().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Intent toTopic = new Intent(AppContext.getInstance(), CommunityDetilActivity.class).putExtra("topic_id", "1").putExtra("topics_title", "亲子沟通交流区");
        CommunityDetilActivity topic = Robolectric.buildActivity(CommunityDetilActivity.class, toTopic).setup().get();
        // The topic screen's bottom bar starts SendTopicActivity; that started intent is used to
        // build it, keeping its extras.
        topic.findViewById(R.id.rl_bottom_container).performClick();
        ActivityController<SendTopicActivity> c = Robolectric.buildActivity(SendTopicActivity.class, shadowOf(topic).getNextStartedActivity()).setup();
        c.windowFocusChanged(true);
        final SendTopicActivity send = c.get();

        // Sending with no text is refused with a toast.
        send.findViewById(R.id.sendTopic_send).performClick();
        assertEquals("请输入要发布的内容", ShadowToast.getTextOfLatestToast());

        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The big picture must exceed 500 KB, so it can only meet the limit asserted at the end by
        // passing through the compressor.
        assertTrue(picture(new File(dir, "big.png"), 1200).length() > 500 * 1024);
        picture(new File(dir, "small.png"), 40);
        Intent toPicker = addPicture(send, R.id.btn_photo);
        ImageSelectorActivity picker = Robolectric.buildActivity(ImageSelectorActivity.class, toPicker).setup().get();
        ViewGroup screen = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) screen.getChildAt(1);
        // The selector lists exactly the two pictures just written.
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 0);
        // The screen's first child is tapped to end picking; the selector's result intent is then
        // handed back.
        screen.getChildAt(0).performClick();
        // Robolectric does not pass results between activities by itself, so the selector's result
        // is delivered to the send screen by hand.
        shadowOf(send).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        waitFor(() -> compressed(send));

        Intent camera = addPicture(send, R.id.btn_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes to the file named in EXTRA_OUTPUT, so the test writes a 60-pixel
        // picture there and returns no data.
        picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 60);
        shadowOf(send).receiveResult(camera, Activity.RESULT_OK, null);

        final RecyclerView cells = send.findViewById(R.id.sendTopic_recycler);
        // Four cells: three pictures and the add tile.
        waitFor(() -> cells.getChildCount() == 4 && compressed(send));
        ((EditText) send.findViewById(R.id.sendTopic_content)).setText("今天和孩子一起读书");
        Thread.sleep(1100);
        send.findViewById(R.id.sendTopic_send).performClick();
        waitFor(send::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // Exactly one post with that text reaches the store, carrying all three pictures.
        List<JSONObject> posts = api.store().filter("topicComments", "content", "今天和孩子一起读书");
        assertEquals(1, posts.size());
        JSONArray pics = posts.get(0).getJSONArray("pic");
        assertEquals(3, pics.size());
        for (int k = 0; k < pics.size(); k++) {
            // Each stored upload, the 1200-side one included, must be at most 500 KB.
            assertTrue(api.store().file(pics.getString(k)).length() <= 500 * 1024);
        }
    }

    @Test
    public void authorEditsAPostKeepingItsPictures() throws Exception {
        logIn("13800000003", "654321");
        api.store().find("topicComments", "id", 2).put("top", 1);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent toTopic = new Intent(AppContext.getInstance(), CommunityDetilActivity.class).putExtra("topic_id", "1").putExtra("topics_title", "亲子沟通交流区");
        CommunityDetilActivity topic = Robolectric.buildActivity(CommunityDetilActivity.class, toTopic).setup().get();
        final View posts = topic.findViewById(R.id.view_pager);
        waitFor(() -> findText(posts, "#亲子沟通交流区#孩子发脾气时先抱抱他，再讲道理。") != null);
        findText(posts, "#亲子沟通交流区#孩子发脾气时先抱抱他，再讲道理。").performClick();
        // Tapping the post's text opens its detail screen; that started intent builds
        // TopicDetailActivity.
        ActivityController<TopicDetailActivity> d = Robolectric.buildActivity(TopicDetailActivity.class, shadowOf(topic).getNextStartedActivity()).setup();
        d.windowFocusChanged(true);
        d.get().findViewById(R.id.topic_head_right).performClick();
        // The header menu's index3 item starts SendTopicActivity to edit the post.
        ShadowDialog.getLatestDialog().findViewById(R.id.index3).performClick();
        ActivityController<SendTopicActivity> c = Robolectric.buildActivity(SendTopicActivity.class, shadowOf(d.get()).getNextStartedActivity()).setup();
        final SendTopicActivity send = c.get();
        final RecyclerView cells = send.findViewById(R.id.sendTopic_recycler);
        // Three items: the post's two stored pictures and the add tile.
        waitFor(() -> cells.getAdapter().getItemCount() == 3);
        ((EditText) send.findViewById(R.id.sendTopic_content)).setText("孩子发脾气时先抱抱他。");
        send.findViewById(R.id.sendTopic_send).performClick();
        waitFor(send::isFinishing);
        JSONObject post = api.store().find("topicComments", "id", 2);
        assertEquals("孩子发脾气时先抱抱他。", post.getString("content"));
        // The content is replaced and both pictures remain.
        assertEquals(2, post.getJSONArray("pic").size());
    }
}
