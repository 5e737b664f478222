/*
 * Tests the Settings screens for changing the login PIN and the transaction PIN, and the
 * transaction PIN reset through a debit card check. It also tests the change the app forces at
 * login when a PIN is marked expired in the bank's record. Each test drives the app through
 * AppDriver, types PINs on the shuffled pads and checks both the app's messages and the customer's
 * record the server holds.
 */
package com.misanor.kdcc.dashboard;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.misanor.kdcc.R;
import com.misanor.kdcc.registration.LoginActivity;
import com.misanor.kdcc.registration.RegistrationActivity;

import app.debitcard.Registration;
import app.util.FragmentNavigator;

import middleware.MiddlewareServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.AppDriver;

/**
 * Settings: change the login PIN, change or reset the transaction PIN, and the change the login
 * screen forces when a PIN has expired.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private AppDriver phone;

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    /**
     * The bank's live record for the test customer, read after an action to check what the server
     * stored.
     */
    private JsonObject customer() {
        return MiddlewareServer.bank().customerByMobile("9000000001");
    }

    /** From the launcher to the settings list, through login and the drawer. */
    private void openSettings() throws Exception {
        // Marks the phone and the bank's record as registered, so the launcher leads to the login
        // screen.
        phone = AppDriver.start().registered("9000000001");
        DashBoardNavigationActivity dashboard = phone.login("1357");
        Drawer.tap(phone, dashboard, "Settings");
        phone.next(SettingsActivity.class);
    }

    /**
     * Types a PIN on the shuffled pad of a PIN field: the screen opens the pad for its first field
     * by itself; a tap on another field opens its pad a moment later.
     */
    private void pin(int field, String digits) {
        // Gives a pad that opens by itself time to come up before the check below.
        phone.pass(500);
        // A visible ⌫ key means a pad is already open. Only when none shows is the field tapped,
        // with another 500 ms for its pad to open.
        if (phone.findText("⌫") == null) {
            phone.click(field);
            phone.pass(500);
        }
        // The pad is shuffled, so keys finds each digit by its label instead of by position.
        phone.keys(digits);
    }

    /**
     * Fills the old, new and confirm fields in that order, then taps the screen's proceed button.
     * Its id differs between the login PIN screen and the transaction PIN screen.
     */
    private void changePins(int proceed, String old, String pin, String confirm) {
        pin(R.id.etOldPin, old);
        pin(R.id.etNewPin, pin);
        pin(R.id.etConfirmPin, confirm);
        phone.click(proceed);
    }

    private void loginAgain(String pin) {
        // After a login PIN change, Proceed leads back to the login screen.
        phone.next(LoginActivity.class);
        phone.typeLoginPin(pin);
        phone.next(DashBoardNavigationActivity.class);
        // The dashboard shows the customer's name once the login has gone through.
        phone.waitForText("ASHA RAO");
    }

    @Test
    public void theLoginPinIsChangedAndTheNextLoginTakesTheNewOne() throws Exception {
        openSettings();
        phone.clickText("Change Login PIN");
        changePins(R.id.btnMpinProceed, "1357", "2580", "2580");
        phone.next(RegistrationActivity.class);
        phone.waitForText("Your login PIN has been changed.");
        // The record holds the PIN as FragmentNavigator.encodeCredential gives it, so the expected
        // value is encoded the same way.
        assertEquals(FragmentNavigator.encodeCredential("2580"), customer().get("loginPin").getAsString());
        phone.clickText("Proceed");
        loginAgain("2580");
    }

    @Test
    public void aLoginPinChangeIsRefusedForAWrongOrPoorPin() throws Exception {
        openSettings();
        phone.clickText("Change Login PIN");
        // 1111 is not the current login PIN, 1357.
        changePins(R.id.btnMpinProceed, "1111", "2580", "2580");
        phone.waitForText("The PIN you entered is incorrect.");
        // A refused old PIN empties the old-PIN field.
        assertEquals("", ((android.widget.EditText) phone.view(R.id.etOldPin)).getText().toString());
        // A new PIN equal to the current one is refused.
        changePins(R.id.btnMpinProceed, "1357", "1357", "1357");
        phone.waitForText("The new login PIN must be different from the existing one");
        changePins(R.id.btnMpinProceed, "1357", "2580", "2581");
        phone.waitForText("New and confirmed login PINs do not match");
        // 1234 matches in both fields but is refused as too easy to guess.
        changePins(R.id.btnMpinProceed, "1357", "1234", "1234");
        phone.waitForText("This login PIN is too easy to guess. Please choose another.");
        // After all four refusals the record still holds the encoding of 1357.
        assertEquals(FragmentNavigator.encodeCredential("1357"), customer().get("loginPin").getAsString());
    }

    @Test
    public void theTransactionPinIsChangedThenTheDashboardShows() throws Exception {
        openSettings();
        phone.clickText("Change Transaction PIN");
        // 1111 is not the current transaction PIN; the retry below uses 2468.
        changePins(R.id.btnChangeMtPin, "1111", "8246", "8246");
        phone.waitForText("The current transaction PIN is incorrect.");
        changePins(R.id.btnChangeMtPin, "2468", "8246", "8246");
        phone.next(RegistrationActivity.class);
        phone.waitForText("Your transaction PIN has been changed.");
        assertEquals(FragmentNavigator.encodeCredential("8246"), customer().get("transactionPin").getAsString());
        phone.clickText("Proceed");
        phone.next(DashBoardNavigationActivity.class);
        phone.waitForText("ASHA RAO");
    }

    @Test
    public void theTransactionPinIsResetAfterTheDebitCardCheck() throws Exception {
        openSettings();
        phone.clickText("Reset Transaction PIN");
        phone.next(RegistrationActivity.class);
        // The spinner's rows show masked account numbers, so the entry is looked up by
        // AppUtils.maskAccNumber of the account.
        phone.choose(R.id.spn_acc_number, app.util.AppUtils.maskAccNumber("000110100000101"));
        Registration.card(phone, "6080010000000101", "05", "29", "1234");
        Registration.transactionPin(phone, "8246", "8246");
        phone.waitForText("Your transaction PIN has been set.");
        assertEquals(FragmentNavigator.encodeCredential("8246"), customer().get("transactionPin").getAsString());
        phone.clickText("Proceed");
        phone.next(DashBoardNavigationActivity.class);
    }

    @Test
    public void anExpiredLoginPinMustBeChangedBeforeTheNextLogin() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        // The flag is set before login, so the login leads to the forced change instead of the
        // dashboard.
        MiddlewareServer.bank().setLoginPinExpired("9000000001", true);
        // Registration.expiredLogin is given the message the login is expected to show.
        Registration.expiredLogin(phone, "Your login PIN has expired. Please set a new one.");
        changePins(R.id.btnMpinProceed, "1357", "2580", "2580");
        phone.next(RegistrationActivity.class);
        phone.waitForText("Your login PIN has been changed.");
        // A completed change clears the expired flag to "N" in the record's mbanking object.
        assertEquals("N", customer().getAsJsonObject("mbanking").get("loginPinExpired").getAsString());
        phone.clickText("Proceed");
        loginAgain("2580");
    }

    @Test
    public void anExpiredTransactionPinIsChangedThenTheDashboardShows() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        MiddlewareServer.bank().setTransactionPinExpired("9000000001", true);
        Registration.expiredLogin(phone, "Your transaction PIN has expired. Please set a new one.");
        // 2468 is the customer's current transaction PIN.
        changePins(R.id.btnChangeMtPin, "2468", "8246", "8246");
        phone.next(RegistrationActivity.class);
        phone.waitForText("Your transaction PIN has been changed.");
        assertEquals("N", customer().getAsJsonObject("mbanking").get("transactionPinExpired").getAsString());
        phone.clickText("Proceed");
        phone.next(DashBoardNavigationActivity.class);
        phone.waitForText("ASHA RAO");
    }
}
