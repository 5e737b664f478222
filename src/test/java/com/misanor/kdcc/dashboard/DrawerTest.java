/*
 * Robolectric tests of the dashboard's navigation drawer, driven through Drawer.open and
 * Drawer.tap after a normal login. guestScreen checks that an item starts LoginActivity with the
 * expected flowIdentifier and returns the fragment shown in loginContainer. It then finishes
 * LoginActivity so that the dashboard is back on top for the next item. Logout and de-registration
 * are checked both in the app (screens, SessionManager) and in the bank's session and mbanking
 * records.
 */
package com.misanor.kdcc.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.misanor.kdcc.R;
import com.misanor.kdcc.nli.fragment.ContactUsFragment;
import com.misanor.kdcc.registration.LoginActivity;

import app.atm.BranchListFragment;
import app.atm.FeedbackFragment;
import app.atm.LocateUsTabFragment;
import app.debitcard.AboutUsFragment;
import app.debitcard.FaqFragment;
import app.util.SessionManager;

import middleware.MiddlewareServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import testing.AppDriver;

/** The dashboard's drawer: its screens, the version line, logout and de-registration. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private AppDriver phone;

    @After
    public void tearDown() {
        // Static, so it runs after every test even when phone was never assigned.
        AppDriver.stop();
    }

    /** Taps a drawer item and returns the guest screen LoginActivity then shows. */
    private Fragment guestScreen(DashBoardNavigationActivity dashboard, String item, String flow) {
        Drawer.tap(phone, dashboard, item);
        // Peeked rather than taken, so phone.next can still start LoginActivity from the queued
        // intent.
        assertEquals(flow, Shadows.shadowOf(phone.app).peekNextStartedActivity().getStringExtra("flowIdentifier"));
        LoginActivity login = phone.next(LoginActivity.class);
        Fragment shown = phone.fragment(R.id.loginContainer);
        // Finishing and idling returns to the dashboard, whose drawer the next call opens again.
        login.finish();
        phone.idle();
        return shown;
    }

    @Test
    public void theDrawerOpensEachScreenItLeadsTo() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        DashBoardNavigationActivity dashboard = phone.login("1357");

        Drawer.open(phone, dashboard);
        // The version line is read with the drawer open.
        assertNotNull(phone.findText("Version 1.3.6"));
        assertTrue(guestScreen(dashboard, "Contact Us", ContactUsFragment.TAG) instanceof ContactUsFragment);
        // The flow here is BranchListFragment.TAG, yet the fragment shown is expected to be a
        // LocateUsTabFragment.
        assertTrue(guestScreen(dashboard, "Locate Us", BranchListFragment.TAG) instanceof LocateUsTabFragment);
        assertTrue(guestScreen(dashboard, "FAQ", FaqFragment.TAG) instanceof FaqFragment);
        assertTrue(guestScreen(dashboard, "Feedback", FeedbackFragment.TAG) instanceof FeedbackFragment);
        assertTrue(guestScreen(dashboard, "About Us", AboutUsFragment.TAG) instanceof AboutUsFragment);
    }

    @Test
    public void logoutEndsTheSessionAndTheCustomerCanLogInAgain() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        DashBoardNavigationActivity dashboard = phone.login("1357");

        // Captured before logout so that the bank's record of this session can be checked after
        // it.
        String session = app.network.ApiClient.sessionId;
        Drawer.tap(phone, dashboard, "Logout");
        phone.waitForText("Do you want to log out?");
        phone.clickText("Yes");
        phone.next(LoginActivity.class);
        assertTrue(dashboard.isFinishing());
        // The session must no longer be live on the bank side once Yes is chosen.
        assertFalse(MiddlewareServer.bank().isLive(MiddlewareServer.bank().session(session)));

        // The ended session is not sent again: the next login opens a new one.
        phone.typeLoginPin("1357");
        phone.next(DashBoardNavigationActivity.class);
        phone.waitFor("the accounts", () -> phone.findText("Available Balance") != null);

        // Back on the dashboard asks the same question; Yes there ends the app.
        phone.back();
        phone.waitForText("Do you want to log out?");
        // Expects the exit status reported by exitOf for the Yes click to be 0.
        assertEquals(0, phone.exitOf(() -> phone.clickText("Yes")));
    }

    @Test
    public void deregisterFromTheDrawerTakesTheTransactionPinThenTheAppEnds() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        DashBoardNavigationActivity dashboard = phone.login("1357");
        JsonObject mbanking = MiddlewareServer.bank().customerByMobile("9000000001").getAsJsonObject("mbanking");

        Drawer.tap(phone, dashboard, "De-register");
        phone.waitForText(phone.app.getString(R.string.str_deregister_confirm));
        phone.clickText("Yes");
        // A wrong PIN is refused and nothing changes.
        phone.transactionPin("1357");
        phone.waitForText("The transaction PIN you entered is incorrect.");
        assertEquals("Y", mbanking.get("registered").getAsString());

        // The second attempt starts again from the drawer item and the confirmation.
        Drawer.tap(phone, dashboard, "De-register");
        phone.clickText("Yes");
        phone.transactionPin("2468");
        phone.waitForText("Mobile banking is de-registered for 9000000001.");
        assertEquals("N", mbanking.get("registered").getAsString());
        // De-registration also clears the FKDC value from the SessionManager.
        assertNull(SessionManager.getInstance().getValue("FKDC"));
        assertEquals(0, phone.exitOf(() -> phone.clickText("OK")));
    }
}
