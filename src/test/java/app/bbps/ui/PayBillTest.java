/*
 * Robolectric tests that drive the bill-payment screens through AppDriver and the BillPay helpers:
 * they reach a biller's form, fetch or type a bill, pay it from a savings account with a T-PIN,
 * and check the receipt, the stored payment records and the account balance. Each test makes its
 * own phone with BillPay.home(), either directly or through electricityForm(). Some tests edit the
 * kept biller data before opening a category, so that the form reflects the change. The helpers
 * assume an order: electricityForm, then fetch, then payFromSavings.
 */
package app.bbps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.misanor.kdcc.R;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;

import app.network.ApiClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testing.AppDriver;

/** Paying a bill and its receipt. */
@RunWith(RobolectricTestRunner.class)
public class PayBillTest {

    /**
     * This is the account that every payment is expected to debit. Its balance is read under
     * mobile 9000000001.
     */
    private static final String SAVINGS = "000110100000101";
    private static final String MSEB = "Maharashtra State Electricity Board";

    /**
     * Each test assigns this from BillPay.home(), either itself or through electricityForm().
     */
    private AppDriver phone;

    @After
    public void tearDown() {
        // Runs after every test, whether it passed or failed.
        AppDriver.stop();
    }

    /** From the home to the electricity board's form, past the biller-status dialog. */
    private void electricityForm() throws Exception {
        phone = BillPay.home();
        BillPay.category(phone, "Electricity");
        BillPay.select(phone, R.id.spn_biller_location, "Maharashtra");
        BillPay.select(phone, R.id.spn_biller_name, MSEB);
        // The biller-status dialog must be closed with OK. Tests that pick a biller without this
        // helper tap OK themselves.
        phone.waitForText("The Biller services are currently ACTIVE. Do you want to continue, click on OK button to continue");
        phone.clickText("OK");
    }

    /** Types the consumer's parameters and taps Fetch Bill. */
    private void fetch(String consumer, String unit) {
        BillPay.type(phone, "Consumer Number", consumer);
        BillPay.type(phone, "Billing Unit", unit);
        phone.click(R.id.tv_fetch_bill_amt);
    }

    /** Account, Proceed, Confirm on the sheet, then the T-PIN. */
    private void payFromSavings(String tpin) {
        // Picks the spinner entry that matches "0101", the digits SAVINGS ends with.
        BillPay.select(phone, R.id.spn_account, "0101");
        phone.click(R.id.btn_proceed);
        phone.click(R.id.cl_confirm);
        BillPay.tpin(phone, tpin);
    }

    @Test
    public void fetchedBillIsPaidAndTheReceiptCanBeSavedButNotLeftByBack() throws Exception {
        electricityForm();
        // The balance is taken before the fetch, so the check below expects exactly before minus
        // 1391.50, within 0.001.
        double before = AppDriver.balance("9000000001", SAVINGS);
        fetch("170012345678", "4601");
        phone.waitForText("461126120042");
        phone.waitForText("ASHA RAO");
        phone.waitForText("1391.50");
        payFromSavings("2468");

        phone.waitForText("Bill Receipt");
        // The receipt's reference numbers are read from the last stored payment, so the generated
        // ids are never written into the test.
        JsonObject payment = BillPay.last("payments");
        phone.waitForText("Transaction Ref. ID: " + payment.get("bbps_ref_no").getAsString());
        phone.waitForText("₹ 1391.50");
        phone.waitForText(payment.get("source_ref_no").getAsString());
        assertEquals("1391.50", payment.get("payment_amount").getAsString());
        assertEquals(before - 1391.50, AppDriver.balance("9000000001", SAVINGS), 0.001);

        // Back on the receipt only raises a toast, and the receipt stays on screen.
        phone.back();
        assertEquals("You can't go back from this page", ShadowToast.getTextOfLatestToast());
        phone.waitForText("Bill Receipt");

        phone.click(R.id.btn_download);
        // Grants the permission request that the download raises.
        phone.answerPermissions(true);
        phone.waitForText("The receipt has been saved to your gallery.");
        phone.clickText("OK");

        phone.click(R.id.btn_home);
        assertNotNull(phone.next(DashBoardNavigationActivity.class));
    }

    @Test
    public void wrongPinAndShortFundsAreRefusedAndNothingIsPaid() throws Exception {
        electricityForm();
        fetch("170012345678", "4601");
        phone.waitForText("1391.50");

        // 1111 is refused, while 2468 is the PIN that succeeds in the other tests.
        payFromSavings("1111");
        phone.waitForText("The transaction PIN is incorrect.");
        phone.clickText("OK");

        // Lowers the stored balance to 1000.00, below the 1391.50 bill. The refresh makes the
        // screen show the new figure before paying.
        AppDriver.account("9000000001", SAVINGS).addProperty("balance", 1000.00);
        phone.click(R.id.img_refresh);
        phone.waitForText("₹1,000.00");
        payFromSavings("2468");
        phone.waitForText("Insufficient balance in account " + SAVINGS + " for Rs 1391.50.");
        assertEquals(1000.00, AppDriver.balance("9000000001", SAVINGS), 0.001);
        // Expects exactly one stored payment after the wrong-PIN and short-funds attempts.
        assertEquals(1, BillPay.kept("payments").size());
    }

    @Test
    public void noBillDueIsShownAndAnInvalidFirstFieldStopsTheFetch() throws Exception {
        electricityForm();
        fetch("1234", "4601");
        // The last request tag is still the biller-alert one, so the four-digit consumer number
        // was rejected on the form and no fetch went out.
        assertEquals("no request went out", "GetBillerAlertDetail", ApiClient.getLastTag());
        assertEquals("Please enter your 12-digit consumer number",
                String.valueOf(BillPay.field(phone, "Consumer Number").getError()));
        assertEquals(0, BillPay.kept("validations").size());

        // A consumer and billing unit for which the server reports no bill due.
        fetch("170098765432", "4602");
        phone.waitForText("No bill of " + MSEB + " is due for consumer 170098765432.");
    }

    @Test
    public void waterBillWithoutFetchIsPaidAdhoc() throws Exception {
        phone = BillPay.home();
        double before = AppDriver.balance("9000000001", SAVINGS);
        BillPay.category(phone, "Water");
        BillPay.select(phone, R.id.spn_biller_location, "Kolhapur");
        BillPay.select(phone, R.id.spn_biller_name, "Kolhapur Municipal Water Supply");
        phone.clickText("OK");
        // This biller has no Fetch Bill button, so the amount is typed in by hand.
        assertNull(phone.findText("Fetch Bill"));
        BillPay.type(phone, "Connection Number", "KW123456");
        BillPay.selectUnder(phone, "Ward", "B Ward");
        BillPay.type(phone, "Amount", "450");
        payFromSavings("2468");

        phone.waitForText("Bill Receipt");
        JsonObject payment = BillPay.last("payments");
        // An ad-hoc payment's receipt shows paymentid, whereas the fetched bill's receipt shows
        // bbps_ref_no.
        phone.waitForText("Transaction Ref. ID: " + payment.get("paymentid").getAsString());
        assertEquals("KW123456", payment.get("consumer").getAsString());
        assertEquals(before - 450, AppDriver.balance("9000000001", SAVINGS), 0.001);
    }

    @Test
    public void billAskingOnlyAChoiceIsPaid() throws Exception {
        phone = BillPay.home();
        // Drops the first authenticator of the biller at index 2, which leaves the Ward choice as
        // its only field. The recorded consumer is then the ward.
        BillPay.kept("billers").get(2).getAsJsonObject().getAsJsonArray("authenticators").remove(0);
        BillPay.category(phone, "Water");
        BillPay.select(phone, R.id.spn_biller_location, "Kolhapur");
        BillPay.select(phone, R.id.spn_biller_name, "Kolhapur Municipal Water Supply");
        phone.clickText("OK");
        BillPay.selectUnder(phone, "Ward", "B Ward");
        BillPay.type(phone, "Amount", "450");
        payFromSavings("2468");

        phone.waitForText("Bill Receipt");
        assertEquals("B Ward", BillPay.last("payments").get("consumer").getAsString());
    }

    @Test
    public void aPartPaymentBegunWithAPointIsTotalledOnceTyped() throws Exception {
        phone = BillPay.home();
        // Marks the first kept biller as accepting part payment.
        BillPay.kept("billers").get(0).getAsJsonObject().addProperty("partial_pay", "Y");
        BillPay.category(phone, "Electricity");
        BillPay.select(phone, R.id.spn_biller_location, "Maharashtra");
        BillPay.select(phone, R.id.spn_biller_name, MSEB);
        phone.clickText("OK");
        fetch("170012345678", "4601");
        phone.waitForText("1391.50");
        // A lone "." is typed first. Once "1000" follows, the shown total must be 1006.50, which
        // is 6.50 above the typed amount.
        BillPay.type(phone, "Amount", ".");
        BillPay.type(phone, "Amount", "1000");
        phone.waitForText("1006.50");
    }
}
