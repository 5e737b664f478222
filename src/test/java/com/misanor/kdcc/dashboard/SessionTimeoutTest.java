/*
 * Tests the dashboard's idle timeout. Each test logs in, runs the timeout service the dashboard
 * asked the system to start, then moves the main looper's clock forward. The first test shows that
 * a touch restarts the three idle minutes. The second shows that the timeout dialog also comes up
 * while Settings is in front. In both, its OK button ends the app with exit status 0.
 */
package com.misanor.kdcc.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.misanor.kdcc.R;
import com.misanor.kdcc.dashboard.intentService.SessionTimeOutService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import testing.AppDriver;

/** The session ends after three idle minutes: the dialog, then the app ends. */
@RunWith(RobolectricTestRunner.class)
public class SessionTimeoutTest {

    /**
     * Set by each test; tearDown stops the server this driver started.
     */
    private AppDriver phone;

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    /** What the system does with the service the dashboard starts. */
    private void runStartedService() {
        // Robolectric only records a started service without running it, so it is taken from the
        // application's queue here.
        Intent started = Shadows.shadowOf(phone.app).getNextStartedService();
        assertNotNull("the dashboard started no service", started);
        assertEquals(SessionTimeOutService.class.getName(), started.getComponent().getClassName());
        // Builds the service with the dashboard's own intent and calls onCreate, then
        // onStartCommand with flags 0 and start id 1, as the system would. Without this, nothing
        // counts the idle time.
        Robolectric.buildService(SessionTimeOutService.class, started).create().startCommand(0, 1);
    }

    /**
     * Sends a down and an up event, 50 ms apart at (10, 10), through the activity's
     * dispatchTouchEvent, where touches enter an activity. It then runs what they posted on the
     * main thread.
     */
    private void touch(DashBoardNavigationActivity dashboard) {
        long now = SystemClock.uptimeMillis();
        dashboard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        dashboard.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        phone.idle();
    }

    @Test
    public void threeIdleMinutesEndTheSessionAndTheApp() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        DashBoardNavigationActivity dashboard = phone.login("1357");
        runStartedService();
        // Read before the clock moves, so the checks below compare against the app's own title
        // string.
        String timedOut = phone.app.getString(R.string.title_session_timeout);

        // A touch before the three minutes are up starts them again.
        phone.pass(170_000);
        touch(dashboard);
        phone.pass(170_000);
        // Only 170 s have passed since the touch, short of the 180 s limit, so no timeout dialog
        // yet.
        assertNull(phone.findText(timedOut));

        // 170 s + 11 s = 181 s since the touch, past the limit.
        phone.pass(11_000);
        phone.waitForText(timedOut);
        // exitOf catches the System.exit that the OK tap sets off and returns its status.
        assertEquals(0, phone.exitOf(() -> phone.clickText(phone.app.getString(R.string.str_okay))));
    }

    @Test
    public void theDialogShowsOverTheScreenInFront() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        DashBoardNavigationActivity dashboard = phone.login("1357");
        runStartedService();
        Drawer.tap(phone, dashboard, "Settings");
        SettingsActivity settings = phone.next(SettingsActivity.class);
        // Waiting for a Settings row makes Settings the activity on top before time passes.
        phone.waitForText("Change Login PIN");

        // 181 s with no touch since login.
        phone.pass(181_000);
        phone.waitForText(phone.app.getString(R.string.title_session_timeout));
        assertEquals(0, phone.exitOf(() -> phone.clickText(phone.app.getString(R.string.str_okay))));
        // Ending the app leaves the Settings screen behind it finishing.
        assertTrue(settings.isFinishing());
    }
}
