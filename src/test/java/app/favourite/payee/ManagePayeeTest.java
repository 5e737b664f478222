package app.favourite.payee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.misanor.kdcc.R;
import com.misanor.kdcc.account.AllAcountsActivity;
import com.misanor.kdcc.fundTransfer.FundTransferActivity;

import middleware.MiddlewareServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import testing.AppDriver;

/**
 * Manage Payee (the link on the fund transfer screen): the four tabs, payee details and delete,
 * delete from a list by swipe or icon, favourites kept in step across the tabs, and adding a payee
 * with its add button (the tab on show picks the kind: the form, the confirmation sheet, the
 * transaction PIN, the OTP with resend, the result screen). The seed payees: Sunil (own bank,
 * favourite), Meera (other bank), Kiran (MMID).
 */
@RunWith(RobolectricTestRunner.class)
public class ManagePayeeTest {

    private static final String MOBILE = "9000000001";

    private AppDriver phone;

    @Before
    public void setUp() throws Exception {
        phone = AppDriver.start().registered(MOBILE);
    }

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    /** Favourites, own-bank, other-bank and MMID payees in their tabs. */
    @Test
    public void listsPayeesInFourTabs() {
        openManagePayee();
        for (String text : new String[] {"Manage Payee", "Favourite payees", "Same Bank", "Other Bank", "MMID",
                "0002 1010 0000201 | Acme Trust", "0002 1010 0000201 | ACME Credit", "MEERA JOSHI (Meera)",
                "3010 0004 5512 | OTHR0004512", "KIRAN DESAI (Kiran)", "MMID 7002011 | 9822000011"}) {
            phone.waitForText(text);
        }
    }

    /** Without payees every tab says it has none. */
    @Test
    public void showsEmptyTabsWithoutPayees() {
        payees().remove(2);
        payees().remove(1);
        payees().remove(0);
        openManagePayee();
        phone.waitForText("No favorite payee added.");
        phone.waitForText("You have no Same Bank Account.");
        phone.waitForText("You have no Other Bank Account.");
        phone.waitForText("You have no MMID Account.");
    }

    /** Turning the phone keeps the screen, its tabs still saying they have no payees. */
    @Test
    public void turningThePhoneKeepsTheEmptyTabs() {
        payees().remove(2);
        payees().remove(1);
        payees().remove(0);
        openManagePayee();
        phone.waitForText("No favorite payee added.");
        phone.rotate();
        phone.waitForText("No favorite payee added.");
        phone.waitForText("You have no MMID Account.");
        assertFalse(phone.screenText(), phone.screenText().contains("null Account"));
    }

    /** A payee the bank keeps without a name is listed by its nickname, with no initials. */
    @Test
    public void listsPayeesKeptWithoutAName() {
        for (JsonElement payee : payees()) {
            payee.getAsJsonObject().addProperty("beneName", "");
        }
        openManagePayee();
        phone.waitForText(" (Sunil)");
        phone.waitForText(" (Meera)");
        phone.waitForText(" (Kiran)");
    }

    /**
     * The details of each kind of payee; Delete asks Yes/No, then the transaction PIN; a
     * wrong PIN keeps the payee, the right one deletes it and returns to the lists.
     */
    @Test
    public void showsDetailsAndDeletesWithPin() {
        openManagePayee();
        phone.clickText("MMID");
        phone.clickText("KIRAN DESAI (Kiran)");
        phone.waitForText("7002011");
        phone.waitForText("Mobile Number");
        phone.waitForText("9822000011");
        phone.back();
        phone.clickText("Other Bank");
        phone.clickText("MEERA JOSHI (Meera)");
        phone.waitForText("OTHR0004512");
        phone.waitForText("Savings");

        phone.click(R.id.btnDeletePayee);
        phone.waitForText("Do you want to delete this payee?");
        phone.clickText("Yes");
        phone.transactionPin("1111");
        phone.waitForText("The transaction PIN is incorrect.");
        assertEquals(3, payees().size());

        phone.click(R.id.btnDeletePayee);
        phone.clickText("Yes");
        phone.transactionPin("2468");
        phone.waitForText("You have no Other Bank Account.");
        assertNull(payee("Meera"));
    }

    /**
     * Kiran swiped open and deleted from the MMID tab; Sunil deleted by the row's delete
     * icon in the Favourites tab (No first), which also takes him out of the Same Bank tab.
     */
    @Test
    public void deletesBySwipeAndByIcon() {
        openManagePayee();
        phone.clickText("MMID");
        SwipeRevealLayout kiran = rowOf("KIRAN DESAI (Kiran)", SwipeRevealLayout.class);
        View delete = kiran.findViewById(R.id.delete_layout);
        swipeOpen(kiran);
        assertEquals(-delete.getWidth(), kiran.findViewById(R.id.frontLayoutPayee).getTranslationX(), 0.5f);
        phone.tap(delete);
        phone.clickText("Yes");
        phone.transactionPin("2468");
        phone.waitForText("Payee Kiran has been deleted.");
        phone.waitFor("Kiran's row gone", () -> phone.findText("KIRAN DESAI (Kiran)") == null);
        assertNull(payee("Kiran"));

        phone.clickText("Favourite payees");
        phone.tap(rowOf("SUNIL PATIL (Sunil)", SwipeRevealLayout.class).findViewById(R.id.img_delete));
        phone.clickText("No");
        assertTrue(payee("Sunil") != null);
        phone.tap(rowOf("SUNIL PATIL (Sunil)", SwipeRevealLayout.class).findViewById(R.id.img_delete));
        phone.clickText("Yes");
        phone.transactionPin("2468");
        phone.waitForText("Payee Sunil has been deleted.");
        assertEquals(0, rowsIn("Favourite payees"));
        assertEquals(0, rowsIn("Same Bank"));
        assertNull(payee("Sunil"));
    }

    /**
     * The star marks Meera a favourite from the Other Bank tab (she joins the Favourites
     * tab); in the Favourites tab it unmarks Sunil, who leaves it and loses his star in Same Bank.
     */
    @Test
    public void marksAndUnmarksFavourites() {
        openManagePayee();
        phone.clickText("Other Bank");
        phone.tap(rowOf("MEERA JOSHI (Meera)", SwipeRevealLayout.class).findViewById(R.id.imgFavourite));
        phone.waitForText("Add Meera to your favourite payees?");
        phone.clickText("Yes");
        phone.waitForText("Meera is now a favourite payee.");
        assertEquals("Y", payee("Meera").get("isFavourite").getAsString());
        assertEquals(2, rowsIn("Favourite payees"));

        phone.clickText("Favourite payees");
        RecyclerView favourites = phone.view(R.id.recyclerFavPayee);
        ImageButton star = null;
        for (int i = 0; i < favourites.getChildCount(); i++) {
            if (((android.widget.TextView) favourites.getChildAt(i).findViewById(R.id.tvPayeeName)).getText().toString().contains("Sunil")) {
                star = favourites.getChildAt(i).findViewById(R.id.imgFavourite);
            }
        }
        phone.tap(star);
        phone.clickText("Yes");
        phone.waitForText("Sunil is no longer a favourite payee.");
        assertEquals("N", payee("Sunil").get("isFavourite").getAsString());
        assertEquals(1, rowsIn("Favourite payees"));
        phone.clickText("Same Bank");
        ImageButton sunilStar = rowOf("0002 1010 0000201 | ACME Credit", SwipeRevealLayout.class).findViewById(R.id.imgFavourite);
        assertEquals(R.drawable.ic_star, Shadows.shadowOf(sunilStar.getDrawable()).getCreatedFromResId());
    }

    /**
     * Own bank: the holder's name and account type are looked up when the account field
     * loses focus; the first OTP is replaced by a resent one after the two-minute timer.
     */
    @Test
    public void addsOwnBankPayeeWithNameLookedUp() {
        openAddPayee("Same Bank");
        phone.type(R.id.etJnkAccountNumber, "000210100000204");
        phone.type(R.id.etJnkPayeeNickName, "Sunil SB");
        phone.waitForText("SUNIL PATIL");
        phone.waitForText("SAVINGS");
        phone.click(R.id.checkBoxAddPayeeFavourite);
        phone.click(R.id.btnProceedAddPayee);
        phone.waitForText("0002 1010 0000204");
        confirmWithPin("2468");

        String first = otpSent();
        phone.pass(121000);
        phone.click(R.id.tvOtpResend);
        phone.waitFor("a new OTP", () -> !first.equals(MiddlewareServer.lastOtp(MOBILE)));
        phone.waitForText("01 : 59");
        enterOtp(otpSent());

        phone.waitForText("Payee Sunil SB has been added.");
        phone.waitForText("SUNIL PATIL");
        phone.waitForText("SAVINGS");
        JsonObject added = payee("Sunil SB");
        assertEquals("KOL", added.get("transactionType").getAsString());
        assertEquals("000210100000204", added.get("beneAccNo").getAsString());
        assertEquals("Y", added.get("isFavourite").getAsString());
    }

    /** Other bank: an unknown IFSC is cleared, a known one kept; the account type is the one picked. */
    @Test
    public void addsOtherBankPayeeWithIfscChecked() {
        openAddPayee("Other Bank");
        phone.type(R.id.etOtherBankAccountNumber, "55512345678");
        phone.type(R.id.etOtherBankConfirmAccountNumber, "55512345679");
        phone.type(R.id.etOtherBankPayeeName, "RAHUL KALE");
        phone.type(R.id.etOtherPayeeNickName, "Rahul");
        phone.type(R.id.etOtherIfscCode, "OTHR0009999");
        phone.waitForText("The IFSC code OTHR0009999 is not valid.");
        assertEquals("", text(R.id.etOtherIfscCode));
        phone.type(R.id.etOtherIfscCode, "SAMP0001234");
        phone.choose(R.id.spnOtherAccountType, "Current");
        phone.click(R.id.btnProceedAddPayee);
        phone.waitForText("The account numbers do not match.");
        phone.type(R.id.etOtherBankConfirmAccountNumber, "55512345678");
        phone.click(R.id.btnProceedAddPayee);
        phone.waitForText("SAMP0001234");
        confirmWithPin("2468");
        enterOtp(otpSent());

        phone.waitForText("Payee Rahul has been added.");
        JsonObject added = payee("Rahul");
        assertEquals("ACCOUNT", added.get("transactionType").getAsString());
        assertEquals("SAMP0001234", added.get("beneIfsc").getAsString());
        assertEquals("Current", added.get("accountType").getAsString());
        assertEquals("N", added.get("isFavourite").getAsString());
    }

    /** MMID: a 7-digit MMID and the payee's mobile number. */
    @Test
    public void addsMmidPayee() {
        openAddPayee("MMID");
        phone.type(R.id.etMmId, "7003456");
        phone.type(R.id.etMmIdPayeeName, "NEHA SHAH");
        phone.type(R.id.etMmIdPayeeNickName, "Neha");
        phone.type(R.id.etMmIdMobileNumber, "9822000022");
        phone.click(R.id.btnProceedAddPayee);
        phone.waitForText("7003456");
        confirmWithPin("2468");
        enterOtp(otpSent());

        phone.waitForText("Payee Neha has been added.");
        phone.waitForText("9822000022");
        JsonObject added = payee("Neha");
        assertEquals("MOBILE", added.get("transactionType").getAsString());
        assertEquals("7003456", added.get("beneMmid").getAsString());
        assertEquals("9822000022", added.get("beneMobile").getAsString());
    }

    /**
     * The refusals the flow rests on: an account the bank does not have (OK clears it), a loan
     * account, a wrong transaction PIN, a wrong OTP, a nickname already in use, and the server out of
     * reach when the OTP is sent (the OTP sheet closes).
     */
    @Test
    public void refusesUnknownLoanWrongPinWrongOtpAndTakenNickname() {
        openAddPayee("Same Bank");
        phone.type(R.id.etJnkAccountNumber, "000999999999999");
        phone.type(R.id.etJnkPayeeNickName, "Nobody");
        phone.waitForText("There is no open account 000999999999999 at the bank.");
        phone.clickText("OK");
        assertEquals("", text(R.id.etJnkAccountNumber));

        JsonObject cashCredit = AppDriver.account("9000000002", "000250100000202");
        cashCredit.addProperty("accTypeCode", "LAA");
        cashCredit.addProperty("accType", "LOANS");
        phone.type(R.id.etJnkAccountNumber, "000250100000202");
        phone.type(R.id.etJnkPayeeNickName, "Loan");
        phone.waitForText("LOANS");
        phone.click(R.id.btnProceedAddPayee);
        phone.waitForText("A loan account cannot be added as a payee.");
        phone.pass(3000);

        phone.type(R.id.etJnkAccountNumber, "000210100000204");
        phone.type(R.id.etJnkPayeeNickName, "Sunil");
        phone.waitForText("SAVINGS");
        phone.click(R.id.btnProceedAddPayee);
        confirmWithPin("1111");
        phone.waitForText("The transaction PIN you entered is incorrect.");
        assertNull(MiddlewareServer.lastOtp(MOBILE));

        phone.click(R.id.btnProceedAddPayee);
        confirmWithPin("2468");
        String otp = otpSent();
        enterOtp(otp.equals("000000") ? "111111" : "000000");
        phone.waitForText("The OTP you entered is incorrect or has expired.");
        phone.clickText("OK");
        enterOtp(otp);
        phone.waitForText("You already have a payee called Sunil.");
        assertEquals(3, payees().size());

        phone.click(R.id.btnProceedAddPayee);
        confirmWithPin("2468");
        phone.waitForText("Enter the OTP sent to 90XXXXXX01");
        MiddlewareServer.stop();
        enterOtp("123456");
        phone.waitFor("the OTP sheet to close", () -> phone.findText("Enter the OTP sent to 90XXXXXX01") == null);
    }

    private void openAddPayee(String tab) {
        openManagePayee();
        phone.clickText(tab);
        phone.click(R.id.fab);
        phone.waitForText("Add New Payee");
    }

    /** Confirm on the sheet, then the transaction PIN on the pad the PIN field opens. */
    private void confirmWithPin(String pin) {
        phone.click(R.id.btnConfirmPayee);
        phone.click(R.id.etAddPayeePin);
        phone.keys(pin);
        phone.click(R.id.btnConfirmPayee);
    }

    /** The OTP the bank sent to the phone, once the OTP sheet shows. */
    private String otpSent() {
        phone.waitForText("Enter the OTP sent to 90XXXXXX01");
        return MiddlewareServer.lastOtp(MOBILE);
    }

    private void enterOtp(String otp) {
        phone.waitForText("Enter the OTP sent to 90XXXXXX01");
        phone.otp(otp);
    }

    private String text(int id) {
        return ((android.widget.TextView) phone.top().findViewById(id)).getText().toString();
    }

    private void openManagePayee() {
        phone.login("1357");
        phone.click(R.id.layoutFundTransfer);
        phone.next(FundTransferActivity.class);
        phone.click(R.id.btnManegePayee);
        phone.next(AllAcountsActivity.class);
        phone.waitForText("Manage Payee");
    }

    /** The rows of the tab's list (the tab's page is the pager's current one after the tap). */
    private int rowsIn(String tab) {
        phone.clickText(tab);
        androidx.viewpager.widget.ViewPager pager = phone.view(R.id.viewpager);
        View page = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        return ((RecyclerView) page.findViewById(R.id.recyclerFavPayee)).getAdapter().getItemCount();
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V rowOf(String text, Class<V> type) {
        View view = phone.waitForText(text);
        while (!type.isInstance(view)) {
            view = (View) view.getParent();
        }
        return (V) view;
    }

    /** A user's swipe from the row's end edge towards its start. */
    private void swipeOpen(View row) {
        long t = SystemClock.uptimeMillis();
        float width = row.getWidth();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width - 10, 20, 0));
        for (int i = 1; i <= 10; i++) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, width - 10 - 25 * i, 20, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, width - 260, 20, 0));
        phone.pass(300);
    }

    private static JsonArray payees() {
        return MiddlewareServer.bank().customerByMobile(MOBILE).getAsJsonArray("beneficiaries");
    }

    private static JsonObject payee(String nickName) {
        for (JsonElement b : payees()) {
            if (b.getAsJsonObject().get("beneNickName").getAsString().equals(nickName)) {
                return b.getAsJsonObject();
            }
        }
        return null;
    }
}
