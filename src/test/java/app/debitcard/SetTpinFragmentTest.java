/*
 * Covers the prompt shown to a customer who has logged in without a transaction PIN.
 * logInWithoutTransactionPin edits the bank's JSON record for 9000000002 before logging in: it
 * binds the record to this device, sets login PIN 2580 and empties the transaction PIN. The tests
 * then set a PIN, try the login PIN as the transaction PIN, or log out. The shared customer field
 * lets each test read back what the bank stored.
 */
package app.debitcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.misanor.kdcc.R;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;

import app.util.FragmentNavigator;
import middleware.MiddlewareServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.AppDriver;

/** A customer who registered but never set a transaction PIN logs in and is asked to set one. */
@RunWith(RobolectricTestRunner.class)
public class SetTpinFragmentTest {

    private AppDriver phone;
    /**
     * The bank's record for 9000000002, edited before login and read after each action in the
     * test.
     */
    private JsonObject customer;

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    /** Customer 9000000002, registered on this phone with login PIN 2580 and no transaction PIN, logs in. */
    private void logInWithoutTransactionPin() throws Exception {
        phone = AppDriver.start().registered("9000000002");
        customer = MiddlewareServer.bank().customerByMobile("9000000002");
        // Binding the record to this phone's device id and giving it the encoded login PIN 2580 is
        // what lets typeLoginPin log in here.
        customer.getAsJsonObject("mbanking").addProperty("deviceId", FragmentNavigator.getDeviceId(phone.app));
        customer.addProperty("loginPin", FragmentNavigator.encodeCredential("2580"));
        // An empty transaction PIN counts as not set, which brings up the prompt awaited below.
        customer.addProperty("transactionPin", "");
        phone.loginScreen();
        phone.typeLoginPin("2580");
        phone.waitForText("Your transaction PIN is not set. Set it now to use all services.");
    }

    /** Set Transaction PIN, then the PIN and its confirmation on their pads, and Set. */
    private void setTransactionPin(String pin) {
        phone.clickText("Set Transaction PIN");
        // Each PIN field is clicked before its digits are keyed, so the digits go to that field's
        // pad.
        phone.click(R.id.etNewTpin);
        phone.keys(pin);
        phone.click(R.id.etConfirmTpin);
        phone.keys(pin);
        phone.click(R.id.btnSetTpin);
    }

    @Test
    public void theTransactionPinIsSetAndTheDashboardOpens() throws Exception {
        logInWithoutTransactionPin();
        setTransactionPin("8246");

        phone.next(DashBoardNavigationActivity.class);
        phone.waitForText("SUNIL PATIL");
        assertEquals(FragmentNavigator.encodeCredential("8246"), customer.get("transactionPin").getAsString());
    }

    @Test
    public void theLoginPinCannotBeTheTransactionPin() throws Exception {
        logInWithoutTransactionPin();
        setTransactionPin("2580");
        phone.waitForText("Transaction PIN must be different from your login PIN.");
        phone.clickText("Cancel");
        // The refused PIN is not stored; Cancel leaves the PIN form and shows the login screen,
        // recognised by its Forgot Login PIN link.
        assertEquals("", customer.get("transactionPin").getAsString());
        assertNull(phone.findText("New Transaction PIN"));
        assertNotNull(phone.findText("Forgot Login PIN?"));
    }

    @Test
    public void logoutInsteadEndsTheApp() throws Exception {
        logInWithoutTransactionPin();

        // Logout ends the app with exit status 0, as returned by exitOf, and the transaction PIN
        // stays unset.
        assertEquals(0, phone.exitOf(() -> phone.clickText("Logout")));
        assertEquals("", customer.get("transactionPin").getAsString());
    }
}
