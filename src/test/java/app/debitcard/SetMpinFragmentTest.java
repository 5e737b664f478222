/*
 * Covers resetting the login PIN of customer 9000000001, who is registered on this phone. There
 * are two routes: Forgot Login PIN on the login screen, and the settings screen that login opens
 * once the bank marks the PIN expired. Both routes pass the debit card check with
 * Registration.card before Registration.loginPin enters the new PIN twice. Results are read back
 * from the bank's customer record, which holds PINs as FragmentNavigator.encodeCredential of the
 * digits.
 */
package app.debitcard;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.misanor.kdcc.R;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.dashboard.SettingsActivity;
import com.misanor.kdcc.registration.LoginActivity;
import com.misanor.kdcc.registration.RegistrationActivity;

import app.util.FragmentNavigator;
import middleware.MiddlewareServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.AppDriver;

/** A new login PIN for a registered customer who forgot it, or whose PIN has expired. */
@RunWith(RobolectricTestRunner.class)
public class SetMpinFragmentTest {

    private AppDriver phone;

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    /**
     * Looks the customer up again on each call, so each assert reads the record as the bank holds
     * it at that moment.
     */
    private JsonObject customer() {
        return MiddlewareServer.bank().customerByMobile("9000000001");
    }

    /** From the launcher to the login screen's Forgot PIN, past the debit card check. */
    private void forgotPin() {
        phone.loginScreen();
        phone.clickText("Forgot Login PIN?");
        phone.next(RegistrationActivity.class);
        phone.waitForText("Forgot Login PIN");
        // The card number, expiry month and year, and card PIN must pass the bank's check before
        // the new-PIN form opens.
        Registration.card(phone, "6080010000000101", "05", "29", "1234");
    }

    @Test
    public void aForgottenLoginPinIsReplacedAfterTheDebitCardCheck() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        forgotPin();

        Registration.loginPin(phone, "2580", "2580");
        phone.waitForText("Your login PIN has been reset.");
        // The bank keeps the encoded PIN, so the expected value goes through the same
        // encodeCredential as the app's request.
        assertEquals(FragmentNavigator.encodeCredential("2580"), customer().get("loginPin").getAsString());
        phone.clickText("Proceed");
        phone.next(LoginActivity.class);
        phone.typeLoginPin("2580");
        phone.next(DashBoardNavigationActivity.class);
        phone.waitForText("ASHA RAO");
    }

    @Test
    public void mismatchedEasyOrUnchangedPinsAreRefused() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        forgotPin();

        // Three refusals follow in turn: 2580 against 2581 do not match, 4321 is rejected as too
        // easy, and 1357 is the current PIN.
        Registration.loginPin(phone, "2580", "2581");
        phone.waitForText("Login PINs do not match");
        Registration.loginPin(phone, "4321", "4321");
        phone.waitForText("This login PIN is too easy to guess. Please choose another.");
        Registration.loginPin(phone, "1357", "1357");
        phone.waitForText("The new PIN must differ from the current one.");
        // After all three refusals the stored PIN is still the encoded 1357, so none of them
        // changed the bank's record.
        assertEquals(FragmentNavigator.encodeCredential("1357"), customer().get("loginPin").getAsString());
    }

    @Test
    public void anExpiredLoginPinIsResetFromTheSettingsItOpens() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        // Flagging the login PIN expired before logging in makes login land on SettingsActivity
        // with MPIN_EXPIRED set instead of on the dashboard.
        MiddlewareServer.bank().setLoginPinExpired("9000000001", true);
        SettingsActivity settings = Registration.expiredLogin(phone, "Your login PIN has expired. Please set a new one.");
        assertEquals(true, settings.getIntent().getBooleanExtra("MPIN_EXPIRED", false));
        phone.waitForText("Change Login PIN");
        phone.click(R.id.txtResetLoginPin);
        phone.next(RegistrationActivity.class);
        phone.waitForText("Reset Login PIN");
        Registration.card(phone, "6080010000000101", "05", "29", "1234");
        Registration.loginPin(phone, "2580", "2580");
        phone.waitForText("Your login PIN has been reset.");
        phone.clickText("Proceed");
        phone.next(LoginActivity.class);
        // A completed reset clears the bank's expiry flag to "N" and stores the new encoded PIN.
        assertEquals("N", customer().getAsJsonObject("mbanking").get("loginPinExpired").getAsString());
        assertEquals(FragmentNavigator.encodeCredential("2580"), customer().get("loginPin").getAsString());
    }
}
