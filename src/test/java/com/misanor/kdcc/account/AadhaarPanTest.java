/*
 * Tests linking and updating PAN and Aadhaar from the savings account's details against the test
 * bank. Each test logs in, opens the details and taps the row's action to reach
 * AadhaarPANHolderActivity. The helpers then type the number twice, tick the declaration, confirm
 * the sheet and enter the transaction PIN. Results are checked on screen and in the bank's
 * customer record, which is read again after each flow. PIN 2468 succeeds and 1111 is refused.
 */
package com.misanor.kdcc.account;

import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.misanor.kdcc.R;

import middleware.MiddlewareServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testing.AppDriver;

/**
 * Linking or updating the customer's PAN and Aadhaar from the account details
 * (AadhaarPANHolderActivity with PanLinkFragment or LinkAadhaarFragment): the number twice, the
 * declaration, the confirmation sheet, the transaction PIN, and the result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class AadhaarPanTest {

    private AppDriver phone;

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    /**
     * Reads the customer's live record on the test bank, so each call sees the values as they are
     * at that moment.
     */
    private JsonObject customer() {
        return MiddlewareServer.bank().customerByMobile("9000000001");
    }

    /** Logs in and opens the savings account's details. */
    private void openSavingsDetails() {
        AccountSteps.open(phone, "9000000001", "1357", "Savings Account", "0001 1010 0000101");
        phone.waitForText("MMID");
    }

    /** Types the number twice, ticks the declaration and proceeds to the confirmation sheet. */
    private void enter(int field, int again, String number, String repeated) {
        // The two fields must hold the same number, and the declaration must be ticked, before
        // Proceed is clicked.
        phone.type(field, number);
        phone.type(again, repeated);
        ((CheckBox) phone.view(R.id.cbAgree)).setChecked(true);
        phone.click(R.id.btn_proceed);
    }

    /** Confirms the sheet, types the PIN on the pad that opens over the PIN dialog, then confirms it. */
    private void confirmWithPin(String pin) {
        phone.click(R.id.btnConfirmPayee);
        phone.transactionPin(pin);
    }

    @Test
    public void updatePanWithTheTransactionPin() throws Exception {
        phone = AppDriver.start();
        openSavingsDetails();
        AccountSteps.tapInRow(phone, "PAN Number", R.id.txt_cancel);
        phone.next(AadhaarPANHolderActivity.class);
        phone.waitForText("Update PAN");
        // The form opens showing the PAN already on record.
        phone.waitForText("ABCPR1234K");
        phone.waitForText("100200301");

        enter(R.id.et_pan_no, R.id.et_re_enter_pan_no, "ABCPR9876Q", "ABCPR9876Q");
        // The confirmation sheet masks the new PAN down to its last four characters.
        phone.waitForText("******876Q");
        confirmWithPin("2468");

        phone.waitForText("Your PAN number is updated.");
        phone.waitForText("******876Q");
        phone.waitForText("100200301");
        // The bank record changed to the new PAN, not only the screen.
        assertEquals("ABCPR9876Q", customer().get("pan").getAsString());
    }

    @Test
    public void panEntriesAndPinAreChecked() throws Exception {
        phone = AppDriver.start();
        openSavingsDetails();
        AccountSteps.tapInRow(phone, "PAN Number", R.id.txt_cancel);
        phone.next(AadhaarPANHolderActivity.class);

        // The entries differ only in their last character, and that is enough to be refused.
        enter(R.id.et_pan_no, R.id.et_re_enter_pan_no, "ABCPR9876Q", "ABCPR9876X");
        phone.waitForText("The two PAN entries do not match.");
        // Re-entering the PAN already on record is refused with its own message.
        enter(R.id.et_pan_no, R.id.et_re_enter_pan_no, "ABCPR1234K", "ABCPR1234K");
        phone.waitForText(phone.top().getString(R.string.str_error_new_and_existing_pan_number));

        enter(R.id.et_pan_no, R.id.et_re_enter_pan_no, "ABCPR9876Q", "ABCPR9876Q");
        // A wrong transaction PIN leaves the stored PAN unchanged, as the assertion below checks.
        confirmWithPin("1111");
        phone.waitForText("The transaction PIN you entered is incorrect.");
        assertEquals("ABCPR1234K", customer().get("pan").getAsString());
    }

    @Test
    public void linkAadhaarWhenNoneIsLinked() throws Exception {
        phone = AppDriver.start();
        // An empty Aadhaar on the bank makes the screen offer "Link Aadhaar" rather than "Update
        // Aadhaar".
        customer().addProperty("aadhaar", "");
        openSavingsDetails();
        AccountSteps.tapInRow(phone, "Aadhaar Number", R.id.txt_cancel);
        phone.next(AadhaarPANHolderActivity.class);
        phone.waitForText("Link Aadhaar");

        enter(R.id.et_aadhar_no, R.id.et_re_enter_aadhar_no, "234523452345", "234523452345");
        // The 12 digits are shown in groups of four, keeping only the first two and the last two.
        phone.waitForText("23** **** **45");
        confirmWithPin("2468");

        phone.waitForText("Your Aadhaar number is linked to your customer ID.");
        phone.waitForText("23** **** **45");
        assertEquals("234523452345", customer().get("aadhaar").getAsString());
    }

    @Test
    public void anAadhaarOfAnotherCustomerIsRefused() throws Exception {
        phone = AppDriver.start();
        openSavingsDetails();
        AccountSteps.tapInRow(phone, "Aadhaar Number", R.id.txt_cancel);
        phone.next(AadhaarPANHolderActivity.class);
        phone.waitForText("Update Aadhaar");

        // This number is held by another customer in the test bank, so the bank refuses it after
        // the PIN.
        enter(R.id.et_aadhar_no, R.id.et_re_enter_aadhar_no, "567856785678", "567856785678");
        confirmWithPin("2468");
        phone.waitForText("This Aadhaar number belongs to another customer of the bank.");
        // The customer's Aadhaar keeps its earlier value.
        assertEquals("123412341234", customer().get("aadhaar").getAsString());
    }
}
