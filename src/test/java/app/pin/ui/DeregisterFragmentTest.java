package app.pin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.misanor.kdcc.R;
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
        if (phone != null) {
            phone.stop();
        }
    }

    private LoginActivity openDeregister() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        Intent intent = new Intent(phone.app, LoginActivity.class).putExtra("flowIdentifier", DeregisterFragment.TAG);
        LoginActivity activity = phone.open(LoginActivity.class, intent);
        phone.waitForText("Do you really want to De-register?");
        return activity;
    }

    @Test
    public void theTransactionPinDeregistersAndTheAppEnds() throws Exception {
        openDeregister();
        JsonObject mbanking = MiddlewareServer.bank().customerByMobile("9000000001").getAsJsonObject("mbanking");
        phone.clickText("Yes");
        // The PIN dialog opens the PIN pad by itself (a tap it sends its field after 200 ms).
        phone.pass(300);
        phone.keys("2468");
        phone.click(R.id.btnConfirmPayee);
        phone.waitForText("Mobile banking is de-registered for 9000000001.");
        assertEquals("N", mbanking.get("registered").getAsString());
        assertNull(SessionManager.getInstance().getValue("FKDC"));
        assertEquals(0, phone.exitOf(() -> phone.clickText("OK")));
    }

    @Test
    public void noClosesTheScreenAndAWrongPinIsRefused() throws Exception {
        LoginActivity activity = openDeregister();
        phone.clickText("No");
        assertTrue(activity.isFinishing());

        phone.open(LoginActivity.class, activity.getIntent());
        phone.waitForText("Do you really want to De-register?");
        phone.clickText("Yes");
        phone.pass(300);
        phone.keys("1111");
        phone.click(R.id.btnConfirmPayee);
        phone.waitForText("The transaction PIN you entered is incorrect.");
        assertEquals("Y", MiddlewareServer.bank().customerByMobile("9000000001")
                .getAsJsonObject("mbanking").get("registered").getAsString());
    }
}
