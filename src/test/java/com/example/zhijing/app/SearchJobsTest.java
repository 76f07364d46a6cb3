/*
 * Runs SearchReadActivity against courses added to the store and checks result paging, the
 * end-of-list footer, and the search history kept in the seleCourseInfo preferences. search types
 * a word and presses Enter on the input, the path a user takes. history reads the stored list as
 * Status_size plus keys Status_0 onward. Paging is driven by scrolling to the last row and then
 * calling onScrollStateChanged with SCROLL_STATE_IDLE.
 */
package com.example.zhijing.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.example.zhijing.app.search.SearchReadActivity;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseListActivity;
import com.seldeno.mayi.base.adapter.ListBaseAdapter;
import com.seldeno.mayi.ui.widget.LoadingLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Course search with paging and the search history. */
@Config(qualifiers = "w360dp-h2000dp")
public class SearchJobsTest extends AppTest {

    private static void search(SearchReadActivity screen, String word) {
        EditText edit = screen.findViewById(R.id.edit_comment_name);
        edit.setText(word);
        // Only the ACTION_DOWN of Enter is sent; the search starts on it.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    private static SharedPreferences history() {
        // Mode 0 is MODE_PRIVATE; this is the file the screen reads and writes its history in.
        return AppContext.getInstance().getSharedPreferences("seleCourseInfo", 0);
    }

    private static void scrollToEnd(SearchReadActivity screen, ListView list) {
        // Selects the last adapter position, then idles so the list lays out that row before a
        // test inspects children or reports the scroll.
        list.setSelection(list.getAdapter().getCount() - 1);
        idleFor(100);
    }

    @Test
    public void searchPagesThroughAllMatches() throws Exception {
        // Adds 23 copies of course 10 with titles sharing the search word: one page of 20 and a
        // second of 3.
        for (int k = 0; k < 23; k++) {
            JSONObject c = (JSONObject) api.store().find("courses", "id", 10).clone();
            c.put("id", 300 + k);
            c.put("title", "搜索课" + k);
            addRow("courses", c);
        }
        SearchReadActivity screen = Robolectric.buildActivity(SearchReadActivity.class).setup().get();
        search(screen, "搜索课");
        final ListView list = screen.findViewById(R.id.listview);
        // 21 is the page of 20 plus the footer cell, as the 20-course case below reaches 21 too.
        waitFor(() -> list.getAdapter().getCount() == 21);
        scrollToEnd(screen, list);
        screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // After the second page the adapter holds the 23 results plus the footer, 24, and the
        // screen is back to STATE_NONE.
        waitFor(() -> list.getAdapter().getCount() == 24 && screen.mState == BaseListActivity.STATE_NONE);
        scrollToEnd(screen, list);
        // The last visible child is the footer; its second child carries the end-of-list text.
        assertEquals("没有更多了", ((android.widget.TextView) ((android.view.ViewGroup) list.getChildAt(list.getChildCount() - 1)).getChildAt(1)).getText().toString());
        View last = findText(list, "搜索课22");
        list.performItemClick(last, list.getPositionForView(last), 0);
        // The 23rd course got id 300 + 22, so tapping its row opens the detail screen with
        // courseId 322.
        assertEquals("322", shadowOf(screen).getNextStartedActivity().getStringExtra("courseId"));
    }

    @Test
    public void emptyNextPageEndsPaging() throws Exception {
        // Exactly 20 matches fill the first page, so only a second request can show there are no
        // more.
        for (int k = 0; k < 20; k++) {
            JSONObject c = (JSONObject) api.store().find("courses", "id", 10).clone();
            c.put("id", 400 + k);
            c.put("title", "整页课" + k);
            addRow("courses", c);
        }
        SearchReadActivity screen = Robolectric.buildActivity(SearchReadActivity.class).setup().get();
        search(screen, "整页课");
        final ListView list = screen.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 21);
        scrollToEnd(screen, list);
        screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // exactly one full page: the second comes back empty (data false)
        waitFor(() -> ((ListBaseAdapter<?>) list.getAdapter()).getState() == 2);
        scrollToEnd(screen, list);
        assertEquals("没有更多了", ((android.widget.TextView) ((android.view.ViewGroup) list.getChildAt(list.getChildCount() - 1)).getChildAt(1)).getText().toString());
        // An empty second page must still leave the screen idle, not loading.
        assertEquals(BaseListActivity.STATE_NONE, screen.mState);
    }

    @Test
    public void historyKeepsTenNewestFirstAndIsClearedOnRequest() throws Exception {
        // Seeds a full history of ten entries, 词0 at the front through 词9 at the end.
        SharedPreferences.Editor edit = history().edit().putInt("Status_size", 10);
        for (int k = 0; k < 10; k++) {
            edit.putString("Status_" + k, "词" + k);
        }
        edit.commit();
        ActivityController<SearchReadActivity> c = Robolectric.buildActivity(SearchReadActivity.class).setup();
        ListView shown = c.get().findViewById(R.id.selectListview);
        assertEquals(10, shown.getAdapter().getCount());
        // Searching an existing entry moves it to the front, giving 词5 词0 词1 词2 词3 词4 词6 词7 词8 词9.
        // Then 新词 enters at the front and the last entry, 词9, drops out to keep ten, leaving 词8 at
        // index 9.
        search(c.get(), "词5");
        search(c.get(), "新词");
        // History is written back to the preferences when the screen pauses, so the checks follow
        // pause.
        c.pause();
        assertEquals(10, history().getInt("Status_size", 0));
        assertEquals("新词 词5 词0 词8", history().getString("Status_0", null) + " " + history().getString("Status_1", null)
                + " " + history().getString("Status_2", null) + " " + history().getString("Status_9", null));

        c = Robolectric.buildActivity(SearchReadActivity.class).setup();
        // A new screen reads the saved list, newest first.
        assertEquals("新词", ((ListView) c.get().findViewById(R.id.selectListview)).getAdapter().getItem(0));
        c.get().findViewById(R.id.text_clear).performClick();
        // Clearing hides the clear button and puts the loading layout in error state 3.
        assertEquals(View.GONE, c.get().findViewById(R.id.text_clear).getVisibility());
        assertEquals(3, ((LoadingLayout) c.get().findViewById(R.id.loading_layout)).getErrorState());
        c.pause();
        // The cleared list is saved on pause as size 0; the default of -1 proves the key was
        // written.
        assertEquals(0, history().getInt("Status_size", -1));
    }

    @Test
    public void emptyInputIsRefused() throws Exception {
        ActivityController<SearchReadActivity> c = Robolectric.buildActivity(SearchReadActivity.class).setup();
        // Whitespace-only input counts as empty: it is refused with a toast and never reaches the
        // history.
        search(c.get(), "  ");
        assertEquals("输入框的内容不能为空", ShadowToast.getTextOfLatestToast());
        c.pause();
        assertEquals(0, history().getInt("Status_size", 0));
        // The cancel button finishes the screen.
        c.get().findViewById(R.id.tv_cancel_search).performClick();
        assertEquals(true, c.get().isFinishing());
    }
}
