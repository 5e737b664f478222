/*
 * Raises transaction and service complaints on the bill-pay complaint pages and then tracks them.
 * Each test starts at the bill-pay home and opens the raise page through raisePage. It fills the
 * page's spinners and fields with BillPay.select and BillPay.type on that page's root view,
 * submits, and confirms on cl_confirm. The screen is then checked against the record that
 * BillPay.last("complaints") returns. The tracking test carries the new complaint id from home
 * back into bill pay, then searches by a date range and by id under each complaint type.
 */
package app.bbps.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.google.gson.JsonObject;
import com.misanor.kdcc.R;
import com.misanor.kdcc.hexagonbbps.OmniBBPSActivity;

import java.time.LocalDate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.AppDriver;

/** Raising a complaint and tracking complaints. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintsTest {

    /**
     * The transaction id the complaint is raised against; the stored complaint must carry it as
     * paymentid.
     */
    private static final String PAID = "KDCC2612070000418233";
    /**
     * The reference that the complaint receipt is expected to show for that payment, checked only
     * as text.
     */
    private static final String PAID_REF = "KDCB2612071842500417";

    private AppDriver phone;

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    /**
     * Opens the raise page from the complaints button and waits for its title before BillPay.page
     * looks up the fragment, so the lookup happens on a page already shown. The returned root view
     * is what the select, type and tap calls work on.
     */
    private View raisePage() throws Exception {
        phone.click(R.id.btn_complaints);
        phone.waitForText("Raise Complaint");
        return BillPay.page(phone, RaiseComplaintFragment.class);
    }

    @Test
    public void transactionComplaintIsRaisedWithItsReceipt() throws Exception {
        phone = BillPay.home();
        View raise = raisePage();
        BillPay.select(phone, raise, R.id.spn_complaint_type, "Transaction");
        BillPay.type(phone, raise, R.id.et_trans_id, PAID);
        BillPay.select(phone, raise, R.id.spn_complaint_reason, "Amount deducted multiple times");
        BillPay.type(phone, raise, R.id.et_complaint_description, "Charged twice for the bill");
        // The button is found inside the raise page's root, so the id resolves to this fragment's
        // submit button.
        phone.tap(raise.findViewById(R.id.btn_submit));
        phone.waitForText("Complaint Reason");
        // Submit first shows a confirmation that lists the reason; the complaint is sent from
        // cl_confirm.
        phone.click(R.id.cl_confirm);

        phone.waitForText("Complaint Raised Successfully");
        JsonObject complaint = BillPay.last("complaints");
        // The id shown is checked against the stored record rather than a fixed value, since it is
        // created when the complaint is raised.
        phone.waitForText(complaint.get("complaintid").getAsString());
        phone.waitForText(PAID_REF);
        assertEquals(PAID, complaint.get("paymentid").getAsString());
        assertEquals("Amount deducted multiple times", complaint.get("disposition").getAsString());
        assertEquals("ASSIGNED", complaint.get("complaint_status").getAsString());
    }

    @Test
    public void complaintAboutAnUnknownOrShortTransactionIdIsRefused() throws Exception {
        phone = BillPay.home();
        View raise = raisePage();
        BillPay.select(phone, raise, R.id.spn_complaint_type, "Transaction");
        // This id has 12 characters, fewer than the 20 the message asks for, so submit stops at
        // validation.
        BillPay.type(phone, raise, R.id.et_trans_id, "KDCC26120700");
        BillPay.select(phone, raise, R.id.spn_complaint_reason, "Amount deducted multiple times");
        phone.tap(raise.findViewById(R.id.btn_submit));
        phone.waitForText("The transaction ID must have at least 20 characters");

        // Typing over the same field with 20 characters passes the length check, so this refusal
        // comes from the lookup instead.
        BillPay.type(phone, raise, R.id.et_trans_id, "KDCC2612070000000000");
        phone.tap(raise.findViewById(R.id.btn_submit));
        phone.click(R.id.cl_confirm);
        phone.waitForText("No bill payment with transaction ID KDCC2612070000000000 was found.");
        // Neither refusal may leave a complaint stored.
        assertEquals(0, BillPay.kept("complaints").size());
    }

    /** Switching the complaint type away and back keeps the biller chosen as participant, with its fields. */
    @Test
    public void serviceComplaintAfterSwitchingTheTypeBackStillNamesTheBiller() throws Exception {
        phone = BillPay.home();
        View raise = raisePage();
        BillPay.select(phone, raise, R.id.spn_complaint_type, "Service");
        // settle lets the page redraw the fields that depend on the chosen type before the next
        // spinner is used.
        phone.settle();
        BillPay.select(phone, raise, R.id.spn_participation_type, "BILLER");
        phone.settle();
        // The switch to Transaction and back to Service is the path under test; the biller
        // spinners used next must still be there.
        BillPay.select(phone, raise, R.id.spn_complaint_type, "Transaction");
        phone.settle();
        BillPay.select(phone, raise, R.id.spn_complaint_type, "Service");
        phone.settle();
        BillPay.select(phone, raise, R.id.spn_biller_category, "Electricity");
        BillPay.select(phone, raise, R.id.spn_biller_lcation, "Maharashtra");
        BillPay.select(phone, raise, R.id.spn_biller, "Maharashtra State Electricity Board");
        BillPay.select(phone, raise, R.id.spn_complaint_reason, "Payment not credited by the biller");
        phone.tap(raise.findViewById(R.id.btn_submit));
        phone.click(R.id.cl_confirm);

        phone.waitForText("Complaint Raised Successfully");
        assertEquals("BILLER", BillPay.last("complaints").get("participation_type").getAsString());
    }

    @Test
    public void serviceComplaintAboutABillerIsTrackedByDatesAndById() throws Exception {
        phone = BillPay.home();
        View raise = raisePage();
        BillPay.select(phone, raise, R.id.spn_complaint_type, "Service");
        BillPay.select(phone, raise, R.id.spn_participation_type, "BILLER");
        BillPay.select(phone, raise, R.id.spn_biller_category, "Electricity");
        BillPay.select(phone, raise, R.id.spn_biller_lcation, "Maharashtra");
        BillPay.select(phone, raise, R.id.spn_biller, "Maharashtra State Electricity Board");
        BillPay.select(phone, raise, R.id.spn_complaint_reason, "Payment not credited by the biller");
        BillPay.type(phone, raise, R.id.et_complaint_description, "Paid bill still shown as due");
        phone.tap(raise.findViewById(R.id.btn_submit));
        phone.click(R.id.cl_confirm);
        phone.waitForText("Complaint Raised Successfully");
        String complaintId = BillPay.last("complaints").get("complaintid").getAsString();

        // Going home and re-entering bill pay means tracking starts from a freshly opened page
        // instead of the raise page.
        phone.click(R.id.btn_home);
        phone.click(R.id.layoutBillPay);
        phone.next(OmniBBPSActivity.class);
        phone.click(R.id.btn_complaints);
        phone.clickText("Track Complaint");
        View track = BillPay.page(phone, TrackComplaintFragment.class);
        phone.tap(track.findViewById(R.id.rb_search_by_duration));
        // The range runs from the first of the current month to today, so it contains the
        // complaint just raised.
        LocalDate today = LocalDate.now();
        phone.pickDate(R.id.et_from_date, today.getYear(), today.getMonthValue(), 1);
        phone.pickDate(R.id.et_to_date, today.getYear(), today.getMonthValue(), today.getDayOfMonth());
        phone.tap(track.findViewById(R.id.btn_submit));
        phone.waitForText(complaintId);
        phone.waitForText("Paid bill still shown as due");
        phone.click(R.id.cl_main);
        phone.waitForText("BILLER");
        phone.waitForText("Payment not credited by the biller");
        phone.waitForText("Assigned to the biller for resolution.");
        phone.click(R.id.btn_back);

        // The track page is fetched again after back, so the taps below use the view that is now
        // shown.
        phone.back();
        track = BillPay.page(phone, TrackComplaintFragment.class);
        // The same id must not be found under Transaction, which shows the search is filtered by
        // complaint type.
        BillPay.select(phone, track, R.id.spn_complaint_type, "Transaction");
        BillPay.type(phone, track, R.id.et_complaint_id, complaintId);
        phone.tap(track.findViewById(R.id.btn_submit));
        phone.waitForText("Complaint not found");
        // OK dismisses the not-found message; the id stays typed, so only the type changes before
        // the next submit.
        phone.clickText("OK");
        BillPay.select(phone, track, R.id.spn_complaint_type, "Service");
        phone.tap(track.findViewById(R.id.btn_submit));
        phone.waitForText(complaintId);
    }
}
