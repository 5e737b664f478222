/*
 * Drives early closure of a fixed or recurring deposit for one customer against the test bank. The
 * flow is: open the deposit, tap "TD closure", agree, choose the savings payout account, confirm
 * the quote, enter the transaction PIN, then the OTP read from the server. Each step must come in
 * this order, because each one opens the next dialog. The tests check the receipt, its share and
 * download, the refusals for a wrong PIN or OTP, resending the OTP, a lost request, and a matured
 * deposit.
 */
package com.misanor.kdcc.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;

import middleware.MiddlewareServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import testing.AppDriver;

/**
 * Premature closure of a fixed or recurring deposit from its details tab: the quote, the payout
 * account, the transaction PIN, the OTP (with resend), the closure, and the receipt
 * (TDClosureActivity) with download and share.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class TdClosureTest {

    /**
     * Every test here acts as this customer, whose deposits and savings account are seeded in the
     * test bank.
     */
    private static final String MOBILE = "9000000001";

    private AppDriver phone;

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    /** Logs in, opens the deposit from the Deposits tile and taps "TD closure". */
    private void startClosure(String deposit) {
        // Waiting for "Deposit Scheme" makes sure the details tab, which holds the TD closure
        // action, is on screen before it is clicked.
        phone.registered(MOBILE).login("1357");
        phone.click(R.id.layoutDeposits);
        phone.next(AllAcountsActivity.class);
        phone.clickText(deposit);
        phone.next(AccountInfoActivity.class);
        phone.waitForText("Deposit Scheme");
        phone.clickText("TD closure");
    }

    /**
     * Agrees to close, picks the savings account for the payout and confirms the quote; returns
     * the premature closure value the quote showed.
     */
    private String acceptQuote() {
        phone.click(R.id.btnOk);
        phone.waitForText("Premature Closure Value");
        String quoted = ((TextView) phone.view(R.id.tvPreMaturityValue)).getText().toString();
        // The payout choice is matched by its masked spinner label, which keeps the first and last
        // four characters.
        phone.choose(R.id.spn_acc_number, "0001XXXXXXX0101");
        phone.click(R.id.btnConfirmPayee);
        return quoted;
    }

    /** Types the OTP into the OTP sheet and confirms it. */
    private void enterOtp(String otp) {
        // Waits until a dialog is up and holds the OTP field, because the OTP sheet opens
        // asynchronously after the PIN.
        phone.waitFor("the OTP sheet", () -> phone.dialog() != null && phone.dialog().findViewById(R.id.etAddPayeeOtp) != null);
        phone.otp(otp);
    }

    @Test
    public void closeAFixedDepositEarlyIntoSavings() throws Exception {
        phone = AppDriver.start();
        // The savings balance is read before the closure, so the amount credited can be worked out
        // afterwards.
        double savings = AppDriver.balance(MOBILE, "000110100000101");
        startClosure("0001 2010 0000102");
        phone.waitForText("Premature Closure. Do you want to continue?");
        String quoted = acceptQuote();
        phone.transactionPin("2468");
        phone.waitFor("the OTP", () -> MiddlewareServer.lastOtp(MOBILE) != null);
        enterOtp(MiddlewareServer.lastOtp(MOBILE));

        phone.next(TDClosureActivity.class);
        // A closed deposit is no longer among the customer's accounts on the bank.
        assertNull(AppDriver.account(MOBILE, "000120100000102"));
        double credited = AppDriver.balance(MOBILE, "000110100000101") - savings;
        // Locale.ROOT always gives a dot and two decimals, so the credit can be compared with the
        // quote's text, for example "101234.50".
        String amount = String.format(java.util.Locale.ROOT, "%.2f", credited);
        assertEquals(quoted, amount);
        phone.waitForText("Deposit 000120100000102 is closed; Rs " + amount + " credited to account 000110100000101.");
        phone.waitForText("000120100000102");
        phone.waitForText("000110100000101");
        phone.waitForText(amount);

        // The first Share click triggers a permission request, which is granted before the click
        // is repeated.
        phone.click(R.id.btn_share);
        phone.answerPermissions(true);
        phone.click(R.id.btn_share);
        Intent share = Shadows.shadowOf(phone.app).getNextStartedActivity();
        // Other intents may have been started before the share, so the test skips them until it
        // finds ACTION_SEND.
        while (share != null && !Intent.ACTION_SEND.equals(share.getAction())) {
            share = Shadows.shadowOf(phone.app).getNextStartedActivity();
        }
        assertNotNull("a share of the receipt", share);
        assertEquals("image/png", share.getType());

        // Download saves the receipt and reports it, and OK returns to the dashboard.
        phone.click(R.id.btn_download);
        phone.waitForText("The receipt has been saved to your gallery.");
        phone.clickText("OK");
        phone.next(DashBoardNavigationActivity.class);
    }

    @Test
    public void wrongPinAndOtpAreRefusedAndTheOtpCanBeResent() throws Exception {
        phone = AppDriver.start();
        startClosure("0001 3010 0000103");
        phone.waitForText("RD Details");
        phone.waitForText("₹2,000.00 CR");
        acceptQuote();
        phone.transactionPin("1111");
        phone.waitForText("The transaction PIN you entered is incorrect.");
        // A refused PIN means no OTP was ever issued.
        assertNull(MiddlewareServer.lastOtp(MOBILE));

        phone.clickText("TD closure");
        acceptQuote();
        phone.transactionPin("2468");
        phone.waitFor("the OTP", () -> MiddlewareServer.lastOtp(MOBILE) != null);
        String first = MiddlewareServer.lastOtp(MOBILE);
        // The wrong OTP is chosen so that it can never equal the real one.
        enterOtp(first.equals("000000") ? "111111" : "000000");
        phone.waitForText("The OTP you entered is incorrect or has expired.");
        phone.clickText("OK");

        // The clock moves on 120000 ms, two minutes, before Resend OTP is clicked.
        phone.pass(120000);
        phone.clickText("Resend OTP");
        // Resending gives a different OTP, and only that new one completes the closure.
        phone.waitFor("a new OTP", () -> !first.equals(MiddlewareServer.lastOtp(MOBILE)));
        enterOtp(MiddlewareServer.lastOtp(MOBILE));
        phone.next(TDClosureActivity.class);
        assertNull(AppDriver.account(MOBILE, "000130100000103"));
    }

    /** A closure request the network loses leaves "TD closure" enabled, to be tried again. */
    @Test
    public void aLostClosureRequestCanBeTriedAgain() throws Exception {
        phone = AppDriver.start();
        startClosure("0001 2010 0000102");
        phone.waitForText("Premature Closure. Do you want to continue?");
        // The server stops after the agreement prompt shows, so the closure request made by OK
        // fails.
        MiddlewareServer.stop();
        phone.click(R.id.btnOk);
        phone.waitForText("Unable to process your request. Please try again later.");
        phone.clickText("OK");
        // The TD closure action stays enabled after the failure, so the closure can be tried
        // again.
        assertTrue(phone.view(R.id.txtTDClosure).isEnabled());
    }

    @Test
    public void aMaturedDepositCannotBeClosedEarly() throws Exception {
        phone = AppDriver.start();
        // A maturity date set on the bank marks the deposit as matured, and the app refuses to
        // close it early.
        AppDriver.account(MOBILE, "000120100000102").addProperty("maturityDate", "10/12/2026");
        startClosure("0001 2010 0000102");
        phone.waitForText("Deposit 000120100000102 has matured; it is paid out on maturity.");
        // The deposit is still held by the bank.
        assertNotNull(AppDriver.account(MOBILE, "000120100000102"));
    }
}
