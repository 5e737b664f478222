/*
 * Opens fixed deposits through DepositSteps. Each test logs in as 9000000001, fills the FD form,
 * confirms with transaction PIN 2468 and the OTP the bank issued, and then checks both the screen
 * and the bank's accounts. The cases are a 24-month FD with its maturity amount, a wrong PIN that
 * resets the form followed by a wrong OTP and a resend, a balance that drops between the OTP and
 * its submission, and the checks the form makes before sending any request.
 */
package app.deposit.fixed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.misanor.kdcc.R;

import middleware.MiddlewareServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.AppDriver;

/** Opening a fixed deposit, from the dashboard's Deposits tile, against the stand-in bank. */
@RunWith(RobolectricTestRunner.class)
public class OpenFixedDepositTest {

    /**
     * The scheme exactly as the drop-down lists it; fill and choose select it by this text.
     */
    private static final String SCHEME = "Fixed Deposit (12 to 120 months)";

    private AppDriver phone;

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    /**
     * Returns null when the bank holds no such account, which refusedWhenBalanceIsGone relies on.
     */
    private static JsonObject account(String accNum) {
        return AppDriver.account(DepositSteps.MOBILE, accNum);
    }

    private static double savingsBalance() {
        return AppDriver.balance(DepositSteps.MOBILE, "000110100000101");
    }

    @Test
    public void opensFixedDeposit() throws Exception {
        phone = DepositSteps.openForm("Open FD");
        DepositSteps.fill(phone, SCHEME, R.id.et_month_seekbar_val, "24", "10000", "6.75% p.a.");
        // The maturity amount quoted here for 10000 over 24 months at 6.75% is the one later
        // stored on the deposit as maturityAmount.
        phone.waitForText("₹11,432.48 CR");
        DepositSteps.confirmWithPin(phone, "2468");
        phone.otp(DepositSteps.otpSheet(phone));

        phone.waitForText("Your FD of Rs 10000.00 is opened as account 000121000000001.");
        phone.waitForText("Deposit Number");
        phone.waitForText("24 Months");
        // The savings balance starts at 84250.75 and falls by exactly the 10000 deposited, to
        // 74250.75.
        assertEquals(84250.75 - 10000, savingsBalance(), 0.001);
        JsonObject deposit = account("000121000000001");
        assertEquals(10000, deposit.get("balance").getAsDouble(), 0.001);
        assertEquals("FD101", deposit.get("schemeCode").getAsString());
        assertEquals(11432.48, deposit.get("maturityAmount").getAsDouble(), 0.001);
    }

    /** A wrong PIN resets the form; a wrong OTP is told and cleared; a resent OTP opens the deposit. */
    @Test
    public void wrongPinWrongOtpAndResend() throws Exception {
        phone = DepositSteps.openForm("Open FD");
        DepositSteps.fill(phone, SCHEME, R.id.et_month_seekbar_val, "12", "5000", "6.75% p.a.");
        // 1111 is not the customer's transaction PIN, so the confirm step is refused.
        DepositSteps.confirmWithPin(phone, "1111");
        phone.waitForText("The transaction PIN you entered is incorrect.");
        // No OTP is issued after a wrong PIN: lastOtp is still null.
        assertNull(MiddlewareServer.lastOtp(DepositSteps.MOBILE));
        assertNull("the form is reset", phone.findText("6.75% p.a."));

        DepositSteps.fill(phone, SCHEME, R.id.et_month_seekbar_val, "12", "5000", "6.75% p.a.");
        DepositSteps.confirmWithPin(phone, "2468");
        String first = DepositSteps.otpSheet(phone);
        // Picks an OTP that must differ from the one sent: 111111 if the real one is 000000, and
        // 000000 otherwise.
        phone.otp(first.equals("000000") ? "111111" : "000000");
        phone.waitForText("The OTP you entered is incorrect or has expired.");
        phone.clickText("OK");
        // After OK the OTP field is empty, ready for the next code.
        assertEquals("", phone.<android.widget.EditText>view(R.id.etAddPayeeOtp).getText().toString());

        // 120000 ms passes before Resend OTP is clicked; after the resend the countdown starts
        // over, shown as 01 : 59.
        phone.pass(120000);
        phone.clickText("Resend OTP");
        // Polls until the bank's latest OTP differs from the first, which proves a new one was
        // issued.
        phone.waitFor("a new OTP", () -> !first.equals(MiddlewareServer.lastOtp(DepositSteps.MOBILE)));
        phone.waitForText("01 : 59");
        phone.otp(MiddlewareServer.lastOtp(DepositSteps.MOBILE));
        phone.waitForText("Your FD of Rs 5000.00 is opened as account 000121000000001.");
        // Only one debit of 5000 is made, despite the wrong PIN and the wrong OTP before it.
        assertEquals(84250.75 - 5000, savingsBalance(), 0.001);
    }

    /** The bank refuses when the savings account no longer holds the amount when the deposit is opened. */
    @Test
    public void refusedWhenBalanceIsGone() throws Exception {
        phone = DepositSteps.openForm("Open FD");
        // 50000 is within the 84250.75 balance, so the form lets the request through.
        DepositSteps.fill(phone, SCHEME, R.id.et_month_seekbar_val, "12", "50000", "6.75% p.a.");
        DepositSteps.confirmWithPin(phone, "2468");
        String otp = DepositSteps.otpSheet(phone);
        // Meanwhile an ATM withdrawal takes most of the balance.
        account("000110100000101").addProperty("balance", 40000.0);
        // The balance is now 40000, below the 50000 asked, so the bank refuses when the OTP is
        // submitted.
        phone.otp(otp);
        phone.waitForText("Insufficient balance in account 000110100000101.");
        // The refusal leaves the balance at 40000 and creates no deposit account.
        assertEquals(40000.0, savingsBalance(), 0.001);
        assertNull(account("000121000000001"));
    }

    /** The form's own checks: nothing chosen, and an amount above the account's balance. */
    @Test
    public void formChecks() throws Exception {
        phone = DepositSteps.openForm("Open FD");
        // Only the scheme is chosen, so Proceed stops at the missing debit account.
        phone.choose(R.id.spn_deposit_scheme, SCHEME);
        phone.click(R.id.btn_proceed);
        phone.waitForText("Please select the debit account.");
        phone.choose(R.id.spn_from_amount, DepositSteps.SAVINGS);
        phone.choose(R.id.spn_payout_acc, DepositSteps.SAVINGS);
        // 90000 is above 84250.75, so the form's own low_balance check stops it and no rate is
        // ever shown.
        phone.type(R.id.et_deposit_amount, "90000");
        phone.click(R.id.btn_proceed);
        phone.waitForText(phone.app.getString(R.string.low_balance));
        assertNull(phone.findText("Rate of Interest"));
    }
}
