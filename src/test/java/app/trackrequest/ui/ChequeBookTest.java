/*
 * Runs end-to-end cheque book flows through AppDriver. Each test reaches the Cheque Book Services
 * screen, picks a tab, fills the spinners and fields of the page that RequestSteps.page returns,
 * and submits. It then answers the transaction PIN prompt. Each test checks both the screen text
 * and the bank data held by MiddlewareServer, read back through RequestSteps.account and
 * RequestSteps.customer, to confirm what was or was not stored. In these flows 2468 is the PIN
 * that succeeds and 1111 the one that is refused. AppDriver.stop runs after every test.
 */
package app.trackrequest.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.misanor.kdcc.R;
import com.misanor.kdcc.navigation.NavigationDetailsActivity;

import middleware.MiddlewareServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.AppDriver;

/**
 * Services › Raise/Track Request › Cheque Book Services: request books, cheque status, stop a
 * cheque, each confirmed by the transaction PIN, against the stand-in bank.
 */
@RunWith(RobolectricTestRunner.class)
public class ChequeBookTest {

    /**
     * The full account number as the bank stores it; spinners show it masked as 0001XXXXXXX0101
     * while result messages print it whole.
     */
    private static final String SAVINGS = "000110100000101";

    private AppDriver phone;

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    /** From the launcher to the cheque book tab with this title. */
    private void openTab(String tab) throws Exception {
        // Sets phone; choose and submitWithPin read it, so a test that skips openTab must assign
        // phone itself.
        phone = RequestSteps.openRequest("Cheque Book Services");
        phone.clickText(tab);
    }

    private void choose(int spinnerId, String text) {
        // The page is looked up on every call, so the id resolves in whichever page is in view at
        // that moment.
        phone.choose((Spinner) RequestSteps.page(phone).findViewById(spinnerId), text);
    }

    /** Taps Submit on the tab, then the transaction PIN. */
    private void submitWithPin(String pin) {
        // Submit brings up the PIN prompt that transactionPin then answers.
        phone.tap(RequestSteps.page(phone).findViewById(R.id.btn_submit));
        phone.transactionPin(pin);
    }

    @Test
    public void requestsChequeBooksWithAReceipt() throws Exception {
        openTab("Book Request");
        choose(R.id.spn_acc_number, "0001XXXXXXX0101");
        choose(R.id.spn_book_type, "Personalized");
        // The note about printed names appears as soon as Personalized is chosen, before leaves
        // are picked.
        phone.waitForText("Account holder full name will be printed on Cheque Leaves.");
        choose(R.id.spn_leaves, "2");
        RequestSteps.typeIn(phone, R.id.et_comm_address, "12 Lake Road, Kolhapur");
        submitWithPin("2468");

        View message = phone.waitForText("Receipt");
        // Two books of 25 leaves each cover 50 leaves: 000126 to 000175 is 175 - 126 + 1 = 50.
        assertTrue(phone.screenText(), phone.screenText().contains("2 cheque book(s), leaves 000126 to 000175, will be sent to you."));
        JsonArray books = RequestSteps.account(SAVINGS).getAsJsonArray("chequeBooks");
        // The account held one book before (the wrong-PIN test still counts 1), so two more make
        // 3; the second new book starts at 000126 + 25 = 000151.
        assertEquals(3, books.size());
        assertEquals("000151", books.get(2).getAsJsonObject().get("firstLeaf").getAsString());
        // Reading index 0 assumes the customer had no service requests before; the receipt must
        // show this request's number.
        JsonObject request = RequestSteps.customer().getAsJsonArray("serviceRequests").get(0).getAsJsonObject();
        assertEquals("Personalized", request.get("bookType").getAsString());
        assertEquals("12 Lake Road, Kolhapur", request.get("communicationAdd").getAsString());
        assertTrue(phone.screenText().contains(request.get("requestNumber").getAsString()));
    }

    @Test
    public void withNoLeavesOnOfferSubmitAsksForThem() throws Exception {
        phone = AppDriver.start().registered(RequestSteps.MOBILE);
        // Sets the bank's maxChequeBooks to 0 after the app starts and before the screens are
        // opened, so Submit stops at the leaves prompt.
        MiddlewareServer.bank().data.getAsJsonObject("bank").addProperty("maxChequeBooks", 0);
        RequestSteps.services(phone);
        phone.clickText("Raise/Track Request");
        // settle after each click lets the next screen load before the next lookup.
        phone.settle();
        phone.clickText("Cheque Book Services");
        phone.settle();
        phone.clickText("Book Request");
        choose(R.id.spn_acc_number, "0001XXXXXXX0101");
        choose(R.id.spn_book_type, "Normal");
        phone.tap(RequestSteps.page(phone).findViewById(R.id.btn_submit));

        phone.waitForText("Please select Number of Leaves");
        // Nothing was stored when Submit was refused.
        assertEquals(0, RequestSteps.customer().getAsJsonArray("serviceRequests").size());
    }

    @Test
    public void aWrongPinIssuesNoBookAndTheOtherBookTypeHidesTheNote() throws Exception {
        openTab("Book Request");
        choose(R.id.spn_acc_number, "0001XXXXXXX0101");
        choose(R.id.spn_book_type, "Personalized");
        // Switching back to Normal must remove the note; findText returns null when the text is
        // not on screen.
        choose(R.id.spn_book_type, "Normal");
        assertEquals(null, phone.findText("Account holder full name will be printed on Cheque Leaves."));
        choose(R.id.spn_leaves, "1");
        submitWithPin("1111");

        phone.waitForText("The transaction PIN you entered is incorrect.");
        // Still the single book held before, so a refused PIN issues nothing.
        assertEquals(1, RequestSteps.account(SAVINGS).getAsJsonArray("chequeBooks").size());
    }

    @Test
    public void showsTheStatusOfACheque() throws Exception {
        openTab("Status Enquiry");
        choose(R.id.spn_acc_number, "0001XXXXXXX0101");
        // 000999 is expected to be reported as not issued for this account, while 000105 later
        // gets a status.
        RequestSteps.typeIn(phone, R.id.et_cheque_number, "000999");
        submitWithPin("2468");
        phone.waitForText("Cheque 000999 was not issued for account 000110100000101.");
        // The dialog is dismissed and the account is chosen again before the second enquiry.
        phone.clickText("Okay");

        choose(R.id.spn_acc_number, "0001XXXXXXX0101");
        RequestSteps.typeIn(phone, R.id.et_cheque_number, "000105");
        submitWithPin("2468");
        phone.waitForText("Not presented");
        assertTrue(phone.screenText().contains("000105"));
    }

    @Test
    public void stopsAChequeOnce() throws Exception {
        openTab("Stop Cheque");
        choose(R.id.spn_acc_number, "0001XXXXXXX0101");
        RequestSteps.typeIn(phone, R.id.et_cheque_number, "000107");
        RequestSteps.typeIn(phone, R.id.et_remark, "Lost in transit");
        submitWithPin("2468");

        phone.waitForText("Receipt");
        assertTrue(phone.screenText().contains("Payment of cheque 000107 of account 000110100000101 has been stopped."));
        // Reading index 0 assumes no cheque was stopped before; the stored entry keeps the cheque
        // number and remark.
        JsonObject stopped = RequestSteps.account(SAVINGS).getAsJsonArray("stoppedCheques").get(0).getAsJsonObject();
        assertEquals("000107", stopped.get("chequeNo").getAsString());
        assertEquals("Lost in transit", stopped.get("remarks").getAsString());

        // Back from the receipt returns to the dashboard.
        phone.back();
        // From the dashboard the Services tile opens NavigationDetailsActivity, which next waits
        // for before the tabs are clicked again.
        phone.click(R.id.layoutServices);
        phone.next(NavigationDetailsActivity.class);
        phone.clickText("Raise/Track Request");
        phone.clickText("Cheque Book Services");
        phone.clickText("Stop Cheque");
        choose(R.id.spn_acc_number, "0001XXXXXXX0101");
        RequestSteps.typeIn(phone, R.id.et_cheque_number, "000107");
        submitWithPin("2468");
        // The second stop of the same cheque is refused with the date stored by the first one.
        phone.waitForText("Cheque 000107 was already stopped on " + stopped.get("date").getAsString() + ".");
        phone.clickText("Okay");

        phone.clickText("Status Enquiry");
        choose(R.id.spn_acc_number, "0001XXXXXXX0101");
        RequestSteps.typeIn(phone, R.id.et_cheque_number, "000107");
        submitWithPin("2468");
        // The status enquiry reports that same stored stop date.
        phone.waitForText("Stopped on " + stopped.get("date").getAsString());
    }
}
