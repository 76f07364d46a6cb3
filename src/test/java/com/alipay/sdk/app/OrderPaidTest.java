/*
 * Drives a subscription to a teacher from the order screen through an Alipay payment to the opened
 * course list under Robolectric. The test logs in and sets the static PayTask status that the
 * payment step will report. It then waits for the teacher's name to arrive asynchronously, taps
 * order, Alipay, pay and the result button, and checks the ReadActivity intent extras. The @After
 * puts the shared static status back to the value the method calls unpaid, so later tests do not
 * see the paid answer.
 */
package com.alipay.sdk.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.AppTest;
import com.example.zhijing.app.fragment.details.OrderActivity;
import com.example.zhijing.app.fragment.details.ReadActivity;
import com.example.zhijing.app.user.model.UserInfo;
import com.jalletec.student.phone.zhijing.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A paid subscription to a teacher opens the teacher's courses (in this package: only a test sets Alipay to paid). */
public class OrderPaidTest extends AppTest {

    @After
    public void unpaid() {
        PayTask.resultStatus = "6001";
    }

    @Test
    public void paidSubscriptionOpensTheTeachersCourses() throws Exception {
        AppContext.doLogin(AppContext.getInstance(), new UserInfo());
        logIn("13800000001", "123456");
        PayTask.resultStatus = "9000";
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class,
                new Intent().putExtra("teacherId", "1")).setup().get();
        TextView name = order.findViewById(R.id.order_people_name);
        waitFor(() -> "王老师".equals(name.getText().toString()));
        order.findViewById(R.id.order_people_button).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.pay_zhifubao).performClick();
        pay.findViewById(R.id.pay).performClick();
        // The result dialog is a new dialog that follows the pay dialog, so the wait needs it both
        // to differ from pay and to be showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != pay && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.result_pay_butt).performClick();
        Intent read = shadowOf(order).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("1", read.getStringExtra("columnId"));
        assertEquals("王老师", read.getStringExtra("columnTitle"));
    }
}
