/*
 * Drives the de-registration flow through AppDriver. Each test registers the phone for one
 * customer, opens LoginActivity with the flow extra for DeregisterFragment, answers the question
 * and types a transaction PIN. It then checks the bank's mbanking record, the session and how the
 * app ends.
 */
package app.pin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.misanor.kdcc.registration.LoginActivity;

import app.util.SessionManager;

import middleware.MiddlewareServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.AppDriver;

/**
 * De-registration on LoginActivity's DeregisterFragment (the flow LoginActivity opens for
 * DeregisterFragment.TAG): the question, the transaction PIN, DisableServices, then the app ends.
 */
@RunWith(RobolectricTestRunner.class)
public class DeregisterFragmentTest {

    private AppDriver phone;

    @After
    public void tearDown() {
        // Stops the server that AppDriver.start started, so it does not run on into the next test.
        AppDriver.stop();
    }

    /** LoginActivity opened for DeregisterFragment.TAG, with its question shown. */
    private LoginActivity openDeregister() {
        LoginActivity activity = phone.open(LoginActivity.class,
                new Intent(phone.app, LoginActivity.class).putExtra("flowIdentifier", DeregisterFragment.TAG));
        // Waiting for the question makes sure the fragment is up before a test taps Yes or No.
        phone.waitForText("Do you really want to De-register?");
        return activity;
    }

    @Test
    public void noClosesTheScreenAWrongPinIsRefusedAndTheTransactionPinDeregistersAndTheAppEnds() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        // Read once and checked after each attempt; the asserts below expect the server's changes
        // to its registered field to show in this object.
        JsonObject mbanking = MiddlewareServer.bank().customerByMobile("9000000001").getAsJsonObject("mbanking");
        LoginActivity activity = openDeregister();
        phone.clickText("No");
        assertTrue(activity.isFinishing());

        openDeregister();
        phone.clickText("Yes");
        phone.transactionPin("1111");
        phone.waitForText("The transaction PIN you entered is incorrect.");
        assertEquals("Y", mbanking.get("registered").getAsString());

        openDeregister();
        phone.clickText("Yes");
        phone.transactionPin("2468");
        phone.waitForText("Mobile banking is de-registered for 9000000001.");
        assertEquals("N", mbanking.get("registered").getAsString());
        // registered() put the mobile number under FKDC, and de-registration is expected to remove
        // it.
        assertNull(SessionManager.getInstance().getValue("FKDC"));
        assertEquals(0, phone.exitOf(() -> phone.clickText("OK")));
    }

    @Test
    public void aBankThatCannotBeReachedIsReportedAndTheScreenStaysUsable() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        openDeregister();
        phone.clickText("Yes");
        // Stopped after Yes but before the PIN is sent, so the de-registration request finds no
        // server.
        MiddlewareServer.stop();
        phone.transactionPin("2468");
        phone.waitForText("Unable to process your request. Please try again later.");
        // No dialog is left showing, so the screen still takes taps.
        assertNull(phone.dialog());
    }
}
