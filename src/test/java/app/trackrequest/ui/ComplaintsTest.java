/*
 * Runs the raise and track tabs of the complaints screen end to end through AppDriver, with the
 * bank data reached through RequestSteps.customer. Raising picks a category radio button and
 * bank-supplied type and sub-type, then submits with a transaction PIN. The test checks that a
 * wrong PIN stores nothing and a right one stores a complaint whose reference the confirmation
 * shows. Tracking seeds complaints straight into the bank data, then looks them up by reference.
 * Both tabs share ids, so tapIn and chooseIn act on whichever tab RequestSteps.page returns at
 * that moment.
 */
package app.trackrequest.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.misanor.kdcc.R;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.AppDriver;

/**
 * Services › Raise/Track Complaint: raising a complaint (category, type and sub-type from the
 * bank, description, reference, transaction PIN) and tracking one by its reference, against the
 * stand-in bank. Both tabs carry the same ids, so each step works in the tab in view.
 */
@RunWith(RobolectricTestRunner.class)
public class ComplaintsTest {

    /**
     * The form in which due and resolution days are printed on screen and stored in dueOn.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    private AppDriver phone;

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    private void tapIn(int id) {
        // settle after the tap lets the screen react, such as loading a list, before the next
        // step.
        phone.tap(RequestSteps.page(phone).findViewById(id));
        phone.settle();
    }

    /** Picks the entry with this text in the tab's drop-down, once the bank's list has filled it. */
    private void chooseIn(int spinnerId, String text) {
        phone.choose((Spinner) RequestSteps.page(phone).findViewById(spinnerId), text);
    }

    /**
     * Creates serviceComplaints when the customer has none, then returns the array held inside the
     * customer's data, so additions through it are seen by the bank.
     */
    private static JsonArray complaints() {
        JsonObject customer = RequestSteps.customer();
        if (!customer.has("serviceComplaints")) {
            customer.add("serviceComplaints", new JsonArray());
        }
        return customer.getAsJsonArray("serviceComplaints");
    }

    @Test
    public void raisesAComplaintConfirmedByTheTransactionPin() throws Exception {
        phone = RequestSteps.openServices("Raise/Track Complaints");
        // Picking the Technology radio button is what the type and sub-type choices that follow
        // depend on.
        tapIn(R.id.technology_rb);
        chooseIn(R.id.spn_complaint_type, "ATM / Debit Card");
        chooseIn(R.id.spn_complaint_sub_type, "Cash not dispensed");
        RequestSteps.typeIn(phone, R.id.et_complaint_description, "ATM at Rajarampuri debited Rs 2000 but gave no cash");
        RequestSteps.typeIn(phone, R.id.et_ref_id, "702915483261");

        tapIn(R.id.btn_submit);
        phone.transactionPin("1111");
        phone.settle();
        phone.waitForText("The transaction PIN you entered is incorrect.");
        // A refused PIN leaves no complaint stored.
        assertEquals(0, complaints().size());

        tapIn(R.id.btn_submit);
        phone.transactionPin("2468");
        // The confirmation's reference is known only after the bank stores the complaint, so this
        // waits for the fixed prefix first and reads the reference afterwards.
        phone.waitFor("the complaint's registration", () -> phone.screenText().contains("Your complaint is registered."));

        JsonObject complaint = complaints().get(0).getAsJsonObject();
        String reference = complaint.get("reference").getAsString();
        // The expected resolution day is today plus 7, computed when the assertion runs.
        phone.waitForText("Your complaint is registered. Reference " + reference + "; expected resolution by "
                + LocalDate.now().plusDays(7).format(DAY) + ".");
        // TC03 is the code the stored complaint carries for this category, type and sub-type,
        // matching the seeded records below.
        assertEquals("TC03", complaint.get("code").getAsString());
        assertEquals("702915483261", complaint.get("txnId").getAsString());
    }

    /** A complaint of Asha Rao's about a card, as the bank keeps it. */
    private static void complaint(String reference, String description, LocalDate due) {
        // Builds a record in the bank's stored shape and appends it directly, bypassing the raise
        // flow; only the reference, description and due day vary.
        JsonObject complaint = new JsonObject();
        complaint.addProperty("reference", reference);
        complaint.addProperty("category", "Technology");
        complaint.addProperty("type", "ATM / Debit Card");
        complaint.addProperty("subType", "Cash not dispensed");
        complaint.addProperty("code", "TC03");
        complaint.addProperty("headRef", "Card Centre");
        complaint.addProperty("description", description);
        complaint.addProperty("txnId", "");
        complaint.addProperty("raisedOn", "02-01-2027 10:15:00");
        complaint.addProperty("dueOn", due.format(DAY));
        complaint.addProperty("status", "Open");
        complaints().add(complaint);
    }

    @Test
    public void tracksComplaintsByReferenceAndRefusesAnUnknownOne() throws Exception {
        phone = RequestSteps.openServices("Raise/Track Complaints");
        // One complaint is due in 3 days and the other was due yesterday, so tracking can show
        // both an open and a closed case.
        LocalDate due = LocalDate.now().plusDays(3);
        complaint("482913650271", "No cash from the ATM", due);
        complaint("482913650272", "Card swallowed", LocalDate.now().minusDays(1));
        phone.clickText("Track Complaint");
        tapIn(R.id.technology_rb);
        chooseIn(R.id.spn_complaint_type, "ATM / Debit Card");

        RequestSteps.typeIn(phone, R.id.et_ref_id, "999999999999");
        tapIn(R.id.btn_submit);
        // An unknown reference is refused by name.
        phone.waitForText("No complaint with reference 999999999999.");

        RequestSteps.typeIn(phone, R.id.et_ref_id, "482913650271");
        tapIn(R.id.btn_submit);
        phone.waitForText("No cash from the ATM");
        String details = phone.screenText();
        // The category line joins category and type with "| Sub Category |".
        assertTrue(details, details.contains("Technology | Sub Category | ATM / Debit Card"));
        assertTrue(details, details.contains("Cash not dispensed"));
        assertTrue(details, details.contains("482913650271"));
        assertTrue(details, details.contains("Assigned to Card Centre; expected resolution by " + due.format(DAY) + "."));
        // Stored as Open and due in the future, so shown as Open.
        assertTrue(details, details.contains("| Open"));

        // btn_back returns to the form so another reference can be tracked.
        tapIn(R.id.btn_back);
        RequestSteps.typeIn(phone, R.id.et_ref_id, "482913650272");
        tapIn(R.id.btn_submit);
        phone.waitForText("Card swallowed");
        // Stored as Open but due yesterday, it is shown as Closed with yesterday as the resolution
        // day.
        assertTrue(phone.screenText(), phone.screenText().contains("| Closed"));
        assertTrue(phone.screenText(), phone.screenText().contains("Resolved by Card Centre on "
                + LocalDate.now().minusDays(1).format(DAY) + "."));
    }
}
