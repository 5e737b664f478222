/*
 * Runs the debit card requests end to end through AppDriver: generating an ATM PIN, blocking or
 * unblocking a card, and hotlisting one. The PIN and hotlist flows pass through a transaction PIN
 * prompt and then an OTP whose code the test reads with MiddlewareServer.lastOtp. Block and
 * unblock confirm on a sheet and then the transaction PIN. Each test checks the screen text and
 * the card or customer data read back through RequestSteps. Card status is compared as the strings
 * seen here: 1 after unblocking, 2 after hotlisting and 3 after blocking. A wrong transaction PIN
 * (1111) or a wrong OTP leaves the stored card as it was.
 */
package app.trackrequest.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.misanor.kdcc.R;

import app.util.FragmentNavigator;

import middleware.MiddlewareServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.AppDriver;

/**
 * Services › Raise/Track Request › the debit card requests: a new ATM PIN (card check, transaction
 * PIN, OTP with resend), block and unblock, hotlist, each ending on its receipt, against the
 * stand-in bank.
 */
@RunWith(RobolectricTestRunner.class)
public class DebitCardRequestsTest {

    /**
     * The card as listed in the card spinner and printed on receipts; messages shorten it to
     * XXXX0101.
     */
    private static final String MASKED_CARD = "6080 XXXX XXXX 0101";

    private AppDriver phone;

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    /** Fills the ATM PIN form for the savings card with this expiry and new PIN, and taps Proceed. */
    private void fillPinForm(String month, String year, String newPin) {
        // settle after choosing the account lets the form react before the card fields are typed.
        phone.choose(R.id.spn_acc_number, RequestSteps.SAVINGS);
        phone.settle();
        // Card number and new PIN are each typed twice, into the entry field and its confirmation.
        phone.type(R.id.et_debit_card_number, RequestSteps.CARD);
        phone.type(R.id.et_confirm_debit_card_number, RequestSteps.CARD);
        phone.type(R.id.edtMonth, month);
        phone.type(R.id.edtYear, year);
        phone.type(R.id.et_new_atm_pin, newPin);
        phone.type(R.id.et_confirm_atm_pin, newPin);
        // Proceed checks the card and expiry before any PIN prompt, as the wrong-expiry test
        // shows.
        phone.click(R.id.btn_proceed);
        phone.settle();
    }

    private void confirmPin(String tpin) {
        phone.transactionPin(tpin);
        phone.settle();
    }

    private void enterOtp(String otp) {
        phone.otp(otp);
        phone.settle();
    }

    @Test
    public void setsANewAtmPinAfterTheOtpIsResent() throws Exception {
        phone = RequestSteps.openRequest("Generate / Reset ATM PIN");
        fillPinForm("05", "29", "4321");
        confirmPin("2468");
        phone.waitForText("Enter the OTP sent to 90XXXXXX01");
        // The code most recently issued for this mobile, read from the server rather than the
        // screen.
        String first = MiddlewareServer.lastOtp(RequestSteps.MOBILE);

        // 121000 passes on the driver before the resend tap; the resent code must differ from the
        // first.
        phone.pass(121000);
        phone.click(R.id.tvOtpResend);
        phone.settle();
        String second = MiddlewareServer.lastOtp(RequestSteps.MOBILE);
        assertNotEquals(first, second);
        // Once a new code is issued the first one is refused, and OK dismisses the error before
        // the second code is tried.
        enterOtp(first);
        phone.waitForText("The OTP you entered is incorrect or has expired.");
        phone.clickText("OK");
        enterOtp(second);

        phone.waitForText("The new ATM PIN of debit card XXXX0101 is set.");
        assertTrue(phone.screenText(), phone.screenText().contains(MASKED_CARD));
        // The new PIN is stored as encodeCredential of the digits, not in plain form.
        assertEquals(FragmentNavigator.encodeCredential("4321"), RequestSteps.card().get("atmPin").getAsString());
    }

    @Test
    public void refusesAWrongExpiryAndAWrongTransactionPin() throws Exception {
        phone = RequestSteps.openRequest("Generate / Reset ATM PIN");
        fillPinForm("06", "29", "4321");
        // A wrong month stops the flow before the PIN prompt; only expiry and the new PIN are
        // typed again, and the card fields are kept.
        phone.waitForText("The expiry date does not match debit card XXXX0101.");

        phone.type(R.id.edtMonth, "05");
        phone.type(R.id.edtYear, "29");
        phone.type(R.id.et_new_atm_pin, "4321");
        phone.type(R.id.et_confirm_atm_pin, "4321");
        phone.click(R.id.btn_proceed);
        phone.settle();
        confirmPin("1111");
        phone.waitForText("The transaction PIN you entered is incorrect.");
        // The stored PIN is still the encoding of 1234, its value before the test.
        assertEquals(FragmentNavigator.encodeCredential("1234"), RequestSteps.card().get("atmPin").getAsString());
    }

    @Test
    public void blocksAnActiveCardWithAReceipt() throws Exception {
        phone = RequestSteps.openRequest("Block / Unblock Debit Card");
        phone.choose(R.id.spn_acc_number, RequestSteps.SAVINGS);
        phone.settle();
        phone.choose(R.id.spn_debit_card_number, MASKED_CARD);
        // The status line reflects the stored card status, here 1, shown as Unblocked.
        phone.waitForText("Current status: Unblocked");
        phone.type(R.id.et_remarks, "Card misplaced at home");
        phone.click(R.id.btn_proceed);
        // The confirmation sheet names the action, and btnConfirmPayee confirms it before the PIN
        // prompt.
        phone.waitForText("Block");
        phone.click(R.id.btnConfirmPayee);
        confirmPin("2468");

        phone.waitForText("Debit card XXXX0101 is blocked.");
        assertEquals("3", RequestSteps.card().get("status").getAsString());
    }

    @Test
    public void unblocksABlockedCardAfterAWrongPin() throws Exception {
        phone = RequestSteps.openRequest("Block / Unblock Debit Card");
        // The card is marked blocked in the bank data before it is chosen, so the status line
        // reads Blocked.
        RequestSteps.card().addProperty("status", "3");
        phone.choose(R.id.spn_acc_number, RequestSteps.SAVINGS);
        phone.settle();
        phone.choose(R.id.spn_debit_card_number, MASKED_CARD);
        phone.waitForText("Current status: Blocked");
        phone.click(R.id.btn_proceed);
        phone.waitForText("UnBlock");
        phone.click(R.id.btnConfirmPayee);
        confirmPin("1111");
        phone.waitForText("The transaction PIN you entered is incorrect.");
        assertEquals("3", RequestSteps.card().get("status").getAsString());

        // After a refused PIN the flow starts again from Proceed and the sheet.
        phone.click(R.id.btn_proceed);
        phone.waitForText("UnBlock");
        phone.click(R.id.btnConfirmPayee);
        confirmPin("2468");
        phone.waitForText("Debit card XXXX0101 is unblocked.");
        assertEquals("1", RequestSteps.card().get("status").getAsString());
    }

    /** Account, card, reason and remark, Proceed, Confirm on the sheet, then the transaction PIN. */
    private void hotlistUpToOtp(String tpin) {
        phone.choose(R.id.spn_acc_number, RequestSteps.SAVINGS);
        phone.settle();
        phone.choose(R.id.spn_debit_card_number, MASKED_CARD);
        phone.choose(R.id.spn_reason, "Lost");
        phone.type(R.id.et_remark, "Lost while travelling");
        phone.click(R.id.btn_proceed);
        // The sheet repeats the remark before it is confirmed.
        phone.waitForText("Lost while travelling");
        phone.click(R.id.btnConfirmPayee);
        confirmPin(tpin);
    }

    @Test
    public void hotlistsACardWithAReceipt() throws Exception {
        phone = RequestSteps.openRequest("Hotlist Debit Card");
        hotlistUpToOtp("2468");
        phone.waitForText("Enter the OTP sent to 90XXXXXX01");
        enterOtp(MiddlewareServer.lastOtp(RequestSteps.MOBILE));

        // The receipt shows the reason chosen on the form.
        phone.waitForText("Lost");
        assertTrue(phone.screenText(), phone.screenText().contains("Debit card XXXX0101 is hotlisted. A new card will reach you by"));
        assertTrue(phone.screenText(), phone.screenText().contains("Lost while travelling"));
        assertEquals("2", RequestSteps.card().get("status").getAsString());
        // Hotlisting also stores a service request, expected to be Open.
        assertEquals("Open", RequestSteps.customer().getAsJsonArray("serviceRequests").get(0).getAsJsonObject().get("status").getAsString());
    }

    @Test
    public void keepsTheCardWhenTheTransactionPinOrOtpIsWrong() throws Exception {
        phone = RequestSteps.openRequest("Hotlist Debit Card");
        hotlistUpToOtp("1111");
        phone.waitForText("The transaction PIN you entered is incorrect.");

        phone.click(R.id.btn_proceed);
        phone.waitForText("Lost while travelling");
        phone.click(R.id.btnConfirmPayee);
        confirmPin("2468");
        phone.waitForText("Enter the OTP sent to 90XXXXXX01");
        String otp = MiddlewareServer.lastOtp(RequestSteps.MOBILE);
        // Sends a code that cannot match the issued one: 111111 if the issued code is 000000,
        // otherwise 000000.
        enterOtp(otp.equals("000000") ? "111111" : "000000");
        phone.waitForText("The OTP you entered is incorrect or has expired.");
        // Still 1, the unblocked status, so a wrong OTP hotlists nothing.
        assertEquals("1", RequestSteps.card().get("status").getAsString());
    }
}
