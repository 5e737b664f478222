/*
 * Searches past bill payments from the bill-pay home, by transaction id and by a date range. Each
 * search is tried first with input that must be refused or find nothing, then with input that
 * reaches the kept payment, whose history row or details are then checked.
 */
package app.bbps.ui;

import com.misanor.kdcc.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.AppDriver;

/** Search past bill payments by transaction id or by dates, the list, a payment's details. */
@RunWith(RobolectricTestRunner.class)
public class SearchBillTest {

    /**
     * The transaction id of the one payment the searches are expected to find.
     */
    private static final String PAID = "KDCC2612070000418233";

    private AppDriver phone;

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    @Test
    public void paymentFoundByTransactionIdOpensItsDetails() throws Exception {
        phone = BillPay.home();
        phone.click(R.id.btn_search_bill_payment);
        // A 20-character id that matches no payment: the message must repeat it, and OK dismisses
        // it before the real id is typed.
        phone.type(R.id.et_trans_id, "KDCC2612070000000000");
        phone.click(R.id.btn_submit);
        phone.waitForText("No bill payment with transaction ID KDCC2612070000000000 was found.");
        phone.clickText("OK");

        phone.type(R.id.et_trans_id, PAID);
        phone.click(R.id.btn_submit);
        phone.waitForText("Transaction History");
        phone.waitForText("₹ 2300.25");
        phone.click(R.id.cell);
        phone.waitForText("Transaction Details");
        phone.waitForText(PAID);
        phone.waitForText("Maharashtra State Electricity Board");
    }

    @Test
    public void paymentsAreListedBetweenTwoDates() throws Exception {
        phone = BillPay.home();
        phone.click(R.id.btn_search_bill_payment);
        // The radio button has no click listener of its own (its group reacts), so it is tapped here
        // rather than through AppDriver.click, which wants a listener.
        phone.view(R.id.rb_search_by_duration).performClick();
        // idle lets the radio group's reaction to the tap run before the date fields are used.
        phone.idle();
        phone.pickDate(R.id.et_from_date, 2026, 12, 10);
        // A From date later than the To date must be refused before any search runs.
        phone.pickDate(R.id.et_to_date, 2026, 12, 1);
        phone.click(R.id.btn_submit);
        phone.waitForText("From date cannot be later than To date");

        phone.pickDate(R.id.et_from_date, 2026, 11, 1);
        phone.pickDate(R.id.et_to_date, 2026, 11, 30);
        phone.click(R.id.btn_submit);
        // An empty range has its own message, with both dates written day-month-year.
        phone.waitForText("No bill payments between 01-11-2026 and 30-11-2026.");
        phone.clickText("OK");

        // Only the To date changes and From keeps its earlier value, so the widened range now
        // covers the kept payment.
        phone.pickDate(R.id.et_to_date, 2026, 12, 13);
        phone.click(R.id.btn_submit);
        phone.waitForText("Transaction History");
        phone.waitForText("07-12-2026 18:42:50");
        phone.waitForText("SUCCESS");
    }
}
