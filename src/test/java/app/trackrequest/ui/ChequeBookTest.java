package app.trackrequest.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.misanor.kdcc.R;
import com.misanor.kdcc.navigation.NavigationDetailsActivity;

import app.account.adapter.FragmentTabAdapter;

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

    private static final String SAVINGS = "000110100000101";

    private AppDriver phone;

    @After
    public void tearDown() {
        if (phone != null) {
            phone.stop();
        }
    }

    /** From the launcher to the cheque book tab with this title. */
    private void openTab(String tab) throws Exception {
        phone = AppDriver.start().registered("9000000001");
        phone.login("1357");
        phone.click(R.id.layoutServices);
        phone.next(NavigationDetailsActivity.class);
        phone.clickText("Raise/Track Request");
        phone.clickText("Cheque Book Services");
        phone.clickText(tab);
    }

    /** The root view of the tab in view (the pager keeps its neighbours, with the same ids). */
    private View page() {
        ViewPager pager = phone.view(R.id.viewpager);
        return ((FragmentTabAdapter) pager.getAdapter()).fragments.get(pager.getCurrentItem()).getView();
    }

    private void choose(int spinnerId, String text) {
        Spinner spinner = page().findViewById(spinnerId);
        SpinnerAdapter adapter = spinner.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getDropDownView(i, null, spinner);
            if (row instanceof TextView && text.contentEquals(((TextView) row).getText())) {
                spinner.setSelection(i);
                phone.idle();
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" in the drop-down");
    }

    private void type(int id, String text) {
        EditText field = page().findViewById(id);
        field.setText(text);
        phone.idle();
    }

    /** Taps Submit on the tab, then types the PIN on the pad the PIN dialog opens by itself, and confirms it. */
    private void submitWithPin(String pin) {
        phone.tap(page().findViewById(R.id.btn_submit));
        phone.pass(300);
        phone.keys(pin);
        phone.click(R.id.btnConfirmPayee);
    }

    private static JsonObject savings() {
        for (JsonElement a : MiddlewareServer.bank().customerByMobile("9000000001").getAsJsonArray("accounts")) {
            if (a.getAsJsonObject().get("accNum").getAsString().equals(SAVINGS)) {
                return a.getAsJsonObject();
            }
        }
        throw new AssertionError("no savings account");
    }

    @Test
    public void requestsChequeBooksWithAReceipt() throws Exception {
        openTab("Book Request");
        choose(R.id.spn_acc_number, "0001XXXXXXX0101");
        choose(R.id.spn_book_type, "Personalized");
        phone.waitForText("Account holder full name will be printed on Cheque Leaves.");
        choose(R.id.spn_leaves, "2");
        type(R.id.et_comm_address, "12 Lake Road, Kolhapur");
        submitWithPin("2468");

        View message = phone.waitForText("Receipt");
        assertTrue(phone.screenText(), phone.screenText().contains("2 cheque book(s), leaves 000126 to 000175, will be sent to you."));
        JsonArray books = savings().getAsJsonArray("chequeBooks");
        assertEquals(3, books.size());
        assertEquals("000151", books.get(2).getAsJsonObject().get("firstLeaf").getAsString());
        JsonObject request = MiddlewareServer.bank().customerByMobile("9000000001")
                .getAsJsonArray("serviceRequests").get(0).getAsJsonObject();
        assertEquals("Personalized", request.get("bookType").getAsString());
        assertEquals("12 Lake Road, Kolhapur", request.get("communicationAdd").getAsString());
        assertTrue(phone.screenText().contains(request.get("requestNumber").getAsString()));
    }

    @Test
    public void aWrongPinIssuesNoBookAndTheOtherBookTypeHidesTheNote() throws Exception {
        openTab("Book Request");
        choose(R.id.spn_acc_number, "0001XXXXXXX0101");
        choose(R.id.spn_book_type, "Personalized");
        choose(R.id.spn_book_type, "Normal");
        assertEquals(null, phone.findText("Account holder full name will be printed on Cheque Leaves."));
        choose(R.id.spn_leaves, "1");
        submitWithPin("1111");

        phone.waitForText("The transaction PIN you entered is incorrect.");
        assertEquals(1, savings().getAsJsonArray("chequeBooks").size());
    }

    @Test
    public void showsTheStatusOfACheque() throws Exception {
        openTab("Status Enquiry");
        choose(R.id.spn_acc_number, "0001XXXXXXX0101");
        type(R.id.et_cheque_number, "000999");
        submitWithPin("2468");
        phone.waitForText("Cheque 000999 was not issued for account 000110100000101.");
        phone.clickText("Okay");

        choose(R.id.spn_acc_number, "0001XXXXXXX0101");
        type(R.id.et_cheque_number, "000105");
        submitWithPin("2468");
        phone.waitForText("Not presented");
        assertTrue(phone.screenText().contains("000105"));
    }

    @Test
    public void stopsAChequeOnce() throws Exception {
        openTab("Stop Cheque");
        choose(R.id.spn_acc_number, "0001XXXXXXX0101");
        type(R.id.et_cheque_number, "000107");
        type(R.id.et_remark, "Lost in transit");
        submitWithPin("2468");

        phone.waitForText("Receipt");
        assertTrue(phone.screenText().contains("Payment of cheque 000107 of account 000110100000101 has been stopped."));
        JsonObject stopped = savings().getAsJsonArray("stoppedCheques").get(0).getAsJsonObject();
        assertEquals("000107", stopped.get("chequeNo").getAsString());
        assertEquals("Lost in transit", stopped.get("remarks").getAsString());

        // Back from the receipt returns to the dashboard.
        phone.back();
        phone.click(R.id.layoutServices);
        phone.next(NavigationDetailsActivity.class);
        phone.clickText("Raise/Track Request");
        phone.clickText("Cheque Book Services");
        phone.clickText("Stop Cheque");
        choose(R.id.spn_acc_number, "0001XXXXXXX0101");
        type(R.id.et_cheque_number, "000107");
        submitWithPin("2468");
        phone.waitForText("Cheque 000107 was already stopped on " + stopped.get("date").getAsString() + ".");
        phone.clickText("Okay");

        phone.clickText("Status Enquiry");
        choose(R.id.spn_acc_number, "0001XXXXXXX0101");
        type(R.id.et_cheque_number, "000107");
        submitWithPin("2468");
        phone.waitForText("Stopped on " + stopped.get("date").getAsString());
    }
}
