/*
 * Checks the list screens opened from the user centre: orders, coupons, collection, gift lessons
 * and the invitation. open taps a user-centre row and builds the screen it started, and loaded
 * waits for the adapter and then lays the list out so rows exist as child views. Tests read row
 * text, click rows or their buttons and compare with rows in the api store, changing some store
 * fields first so results do not depend on the clock.
 */
package com.example.zhijing.app;

import static com.example.zhijing.app.UserCentreTest.next;
import static com.example.zhijing.app.UserCentreTest.text;
import static com.example.zhijing.app.UserPagesTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zhijing.app.fragment.details.CourseDetailssActivity;
import com.example.zhijing.app.fragment.details.fragment.GiftFragment;
import com.example.zhijing.app.ui.user.UserCollectionNewActivity;
import com.example.zhijing.app.ui.user.UserCouponActivity;
import com.example.zhijing.app.ui.user.UserFCouponActivity;
import com.example.zhijing.app.ui.user.UserLessonsActivity;
import com.example.zhijing.app.ui.user.UserLessonsDetailActivity;
import com.example.zhijing.app.ui.user.UserOrderActivity;
import com.example.zhijing.app.ui.user.UserShareActivity;
import com.example.zhijing.app.user.model.OrderModel;
import com.example.zhijing.app.utils.DialogUtil;
import com.jalletec.student.phone.zhijing.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Orders, coupons, collection, gift lessons and the invitation, from the fifth tab. */
public class UserListsTest extends AppTest {

    static ListView loaded(android.app.Activity screen, int rows) throws Exception {
        ListView list = screen.findViewById(R.id.listview);
        // At least rows items are required, so a list that already holds more still passes.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= rows);
        // An explicit measure and layout at 1080 by 4000 pixels makes the ListView create its row
        // views, which getChildAt needs; 4000 is tall enough for the few rows read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    @Test
    public void ordersAreListedAndOneIsRemoved() throws Exception {
        logIn("13800000001", "123456");
        UserOrderActivity screen = open(R.id.index03_order, UserOrderActivity.class);
        ListView list = loaded(screen, 3);
        // Order 3 comes first in the list, and its delete button is the one tapped.
        assertEquals("订单号：202612071100000003", rowText(list.getChildAt(0), R.id.tv_order_number));
        list.getChildAt(0).findViewById(R.id.btn_order_delete).performClick();
        // The delete confirmation is reached through DialogUtil's static dialog field.
        DialogUtil.dialog.findViewById(R.id.iknow_alert_dialog_button2).performClick();
        // Deletion sets the order's removed flag; the row itself stays in the store.
        waitFor(() -> api.store().find("orders", "orderId", "3").getBooleanValue("removed"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // After the reload the list still holds three orders, now starting with order 2.
        waitFor(() -> list.getAdapter().getCount() == 3 && ((OrderModel) list.getAdapter().getItem(0)).getOrderId().equals("2"));
    }

    static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void couponsListUsableThenUsedAndExpired() throws Exception {
        logIn("13800000001", "123456");
        // %tY takes the year of a moment 366 days ahead: run in March of year N, that moment falls
        // in March of N+1, so the expiry is N+1-12-31, more than nine months away.
        String nextYear = String.format("%tY-12-31", new java.util.Date(System.currentTimeMillis() + 366L * 24 * 3600 * 1000));
        api.store().find("coupons", "id", 1).put("experTime", nextYear); // usable whatever the clock
        api.store().find("coupons", "id", 2).put("experTime", nextYear);
        UserCouponActivity screen = open(R.id.index03_coupon, UserCouponActivity.class);
        ListView list = loaded(screen, 2);
        assertEquals("新人立减券", rowText(list.getChildAt(0), R.id.coupon_title));
        // The last adapter position opens the used and expired coupons; no view is passed, only
        // the position.
        list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
        UserFCouponActivity failed = next(screen, UserFCouponActivity.class);
        ListView old = loaded(failed, 2);
        // The old coupons screen lists these two in this order.
        assertEquals("20元优惠券", rowText(old.getChildAt(0), R.id.coupon_title));
        assertEquals("5元券", rowText(old.getChildAt(1), R.id.coupon_title));
    }

    @Test
    public void collectionListsTheCollectedCourse() throws Exception {
        logIn("13800000002", "abc123");
        UserCollectionNewActivity screen = open(R.id.index03_collection, UserCollectionNewActivity.class);
        ListView list = loaded(screen, 1);
        // An adapter count alone does not mean the first row has its title view yet, so the test
        // also waits for that view.
        waitFor(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.item_courselist_title) != null);
        assertEquals("亲子沟通的艺术", rowText(list.getChildAt(0), R.id.item_courselist_title));
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Tapping a collected course starts the course detail screen.
        assertEquals(CourseDetailssActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void giftLessonsShowTheGiftAndItsDetail() throws Exception {
        logIn("13800000001", "123456");
        com.alibaba.fastjson.JSONObject order = api.store().find("orders", "id", 3);
        order.put("created_at", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())); // a gift lasts 30 days
        UserLessonsActivity screen = open(R.id.index03_lessons, UserLessonsActivity.class);
        ListView list = loaded(screen, 1);
        assertEquals("微课：亲子阅读", rowText(list.getChildAt(0), R.id.tv_gift_title));
        // Before any receivers are added, two copies are shown as remaining.
        assertEquals("剩余 ：2份", rowText(list.getChildAt(0), R.id.tv_gift_count));
        list.performItemClick(list.getChildAt(0), 0, 0);
        UserLessonsDetailActivity detail = next(screen, UserLessonsDetailActivity.class);
        waitFor(() -> text(detail, R.id.tv_lesson_detail_title).equals("微课：亲子阅读"));
        assertEquals("小明", text(detail, R.id.tv_lesson_detail_username));
        assertEquals("19.8元", text(detail, R.id.tv_lesson_detail_price));
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        detail.findViewById(R.id.btn_lesson).performClick();
        // Comparing with the dialog captured before the tap makes sure a new dialog opened rather
        // than an old one still showing.
        assertTrue(ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());

        // both copies received (through the gift link): the gift moves to the second tab
        order.put("receivers", com.alibaba.fastjson.JSON.parseArray("[{\"userId\":2},{\"userId\":3}]"));
        screen.findViewById(R.id.wode_btn_have_gift).performClick();
        idleFor(100);
        // Fragment index 1 is the second tab's gift list, the one the given gift moves to.
        ListView given = ((GiftFragment) screen.getSupportFragmentManager().getFragments().get(1)).getView().findViewById(R.id.listview);
        // More than one item must load before the layout, which again creates the row views read
        // below.
        waitFor(() -> given.getAdapter() != null && given.getAdapter().getCount() > 1);
        given.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        given.layout(0, 0, 1080, 4000);
        assertEquals("已赠 ：2份", rowText(given.getChildAt(0), R.id.tv_gift_count));
    }

    @Test
    public void invitationShowsTheSharePicturesAndSharesTheDownload() throws Exception {
        logIn("13800000001", "123456");
        UserShareActivity screen = open(R.id.index03_share, UserShareActivity.class);
        ViewGroup dots = screen.findViewById(R.id.ll_points);
        // Two dots in the indicator, one per share picture.
        waitFor(() -> dots.getChildCount() == 2);
        ((ViewGroup) screen.findViewById(R.id.header)).getChildAt(3).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(panel.isShowing());
    }
}
