/*
 * Seeds the bank's service requests for the customer and checks how the ATM/Debit Card lists split
 * them between the Open and Close tabs. Each test starts the driver, replaces the customer's
 * request array and adds requests with request(). It then walks to the lists with
 * openCardRequests, so seeding must come first. tab() gathers the visible text of one tab's view
 * tree through collect, because the pager keeps both tabs' views with the same ids.
 */
package app.trackrequest.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.misanor.kdcc.R;

import app.account.adapter.FragmentTabAdapter;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.AppDriver;

/**
 * Services › Raise/Track Request › Track Request › ATM/Debit Card: the open and closed lists of the
 * requests the bank keeps, and one request's details.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackRequestTest {

    /**
     * Day-month-year with dashes, the form in which the bank keeps due dates.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    private AppDriver phone;

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    /** A request of Asha Rao's as the bank keeps it (due: the day an open one closes, or null). */
    private static void request(String number, String type, String status, LocalDate due) {
        JsonObject request = new JsonObject();
        request.addProperty("requestNumber", number);
        request.addProperty("requestType", type);
        request.addProperty("requestName", "Debit card request");
        request.addProperty("status", status);
        request.addProperty("createdOn", "02-01-2027 10:15:00");
        request.addProperty("accountNumber", "000110100000101");
        request.addProperty("branchCode", "0001");
        // Only debit card requests carry the card number; other requests get an empty one.
        request.addProperty("cardNumber", type.equals("DebitCard") ? RequestSteps.CARD : "");
        // An empty due date stands for none.
        request.addProperty("dueOn", due == null ? "" : due.format(DAY));
        RequestSteps.customer().getAsJsonArray("serviceRequests").add(request);
    }

    /** From the launcher (with the requests the bank keeps by then) to the ATM/Debit Card lists. */
    private void openCardRequests() throws Exception {
        RequestSteps.services(phone);
        phone.clickText("Raise/Track Request");
        phone.settle();
        phone.clickText("Track Request");
        phone.clickText("ATM/Debit Card");
    }

    /** All text of the list tab at this position (0 Open, 1 Close). */
    private String tab(int position) {
        ViewPager pager = phone.view(R.id.viewpager);
        StringBuilder text = new StringBuilder();
        // Reads the tab's fragment from the pager's adapter, so the tab need not be the one in
        // view.
        collect(((FragmentTabAdapter) pager.getAdapter()).fragments.get(position).getView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // A hidden view and all its children are left out, so only what the tab shows is
        // collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Each text view adds " | " and then its text, which gives the separators the
            // assertions expect.
            text.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Children are visited in order, depth first, so texts come out in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    @Test
    public void listsOpenAndClosedCardRequestsAndShowsOnesDetails() throws Exception {
        phone = AppDriver.start().registered(RequestSteps.MOBILE);
        // Starts from an empty list, so only the requests added below exist.
        RequestSteps.customer().add("serviceRequests", new com.google.gson.JsonArray());
        request("DC1000000001", "DebitCard", "Close", null);
        // This request is open but was due yesterday, and the assertions expect it under Close,
        // not Open.
        request("DC1000000002", "DebitCard", "Open", LocalDate.now().minusDays(1));
        request("DC1000000003", "DebitCard", "Open", LocalDate.now().plusDays(5));
        // A cheque book request must appear in neither card tab.
        request("CB1000000004", "ChequeBook", "Open", null);
        openCardRequests();

        String open = tab(0);
        String closed = tab(1);
        assertTrue(open, open.contains("DC1000000003 | 02-01-2027 10:15:00"));
        assertFalse(open, open.contains("DC1000000002") || open.contains("CB1000000004"));
        assertTrue(closed, closed.contains("DC1000000001") && closed.contains("DC1000000002"));

        phone.clickText("DC1000000003");
        phone.waitForText("Reference ID");
        String details = phone.screenText();
        assertTrue(details, details.contains("Reference ID | DC1000000003 | Created On | 02-01-2027 10:15:00"));
        // The account number is shown grouped, followed by the branch code.
        assertTrue(details, details.contains("Account Number | 0001 1010 0000101 | 0001"));
        // The card number is shown masked.
        assertTrue(details, details.contains("6080 XXXX XXXX 0101 | Status | Open"));
    }

    @Test
    public void showsEmptyListsWhenTheBankKeepsNoCardRequest() throws Exception {
        phone = AppDriver.start().registered(RequestSteps.MOBILE);
        RequestSteps.customer().add("serviceRequests", new com.google.gson.JsonArray());
        // With only a cheque book request, both card tabs are empty.
        request("CB1000000004", "ChequeBook", "Open", null);
        openCardRequests();

        assertTrue(tab(0), tab(0).contains("No requests found"));
        assertTrue(tab(1), tab(1).contains("No requests found"));
    }
}
