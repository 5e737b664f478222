/*
 * Registers cheques for positive pay on the savings account and checks the registration list the
 * bank keeps under that account. openPositivePay logs in, opens the row and picks the drawer
 * account. fillCheque then verifies the cheque number with the bank, which reveals the rest of the
 * form, and fills it. confirmWithPin proceeds, confirms and enters the PIN, and registered() reads
 * the result, which is empty when the account has no list yet.
 */
package app.trackrequest.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.misanor.kdcc.R;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.AppDriver;

/** Services › Positive Pay: verify a cheque, fill its details, confirm, PIN, receipt. */
@RunWith(RobolectricTestRunner.class)
public class PositivePayTest {

    private AppDriver phone;

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    private void openPositivePay() throws Exception {
        phone = RequestSteps.openServices("Positive Pay");
        // Choosing the account fills the drawer's fields from the bank.
        phone.choose(R.id.spn_issuer_drawer_account_no, "000110100000101");
    }

    /** Verifies the cheque, then fills the revealed form: a date picked 5 days back, amount, beneficiary. */
    private String fillCheque(String chequeNo) {
        phone.type(R.id.et_cheque_number, chequeNo);
        phone.click(R.id.tv_verify_cheque);
        // Proceed appears only once the bank has verified the cheque, so its text marks the form
        // as ready.
        phone.waitFor("the cheque form", () -> phone.findText("Proceed") != null);
        // Five days back keeps the date in the past whenever the test runs; the returned
        // dd/MM/yyyy text is what the receipt shows.
        LocalDate day = LocalDate.now().minusDays(5);
        phone.pickDate(R.id.et_cheque_date, day.getYear(), day.getMonthValue(), day.getDayOfMonth());
        phone.type(R.id.et_amount, "25000");
        phone.type(R.id.et_beneficiary_name, "MEERA JOSHI");
        return day.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    /** Proceed, confirm the sheet, then the transaction PIN. */
    private void confirmWithPin(String pin) {
        phone.click(R.id.btnProceed);
        phone.click(R.id.btnConfirmPayee);
        phone.transactionPin(pin);
    }

    private static JsonArray registered() {
        JsonElement list = RequestSteps.account("000110100000101").get("positivePay");
        // A missing key means nothing was registered, so an empty array lets size() read 0.
        return list == null ? new JsonArray() : list.getAsJsonArray();
    }

    @Test
    public void registersAChequeWithAReceipt() throws Exception {
        openPositivePay();
        // The account fills the drawer's name, MICR and transaction code.
        phone.waitForText("ASHA RAO");
        String date = fillCheque("000110");
        assertNotNull(phone.findText("416501001"));
        assertNotNull(phone.findText("10"));
        confirmWithPin("2468");

        phone.waitForText("Receipt");
        String screen = phone.screenText();
        assertTrue(screen, screen.contains("Cheque 000110 is registered for positive pay."));
        // The amount typed as 25000 is shown with the rupee sign and two decimals, and kept as
        // 25000.00.
        assertTrue(screen, screen.contains("\u20B925000.00"));
        assertTrue(screen, screen.contains(date));
        JsonObject kept = registered().get(0).getAsJsonObject();
        assertEquals("000110", kept.get("chequeNo").getAsString());
        assertEquals("MEERA JOSHI", kept.get("payeeName").getAsString());
        assertEquals("25000.00", kept.get("amount").getAsString());
        assertTrue(screen, screen.contains(kept.get("rrn").getAsString()));
    }

    @Test
    public void refusesAChequeNotIssuedAndAWrongPin() throws Exception {
        openPositivePay();
        phone.type(R.id.et_cheque_number, "000200");
        phone.click(R.id.tv_verify_cheque);
        phone.waitForText("Cheque 000200 was not issued for account 000110100000101.");
        // An unissued cheque keeps the rest of the form hidden.
        assertEquals(null, phone.findText("Proceed"));
        phone.clickText("OK");

        // The bank accepts this number, so the PIN is what fails.
        fillCheque("000111");
        confirmWithPin("1111");
        phone.waitForText("The transaction PIN you entered is incorrect.");
        assertEquals(0, registered().size());
    }

    @Test
    public void showsTheSampleChequeEvenWithoutAccounts() throws Exception {
        phone = AppDriver.start().registered(RequestSteps.MOBILE);
        // The customer's only cheque book is taken back: the bank lists no account.
        for (JsonElement a : RequestSteps.customer().getAsJsonArray("accounts")) {
            // Removing every account's cheque books leaves the drawer list with no account.
            a.getAsJsonObject().remove("chequeBooks");
        }
        RequestSteps.services(phone);
        phone.clickText("Positive Pay");
        phone.settle();
        phone.click(R.id.txtSampleCheque);
        ImageView image = phone.view(R.id.image);
        // The image loads after the click, so the test waits for a drawable.
        phone.waitFor("the sample cheque image", () -> image.getDrawable() != null);
        phone.click(R.id.btnClose);
        assertFalse(image.isShown());
        android.widget.Spinner accounts = phone.view(R.id.spn_issuer_drawer_account_no);
        // With no accounts, the drop-down never gets an adapter.
        assertEquals(null, accounts.getAdapter());
    }
}
