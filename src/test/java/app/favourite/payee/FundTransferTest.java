package app.favourite.payee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.misanor.kdcc.R;
import com.misanor.kdcc.account.AllAcountsActivity;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.fundTransfer.FundTransferActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import testing.AppDriver;

/**
 * Fund transfer from the dashboard's Fund Transfer tile: the From and To pickers, the amount, the
 * confirmation sheet, the transaction PIN and the receipt, against the stand-in bank (customer
 * 9000000001, savings account 000110100000101 with Rs 84,250.75).
 */
@RunWith(RobolectricTestRunner.class)
public class FundTransferTest {

    private static final String SAVINGS = "000110100000101";

    private AppDriver phone;

    @Before
    public void setUp() throws Exception {
        phone = AppDriver.start().registered("9000000001");
    }

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    /** From Asha's savings, 1500 for "Rent" to the favourite payee Sunil, up to the confirmation sheet. */
    private void sendRentToSunil() {
        openTransfer();
        pickFrom();
        pickTo("Favourite payees", "SUNIL PATIL (Sunil)");
        phone.type(R.id.etAmount, "1500");
        phone.type(R.id.etDescription, "Rent");
        phone.click(R.id.btnFundsProceed);
        phone.waitForText("₹1,500.00");
    }

    /** To an own-bank payee (INTRA); the money moves from Asha's savings to Sunil's current account. */
    @Test
    public void transfersToOwnBankPayee() {
        sendRentToSunil();
        phone.waitForText("KDCC Bank");
        confirmWithPin("2468");
        phone.waitForText("Payment Receipt");
        phone.waitForText("Rs 1,500.00 transferred to SUNIL PATIL (Sunil). Reference number "
                + text(R.id.tv_reference_id).replace("Ref ID ", "") + ".");
        phone.waitForText("Rent");
        // 84,250.75 − 1,500 = 82,750.75 left in savings.
        assertEquals(82750.75, AppDriver.balance("9000000001", SAVINGS), 0.001);
        // The payee's account belongs to customer 9000000002, and its balance shows the transfer
        // arriving there.
        assertEquals(320400.00, AppDriver.balance("9000000002", "000210100000201"), 0.001);
    }

    /** In a language that writes a decimal comma the confirmation and the receipt show the amount sent. */
    @Test
    @Config(qualifiers = "de")
    public void transfersWhereTheLanguageWritesADecimalComma() {
        sendRentToSunil();
        confirmWithPin("2468");
        phone.waitForText("Payment Receipt");
        // The same debit of 1,500 as in the default language shows the decimal comma did not
        // change the amount sent.
        assertEquals(82750.75, AppDriver.balance("9000000001", SAVINGS), 0.001);
    }

    /** Turning the phone while the From or the To picker shows keeps a picker that picks. */
    @Test
    public void turningThePhoneKeepsThePickers() {
        openTransfer();
        phone.click(R.id.fromCard);
        phone.next(AllAcountsActivity.class);
        // Rotating while the picker shows; the pick after it must still reach the transfer screen.
        phone.rotate();
        phone.clickText("0001 1010 0000101");
        phone.returnResult();
        // Waiting for the balance makes sure the enquiry has answered before the To card is
        // tapped.
        phone.waitForText("Available Balance  ₹84,250.75 CR");
        phone.click(R.id.toCard);
        phone.next(AllAcountsActivity.class);
        phone.rotate();
        phone.clickText("Favourite payees");
        phone.clickText("SUNIL PATIL (Sunil)");
        phone.returnResult();
        phone.waitForText("SUNIL PATIL (Sunil)");
    }

    /** IMPS from an account without an MMID is refused ("04"); Okay generates one and the transfer then goes. */
    @Test
    public void generatesMmidAfterImpsRefusal() {
        // Blanking the MMID on the server's account record makes IMPS refuse this account.
        AppDriver.account("9000000001", SAVINGS).addProperty("mmid", "");
        openTransfer();
        pickFrom();
        pickTo("Other Bank", "MEERA JOSHI (Meera)");
        phone.type(R.id.etAmount, "2500");
        phone.view(R.id.rbImpsFundTransfer).performClick();
        phone.click(R.id.btnFundsProceed);
        confirmWithPin("2468");
        phone.waitForText("Account 000110100000101 has no MMID, which IMPS needs. Generate an MMID now?");
        // The refusal moves no money.
        assertEquals(84250.75, AppDriver.balance("9000000001", SAVINGS), 0.001);

        phone.clickText("Okay");
        // The server chooses the new MMID. The message is checked against whatever value it
        // stored.
        phone.waitFor("the new MMID", () -> !AppDriver.account("9000000001", SAVINGS).get("mmid").getAsString().isEmpty());
        String mmid = AppDriver.account("9000000001", SAVINGS).get("mmid").getAsString();
        phone.waitForText("MMID " + mmid + " generated for account 000110100000101.");

        phone.pass(1000);
        phone.click(R.id.btnFundsProceed);
        confirmWithPin("2468");
        phone.waitForText("Payment Receipt");
        phone.waitForText("IMPS");
        // 84,250.75 − 2,500 = 81,750.75.
        assertEquals(81750.75, AppDriver.balance("9000000001", SAVINGS), 0.001);
    }

    /**
     * The To picker (only once a From account is chosen) lists favourites, own accounts and
     * the three kinds of payee in five tabs; the From account itself is refused; an MMID payee goes
     * by IMPS to mobile and MMID, and the transfer leaves the bank.
     */
    @Test
    public void picksTargetFromFiveTabs() {
        openTransfer();
        phone.click(R.id.toCard);
        // Tapping To before any From account is chosen is refused with this message.
        phone.waitForText("Please select From Account");
        pickFrom();
        phone.click(R.id.toCard);
        phone.next(AllAcountsActivity.class);
        for (String text : new String[] {"Favourite payees", "Own Accounts", "Same Bank", "Other Bank", "MMID",
                "0001 3010 0000103", "TERM DEPOSITS", "0001 4010 0000104", "LOANS", "0002 1010 0000201 | ACME Credit",
                "3010 0004 5512 | OTHR0004512", "KIRAN DESAI (Kiran)", "MMID 7002011 | 9822000011"}) {
            phone.waitForText(text);
        }
        phone.clickText("Own Accounts");
        phone.clickText("0001 1010 0000101");
        // The From account cannot also be the target.
        assertEquals("This account is already chosen as the From account.", ShadowToast.getTextOfLatestToast());
        phone.clickText("MMID");
        phone.clickText("KIRAN DESAI (Kiran)");
        phone.returnResult();
        phone.waitForText("9822 0000 11 | 7002011");
        phone.type(R.id.etAmount, "700");
        phone.click(R.id.btnFundsProceed);
        confirmWithPin("2468");
        phone.waitForText("Payment Receipt");
        phone.waitForText("MMID");
        // 84,250.75 − 700 = 83,550.75.
        assertEquals(83550.75, AppDriver.balance("9000000001", SAVINGS), 0.001);
    }

    /**
     * The checks a transfer rests on: To before From, an amount above the balance, no IMPS/NEFT
     * choice, a wrong transaction PIN (nothing moves), then NEFT to the other-bank payee.
     */
    @Test
    public void refusesThenSendsByNeft() {
        openTransfer();
        pickFrom();
        pickTo("Other Bank", "MEERA JOSHI (Meera)");
        // 90,000 is more than the 84,250.75 available.
        phone.type(R.id.etAmount, "90000");
        phone.click(R.id.btnFundsProceed);
        phone.waitForText(phone.app.getString(R.string.low_balance));

        phone.pass(3000);
        // A valid amount with no IMPS or NEFT choice is refused next.
        phone.type(R.id.etAmount, "800");
        phone.click(R.id.btnFundsProceed);
        phone.waitForText("Kindly select the Amount transfer mode.");

        phone.pass(3000);
        phone.view(R.id.rbNeftFundTransfer).performClick();
        phone.waitForText("NEFT: up to Rs 1,000,000.00 per transaction.");
        phone.click(R.id.btnFundsProceed);
        confirmWithPin("1111");
        phone.waitForText("The transaction PIN is incorrect.");
        // A wrong PIN leaves the balance untouched.
        assertEquals(84250.75, AppDriver.balance("9000000001", SAVINGS), 0.001);

        phone.clickText("Okay");
        phone.pass(1000);
        phone.click(R.id.btnFundsProceed);
        confirmWithPin("2468");
        phone.waitForText("Payment Receipt");
        phone.waitForText("NEFT");
        // 84,250.75 − 800 = 83,450.75. Only the second, correct PIN moved money.
        assertEquals(83450.75, AppDriver.balance("9000000001", SAVINGS), 0.001);
    }

    /**
     * After a transfer to an own account, the recurring deposit: back is blocked on the
     * receipt; Share hands the receipt picture to another app; Download saves it once storage is
     * allowed, and OK returns to the dashboard.
     */
    @Test
    public void sharesAndSavesReceipt() {
        openTransfer();
        pickFrom();
        pickTo("Own Accounts", "0001 3010 0000103");
        phone.waitForText("TERM DEPOSITS");
        phone.type(R.id.etAmount, "2000");
        phone.click(R.id.btnFundsProceed);
        confirmWithPin("2468");
        phone.waitForText("Payment Receipt");
        // The own term deposit account is credited as soon as the receipt shows.
        assertEquals(24000.00, AppDriver.balance("9000000001", "000130100000103"), 0.001);
        phone.back();
        assertEquals("You can't go back from this page", ShadowToast.getTextOfLatestToast());
        phone.waitForText("Payment Receipt");

        phone.click(R.id.btn_share);
        // With the permission granted, the share intent must carry the receipt as a stream.
        phone.answerPermissions(true);
        Intent shared = phone.started();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertNotNull(shared.getParcelableExtra(Intent.EXTRA_STREAM));

        phone.click(R.id.btn_download);
        phone.answerPermissions(true);
        phone.waitForText("The receipt has been saved to your gallery.");
        String[] saved = new File(Environment.getExternalStorageDirectory(), "Pictures").list();
        // Exactly one file, a .jpg, ends up in Pictures.
        assertTrue(saved != null && saved.length == 1 && saved[0].endsWith(".jpg"));
        phone.clickText("OK");
        phone.next(DashBoardNavigationActivity.class);
    }

    private void openTransfer() {
        phone.login("1357");
        phone.click(R.id.layoutFundTransfer);
        phone.next(FundTransferActivity.class);
    }

    /** From: the savings account, after its balance enquiry. */
    private void pickFrom() {
        phone.click(R.id.fromCard);
        phone.next(AllAcountsActivity.class);
        phone.clickText("0001 1010 0000101");
        phone.returnResult();
        // The From balance shows only after its balance enquiry has answered.
        phone.waitForText("Available Balance  ₹84,250.75 CR");
    }

    /**
     * Opens the To picker, switches to the given tab, picks the row and hands the result back.
     */
    private void pickTo(String tab, String row) {
        phone.click(R.id.toCard);
        phone.next(AllAcountsActivity.class);
        phone.clickText(tab);
        phone.clickText(row);
        phone.returnResult();
    }

    /** Confirm on the sheet, then the transaction PIN. */
    private void confirmWithPin(String pin) {
        phone.click(R.id.btnConfirmPayee);
        phone.transactionPin(pin);
    }

    private String text(int id) {
        return ((android.widget.TextView) phone.view(id)).getText().toString();
    }
}
