/*
 * Covers resetting an expired transaction PIN. The bank flags customer 9000000001's PIN expired,
 * and login then opens SettingsActivity with TPIN_EXPIRED set. From there the debit card check, a
 * mismatched pair of PINs and then a matching pair lead to the dashboard. The bank record is read
 * back for the new encoded PIN and the cleared expiry flag.
 */
package app.debitcard;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.misanor.kdcc.R;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.dashboard.SettingsActivity;
import com.misanor.kdcc.registration.RegistrationActivity;

import app.util.FragmentNavigator;
import middleware.MiddlewareServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.AppDriver;

/** A new transaction PIN after the debit card check, for a customer whose PIN has expired. */
@RunWith(RobolectricTestRunner.class)
public class SetTransactionPinFragmentTest {

    private AppDriver phone;

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    @Test
    public void anExpiredTransactionPinIsResetFromTheSettingsItOpens() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        MiddlewareServer.bank().setTransactionPinExpired("9000000001", true);
        SettingsActivity settings = Registration.expiredLogin(phone, "Your transaction PIN has expired. Please set a new one.");
        assertEquals(true, settings.getIntent().getBooleanExtra("TPIN_EXPIRED", false));
        phone.waitForText("Change Transaction PIN");
        phone.click(R.id.txtResetTransactionPin);
        phone.next(RegistrationActivity.class);
        phone.waitForText("Reset Transaction PIN");
        Registration.card(phone, "6080010000000101", "05", "29", "1234");
        // 8246 against 8264 is refused as a mismatch; the same form then accepts the matching
        // pair.
        Registration.transactionPin(phone, "8246", "8264");
        phone.waitForText("Transaction PINs do not match");
        Registration.transactionPin(phone, "8246", "8246");
        phone.waitForText("Your transaction PIN has been set.");
        phone.clickText("Proceed");

        phone.next(DashBoardNavigationActivity.class);
        JsonObject customer = MiddlewareServer.bank().customerByMobile("9000000001");
        assertEquals(FragmentNavigator.encodeCredential("8246"), customer.get("transactionPin").getAsString());
        // A completed reset sets the bank's transactionPinExpired flag back to "N".
        assertEquals("N", customer.getAsJsonObject("mbanking").get("transactionPinExpired").getAsString());
    }
}
