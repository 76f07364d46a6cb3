/*
 * Robolectric tests that open the category course list screen for a main tag and a name, then
 * check what it shows against the stub server's data. One test covers a category with
 * sub-categories, where the tabs, each tab's courses and the course id a tap sends are checked.
 * The other covers categories without sub-categories: a list with no tabs that pages to its end,
 * and an empty category. Each test builds the screen through open, then polls with the base
 * class's waitFor for content that arrives over the network before it asserts.
 */
package com.example.zhijing.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.example.zhijing.app.fragment.details.CourseListActivity;
import com.seldeno.mayi.design.base.RecycleBaseAdapter;
import com.jalletec.student.phone.zhijing.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** A category's courses and its sub-categories (CourseListActivity, CourseListFragment). */
@Config(qualifiers = "w360dp-h2000dp")
public class CourseListJobsTest extends AppTest {

    /**
     * Puts the two extras the screen reads, mainTag and TagName, into an explicit intent. It then
     * runs the activity through setup, so its views exist when the test looks them up.
     */
    private static CourseListActivity open(String mainTag, String name) {
        Intent intent = new Intent(AppContext.getInstance(), CourseListActivity.class);
        intent.putExtra("mainTag", mainTag);
        intent.putExtra("TagName", name);
        return Robolectric.buildActivity(CourseListActivity.class, intent).setup().get();
    }

    @Test
    public void categoryShowsItsSubCategoriesAndTheirCourses() throws Exception {
        final CourseListActivity screen = open("1", "亲子教育");
        final View root = screen.getWindow().getDecorView();
        waitFor(() -> findText(root, "家庭教育十讲") != null);
        TabLayout tabs = screen.findViewById(R.id.course_list_tab_layout);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // Joins the two tab texts with one space, so one comparison checks both titles and their
        // order.
        assertEquals("幼儿 小学", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText());
        assertNotNull(findText(root, "亲子沟通的艺术"));
        // Selecting the second tab must move the pager to page 1. That page's courses then load on
        // their own, which is why the test waits for its course text before tapping.
        tabs.getTabAt(1).select();
        assertEquals(1, ((android.support.v4.view.ViewPager) screen.findViewById(R.id.course_list_pager)).getCurrentItem());
        waitFor(() -> findText(root, "儿童情绪管理") != null);
        tap(findText(root, "儿童情绪管理"));
        // The tap starts the course detail screen, with the course id passed as a string extra.
        assertEquals("2", shadowOf(screen).getNextStartedActivity().getStringExtra("courseId"));
    }

    @Test
    public void listPagesToTheEndAndShowsAnEmptyCategory() throws Exception {
        // Adds 23 copies of course 10 with ids 400 to 422. The later waits for 20 and then 24 rows
        // show the category ends up with 24 courses, loaded as a page of 20 and a page of 4.
        for (int k = 0; k < 23; k++) {
            JSONObject c = (JSONObject) api.store().find("courses", "id", 10).clone();
            c.put("id", 400 + k);
            addRow("courses", c);
        }
        CourseListActivity screen = open("5", "其他");
        final RecyclerView list = screen.findViewById(R.id.recycleView);
        final RecycleBaseAdapter adapter = (RecycleBaseAdapter) list.getAdapter();
        waitFor(() -> adapter.getDataSize() == 20);
        assertEquals(View.GONE, screen.findViewById(R.id.course_list_tab_layout).getVisibility());
        // Scrolling far past the end loads the next page. The second scroll, after all 24 have
        // arrived, should only bring up the end-of-list footer text.
        list.scrollBy(0, 100000);
        waitFor(() -> adapter.getDataSize() == 24);
        list.scrollBy(0, 100000);
        idleFor(100);
        assertNotNull(findText(list, "没有更多了"));
        // Scrolling back and forth at the end, then waiting, checks that no further page request
        // adds rows: the size must stay 24.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100);
        Thread.sleep(300);
        idleFor(100);
        assertEquals(24, adapter.getDataSize());

        // Category 9 has no courses, so the list shows its empty-state text. The wait also covers
        // the list view not being found yet.
        CourseListActivity empty = open("9", "空");
        waitFor(() -> empty.findViewById(R.id.recycleView) != null && findText(empty.findViewById(R.id.recycleView), "暂无数据") != null);
    }
}
