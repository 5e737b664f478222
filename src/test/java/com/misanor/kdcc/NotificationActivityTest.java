/*
 * Drives the notifications screen, opened from the dashboard's bell, against the in-process bank
 * server. Each test registers and logs in a customer, taps the bell and reads the list rows. Rows
 * start collapsed to one line with a down arrow, and a tap expands them with an up arrow. Opening
 * an unread row makes the bank's stored record flip its read flag.
 */
package com.misanor.kdcc;

import static org.junit.Assert.assertEquals;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import middleware.MiddlewareServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import testing.AppDriver;

/** The dashboard's bell: the customer's notifications, opened and closed one by one. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    private AppDriver phone;

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    /**
     * Returns the drawable resource id that the row's arrow image was created from, as recorded by
     * Robolectric's shadow.
     */
    private static int arrow(RecyclerView list, int row) {
        ImageView arrow = list.getChildAt(row).findViewById(R.id.img_right_arrow);
        return Shadows.shadowOf(arrow.getDrawable()).getCreatedFromResId();
    }

    private static TextView message(RecyclerView list, int row) {
        return list.getChildAt(row).findViewById(R.id.textSMS);
    }

    @Test
    public void theListNewestFirstOpensAndClosesAndMarksRead() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        phone.login("1357");
        // This is the live JSON held by the test bank, so changes the app causes on the server
        // show up here directly.
        JsonArray notifications = MiddlewareServer.bank().customerByMobile("9000000001").getAsJsonArray("notifications");
        // The bank's second notification is the salary one, and it appears in row 0, which shows
        // the list is ordered newest first.
        JsonObject salary = notifications.get(1).getAsJsonObject();

        phone.click(R.id.action_notify);
        NotificationActivity screen = phone.next(NotificationActivity.class);
        phone.waitForText("Salary of Rs 52000.00 credited to account ending 0101.");
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Customer 9000000001 has exactly two notifications.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Your debit card ending 0101 is now enabled for local e-commerce use.", message(list, 1).getText().toString());
        // A collapsed row is limited to one line of text.
        assertEquals(1, message(list, 0).getMaxLines());
        assertEquals(R.drawable.ic_arrowdown_yellow, arrow(list, 0));

        // Opening the unread one shows it whole and tells the bank it is read.
        phone.tap(message(list, 0));
        assertEquals(Integer.MAX_VALUE, message(list, 0).getMaxLines());
        assertEquals(R.drawable.ic_arrowup, arrow(list, 0));
        // The read mark reaches the bank asynchronously, so the test polls until the record's
        // "read" field becomes "Y".
        phone.waitFor("the bank to mark it read", () -> "Y".equals(salary.get("read").getAsString()));

        // Tapping the arrow collapses the row again, back to one line and the down arrow.
        phone.tap(list.getChildAt(0).findViewById(R.id.img_right_arrow));
        assertEquals(1, message(list, 0).getMaxLines());
        assertEquals(R.drawable.ic_arrowdown_yellow, arrow(list, 0));
    }

    @Test
    public void noNotificationsSaysSo() throws Exception {
        phone = AppDriver.start().registered("9000000002");
        phone.login("4321");
        phone.click(R.id.action_notify);
        phone.next(NotificationActivity.class);
        phone.waitForText("You have no notifications.");
    }
}
