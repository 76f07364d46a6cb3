/*
 * Robolectric tests for the detail screens reached from lists, search and teacher pages, each
 * built with the extras its caller puts in its intent. Often a test takes the intent that the
 * previous screen started, through shadowOf(...).getNextStartedActivity(), and builds the next
 * screen from it. In this way it walks from list to detail to order or payment dialog. Results are
 * checked on the views, on the latest dialog Robolectric recorded, or on the stub server's store
 * that api exposes. rows and found report how many data items a list or a search tab holds, so
 * waits can poll them.
 */
package com.example.zhijing.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zhijing.app.detail.ShowImageActivity;
import com.example.zhijing.app.fragment.details.CourseDetailsActivity;
import com.example.zhijing.app.fragment.details.DocumentActivity;
import com.example.zhijing.app.fragment.details.FreeColumnActivity;
import com.example.zhijing.app.fragment.details.MicroCourseActivity;
import com.example.zhijing.app.fragment.details.MicroCourseDetailsActivity;
import com.example.zhijing.app.fragment.details.OrderActivity;
import com.example.zhijing.app.fragment.details.ReadActivity;
import com.example.zhijing.app.fragment.details.SalonActivity;
import com.example.zhijing.app.fragment.details.SalonDetailsActivity;
import com.example.zhijing.app.fragment.details.SubscribeColumnActivity;
import com.example.zhijing.app.fragment.details.SubscribeDetilsActivity;
import com.example.zhijing.app.fragment.details.TeacherDetailsActivity;
import com.example.zhijing.app.fragment.details.model.ReadModel;
import com.example.zhijing.app.ppt.PptWebViewNormalActivity;
import com.example.zhijing.app.search.SearchDetailActivity;
import com.example.zhijing.app.utils.WindowUtils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.design.base.RecycleBaseAdapter;
import com.seldeno.mayi.http.BaseUrlConfig;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The other detail screens, opened with the intents their callers build. */
public class DetailJobsTest extends AppTest {

    /** The device's part: every media file plays for a minute. */
    @Before
    public void media() {
        // Robolectric's media player needs info for each data source before it can prepare. This
        // provider gives every source a duration of 60000 ms and no preparation delay, so the
        // players on these screens prepare whatever they are given.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @Test
    public void teacherPageShowsTheTeacherAndOpensItsCourses() throws Exception {
        TeacherDetailsActivity teacher = Robolectric.buildActivity(TeacherDetailsActivity.class,
                new Intent().putExtra("teacherId", "1")).setup().get();
        TextView name = teacher.findViewById(R.id.teacher_details_name);
        waitFor(() -> "王老师".equals(name.getText().toString()));
        // The button starts the reading list of the teacher's courses; the test builds a
        // ReadActivity from that intent.
        teacher.findViewById(R.id.teacher_details_button).performClick();
        Intent read = shadowOf(teacher).getNextStartedActivity();
        ReadActivity list = Robolectric.buildActivity(ReadActivity.class, read).setup().get();
        ListView chapters = list.findViewById(R.id.listview);
        // rows counts data items only, so the wait ends when chapters have arrived, not when a
        // footer shows.
        waitFor(() -> rows(chapters) > 0);
        // oldest first: the teacher's first course opens with its first (video) chapter
        list.findViewById(R.id.sort).performClick();
        waitFor(() -> rows(chapters) > 0 && "第一讲 倾听（视频）".equals(
                ((ReadModel) chapters.getItemAtPosition(0)).getThisTitle()));
        // The click passes no view, only position 0, to the list's item click listener, which must
        // start the chapter's screen.
        chapters.performItemClick(null, 0, 0);
        assertNotNull(shadowOf(list).getNextStartedActivity());
        // The close button finishes the teacher screen itself.
        teacher.findViewById(R.id.teacher_details_close).performClick();
        assertTrue(teacher.isFinishing());
    }

    @Test
    public void teacherSubscriptionPaysThroughTheOrderPage() throws Exception {
        logIn("13800000001", "123456");
        TeacherDetailsActivity teacher = Robolectric.buildActivity(TeacherDetailsActivity.class,
                new Intent().putExtra("teacherId", "1")).setup().get();
        Button subscribe = teacher.findViewById(R.id.teacher_details_chagebutton);
        // Waiting on the button's own text makes sure the teacher's detail, with its price of 99,
        // has arrived before the click.
        waitFor(() -> "订阅:99".equals(subscribe.getText().toString()));
        subscribe.performClick();
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class,
                shadowOf(teacher).getNextStartedActivity()).setup().get();
        TextView price = order.findViewById(R.id.order_people_price);
        waitFor(() -> "99元/年".equals(price.getText().toString()));
        order.findViewById(R.id.order_people_button).performClick();
        // The pay dialog shows the same 99, written with two decimals.
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("¥99.00元", ((TextView) pay.findViewById(R.id.pay_price)).getText().toString());
        // Choosing the payment method comes before the pay button.
        pay.findViewById(R.id.pay_zhifubao).performClick();
        pay.findViewById(R.id.pay).performClick();
        // the Alipay stand-in answers unpaid: the result dialog offers to pay again, the order stays unpaid
        waitFor(() -> ShadowDialog.getLatestDialog() != pay && ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.result_pay_butt));
        assertEquals(3, api.store().filter("orders", "orderType", "teacher").get(0).getIntValue("status"));
    }

    @Test
    public void microCourseOpensFromItsListWithItsCatalogueAndBuys() throws Exception {
        logIn("13800000001", "123456");
        MicroCourseActivity micro = Robolectric.buildActivity(MicroCourseActivity.class).setup().get();
        ListView list = micro.findViewById(R.id.listview);
        waitFor(() -> rows(list) > 0);
        // The detail screen is built from the intent that the list's first item started.
        list.performItemClick(null, 0, 0);
        MicroCourseDetailsActivity detail = Robolectric.buildActivity(MicroCourseDetailsActivity.class,
                shadowOf(micro).getNextStartedActivity()).setup().get();
        TextView title = detail.findViewById(R.id.course_details_coursetitle);
        waitFor(() -> "微课：亲子阅读".equals(title.getText().toString()));
        ListView catalogue = detail.findViewById(R.id.micro_detail_listview);
        waitFor(() -> rows(catalogue) == 2);
        // the first chapter is free: it plays
        catalogue.performItemClick(catalogue.getAdapter().getView(0, null, catalogue), 0, 0);
        assertNotNull(shadowOf(detail).getNextStartedActivity());
        detail.findViewById(R.id.course_details_buy).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The buy button opens the pay dialog directly, with the price 9.90 written with two
        // decimals.
        assertEquals("¥9.90元", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pay_price)).getText().toString());
    }

    @Test
    public void salonOpensFromItsListWithItsCatalogueCollectsAndGives() throws Exception {
        logIn("13800000001", "123456");
        SalonActivity salons = Robolectric.buildActivity(SalonActivity.class).setup().get();
        ListView list = salons.findViewById(R.id.listview);
        waitFor(() -> rows(list) > 0);
        list.performItemClick(null, 0, 0);
        SalonDetailsActivity detail = Robolectric.buildActivity(SalonDetailsActivity.class,
                shadowOf(salons).getNextStartedActivity()).setup().windowFocusChanged(true).get();
        TextView title = detail.findViewById(R.id.course_details_coursetitle);
        waitFor(() -> "沙龙：家长交流会".equals(title.getText().toString()));
        ListView catalogue = detail.findViewById(R.id.salon_detail_listview);
        waitFor(() -> rows(catalogue) == 1);
        // The collect area opens a dialog whose collect button must save exactly one collect row
        // for user 1.
        detail.findViewById(R.id.collect_rela).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_collect).performClick();
        waitFor(() -> api.store().filter("collects", "userId", "1").size() == 1);
        detail.findViewById(R.id.salon_details_ivGive).performClick();
        Dialog gift = ShadowDialog.getLatestDialog();
        // One tap on the add button raises the gift count to two before paying; the order's num of
        // 2 confirms it.
        gift.findViewById(R.id.dialog_payGive_ivAdd).performClick();
        gift.findViewById(R.id.dialog_payGive_btPay).performClick();
        // a gift of two lessons
        waitFor(() -> api.store().filter("orders", "orderType", "6").stream().anyMatch(o -> o.getIntValue("num") == 2));
    }

    @Test
    public void courseIntroductionListsTheChapters() throws Exception {
        logIn("13800000001", "123456");
        CourseDetailsActivity course = Robolectric.buildActivity(CourseDetailsActivity.class,
                new Intent().putExtra("courseId", "1")).setup().get();
        // The introduction page is a fragment inside the course screen, so the wait searches the
        // fragments for it once its view exists.
        waitFor(() -> {
            for (android.support.v4.app.Fragment page : course.getSupportFragmentManager().getFragments()) {
                if (page instanceof com.example.zhijing.app.fragment.details.fragment.IntroduceFragment && page.getView() != null) {
                    RecyclerView rv = page.getView().findViewById(R.id.fixrecycleView);
                    // The recycler view is measured and laid out by hand at 1080 by 1920 so that
                    // it binds its first item. Without layout, findViewHolderForAdapterPosition
                    // finds no holder.
                    rv.measure(0, 0);
                    rv.layout(0, 0, 1080, 1920);
                    RecyclerView.ViewHolder top = rv.findViewHolderForAdapterPosition(0);
                    ListView chapters = top == null ? null : top.itemView.findViewById(R.id.recy_listview);
                    // The first item holds a nested chapter list, and course 1 must show four
                    // chapters there.
                    return chapters != null && chapters.getAdapter() != null && rows(chapters) == 4;
                }
            }
            // No introduction fragment with a view yet, so the wait goes on.
            return false;
        });
    }

    @Test
    public void detailPagesIgnoreTapsBeforeTheirDetailArrives() throws Exception {
        logIn("13800000001", "123456");
        // Keeps the latest dialog from before the taps. If any tap opened a dialog,
        // getLatestDialog would return a different object.
        Dialog before = ShadowDialog.getLatestDialog();
        // each page is opened for what the store lacks, so its detail never comes
        CourseDetailsActivity course = Robolectric.buildActivity(CourseDetailsActivity.class,
                new Intent().putExtra("courseId", "999")).setup().get();
        // Course 999 is not in the store, so the tap on collect comes while the page still has no
        // detail.
        course.findViewById(R.id.collect_rela).performClick();
        MicroCourseDetailsActivity micro = Robolectric.buildActivity(MicroCourseDetailsActivity.class,
                new Intent().putExtra("eliteId", "999").putExtra("courseId", "999")).setup().get();
        micro.findViewById(R.id.collect_rela).performClick();
        SalonDetailsActivity salon = Robolectric.buildActivity(SalonDetailsActivity.class,
                new Intent().putExtra("salonId", "999").putExtra("courseId", "999")).setup().get();
        salon.findViewById(R.id.collect_rela).performClick();
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class,
                new Intent().putExtra("teacherId", "999")).setup().get();
        // settle(1000) runs first so the order page's request for teacher 999 has had time to
        // answer before the pay tap.
        settle(1000);
        order.findViewById(R.id.order_people_button).performClick();
        // no collect or pay dialog opens for a page with nothing to collect or pay
        assertSame("a dialog opened", before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void columnOpensWithItsTrailerAndTryReading() throws Exception {
        logIn("13800000001", "123456");
        SubscribeColumnActivity columns = Robolectric.buildActivity(SubscribeColumnActivity.class).setup().get();
        ListView list = columns.findViewById(R.id.listview);
        // Exactly two columns are listed, and the first one opens.
        waitFor(() -> rows(list) == 2);
        list.performItemClick(null, 0, 0);
        SubscribeDetilsActivity detail = Robolectric.buildActivity(SubscribeDetilsActivity.class,
                shadowOf(columns).getNextStartedActivity()).setup().get();
        TextView name = detail.findViewById(R.id.course_details_coursetitle);
        waitFor(() -> "家长必读".equals(name.getText().toString()));
        Button subscribe = detail.findViewById(R.id.teacher_details_chagebutton);
        // Once the title shows, the subscribe button already carries the column's price of 48.
        assertEquals("订阅:¥48", subscribe.getText().toString());
        // the device reports its (mobile) network: the trailer asks before it spends data
        detail.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Pressing the dialog's second button, whose id comes from the base library's resources,
        // lets the trailer load. The wait below ends when the loading rate view is gone.
        ShadowDialog.getLatestDialog().findViewById(com.coobar.base.R.id.iknow_alert_dialog_button2).performClick();
        // the trailer's file id becomes its PaaS address and the player prepares it
        waitFor(() -> detail.findViewById(R.id.load_rate).getVisibility() == View.GONE);
        // the device's part: the floating audio player, never given a file, answers its length (the shadow needs a source)
        WindowUtils.getWindowUtils(AppContext.getInstance()).musicService.player.setDataSource("idle.mp3");
        // Pausing the trailer must leave its video area showing.
        detail.findViewById(R.id.subscribe_video_pause).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.subscribe_linear_video).getVisibility());
        detail.findViewById(R.id.teacher_details_button).performClick();
        Intent tryRead = shadowOf(detail).getNextStartedActivity();
        // Try reading passes the column id 301 as a string extra.
        assertEquals("301", tryRead.getStringExtra("columnId"));
        ReadActivity read = Robolectric.buildActivity(ReadActivity.class, tryRead).setup().get();
        // the column's course 3 has one chapter open to try
        waitFor(() -> rows(read.findViewById(R.id.listview)) == 1);
        // subscribe is still this detail screen's button; its pay dialog must show 48 with two
        // decimals.
        subscribe.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.pay_price) != null);
        assertEquals("¥48.00元", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pay_price)).getText().toString());
    }

    @Test
    public void freeLessonsListAndOpen() throws Exception {
        logIn("13800000001", "123456");
        FreeColumnActivity free = Robolectric.buildActivity(FreeColumnActivity.class).setup().get();
        ListView list = free.findViewById(R.id.listview);
        waitFor(() -> rows(list) > 0);
        // Tapping the first free lesson must start another screen.
        list.performItemClick(null, 0, 0);
        assertNotNull(shadowOf(free).getNextStartedActivity());
    }

    @Test
    public void searchFillsItsFourTabs() throws Exception {
        logIn("13800000001", "123456");
        SearchDetailActivity search = Robolectric.buildActivity(SearchDetailActivity.class).setup().get();
        // the four tabs open with an empty word, and their answers come in before the user has typed one
        waitFor(() -> search.getSupportFragmentManager().getFragments().size() == 4
                && search.getSupportFragmentManager().getFragments().stream().allMatch(t -> t.getView() != null
                        && org.robolectric.util.ReflectionHelpers.<Integer>getField(t, "mState") == 0));
        EditText word = search.findViewById(R.id.edit_comment_name);
        word.setText("孩子");
        // The search action runs the search with the typed word.
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // columns, micro courses and salons whose intro names it; no free lesson does
        java.util.List<android.support.v4.app.Fragment> tabs = search.getSupportFragmentManager().getFragments();
        // The search keeps the same four tab fragments rather than adding new ones.
        assertEquals(4, tabs.size());
        for (android.support.v4.app.Fragment tab : tabs) {
            RecyclerView rv = tab.getView().findViewById(R.id.recycleView);
            // Every tab must find something, except the free lessons tab, which may stay empty.
            waitFor(() -> rv.getAdapter() != null && ((RecycleBaseAdapter) rv.getAdapter()).getDataSize() > 0
                    || tab instanceof com.example.zhijing.app.fragment.details.fragment.FreeFragment);
        }
        // a found salon opens its page
        RecyclerView salons = tabs.get(2).getView().findViewById(R.id.recycleView);
        // Manual measure and layout again, so the first found salon has a bound view holder to
        // click.
        salons.measure(0, 0);
        salons.layout(0, 0, 1080, 1920);
        salons.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The first found salon is id 202, passed as a string extra.
        assertEquals("202", shadowOf(search).getNextStartedActivity().getStringExtra("salonId"));
    }

    /**
     * Returns the data count of a search tab's recycler view, or -1 while it has no adapter. That
     * way a tab that is not set up never matches a real count of 0 or more.
     */
    static int found(android.support.v4.app.Fragment tab) {
        RecyclerView rv = tab.getView().findViewById(R.id.recycleView);
        return rv.getAdapter() == null ? -1 : ((RecycleBaseAdapter) rv.getAdapter()).getDataSize();
    }

    @Test
    public void searchTabsKeepTheirWordWhenTheScreenIsRebuilt() throws Exception {
        logIn("13800000001", "123456");
        org.robolectric.android.controller.ActivityController<SearchDetailActivity> screen =
                Robolectric.buildActivity(SearchDetailActivity.class).setup();
        EditText word = screen.get().findViewById(R.id.edit_comment_name);
        word.setText("孩子");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        java.util.List<android.support.v4.app.Fragment> tabs = screen.get().getSupportFragmentManager().getFragments();
        // Keeps each tab's count in fragment order, to compare with the rebuilt tab at the same
        // index.
        int[] before = new int[4];
        for (int k = 0; k < 4; k++) {
            android.support.v4.app.Fragment tab = tabs.get(k);
            waitFor(() -> found(tab) > 0 || tab instanceof com.example.zhijing.app.fragment.details.fragment.FreeFragment);
            // Waits half a second more after the first results before the count is taken.
            settle(500);
            before[k] = found(tab);
        }
        // the device's part: it rebuilds the screen, and its tabs, from their saved state
        screen.recreate();
        java.util.List<android.support.v4.app.Fragment> rebuilt = screen.get().getSupportFragmentManager().getFragments();
        // The rebuilt tabs get two seconds to reload. Each must then hold the same count as
        // before, which needs each tab to get its word back from the saved state.
        settle(2000);
        for (int k = 0; k < 4; k++) {
            // The tab's class name labels the assertion, so a failure names the tab.
            assertEquals(rebuilt.get(k).getClass().getSimpleName(), before[k], found(rebuilt.get(k)));
        }
    }

    @Test
    public void documentShowsTheChapterText() throws Exception {
        // The chapter text travels as HTML in detailTitle and must reach the web view unchanged
        // through loadDataWithBaseURL.
        DocumentActivity doc = Robolectric.buildActivity(DocumentActivity.class,
                new Intent().putExtra("detailTitle", "<p>沟通讲义</p>")).setup().get();
        android.webkit.WebView page = doc.findViewById(R.id.document_webview);
        assertEquals("<p>沟通讲义</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void imageShowsAndSaves() throws Exception {
        ShowImageActivity image = Robolectric.buildActivity(ShowImageActivity.class,
                new Intent().putExtra("imgUrl", BaseUrlConfig.baseSAASUrl + "/course/chapter.png")).setup().get();
        image.findViewById(R.id.activity_showimage_download).performClick();
        // Saving writes into a zhijing folder under the public pictures directory; the wait ends
        // when exactly one file is there.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "zhijing");
        waitFor(() -> dir.list() != null && dir.list().length == 1);
    }

    @Test
    public void pdfShowsItsPagesAndCountsAsStudied() throws Exception {
        logIn("13800000001", "123456");
        // Copies a PDF from the stub server's files onto external storage, named after the pptname
        // extra plus .pdf.
        Files.copy(new File("stubs/server/stubs/api/files/course/handout.pdf").toPath(),
                new File(Environment.getExternalStorageDirectory(), "讲义.pdf").toPath());
        PptWebViewNormalActivity pdf = Robolectric.buildActivity(PptWebViewNormalActivity.class, new Intent()
                .putExtra("pptname", "讲义").putExtra("courseId", "1").putExtra("chapterId", "3")).setup().get();
        assertEquals("讲义", ((TextView) pdf.findViewById(R.id.tv_name)).getText().toString());
        // Showing the PDF must store exactly one study record for chapter 3, the chapter passed in
        // the intent.
        waitFor(() -> api.store().filter("studyRecords", "chapterId", "3").size() == 1);
    }


    /** The rows of data (no footer) that a list shows. */
    static int rows(ListView list) {
        // A list with a footer wraps its adapter in HeaderViewListAdapter, whose count includes
        // the footer. Unwrapping it reaches the data adapter.
        ListAdapter a = list.getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        // Uses ListBaseAdapter's data size when it can. Other adapters fall back to getCount, and
        // a list without an adapter counts as 0, so waits can poll before the adapter is set.
        return a instanceof ListBaseAdapter ? ((ListBaseAdapter<?>) a).getDataSize() : a == null ? 0 : a.getCount();
    }
}
