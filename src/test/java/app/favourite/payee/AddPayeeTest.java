package app.favourite.payee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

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

import testing.AppDriver;

/**
 * Adding a payee from Manage Payee's add button (the tab on show picks the kind): the form, the
 * confirmation sheet, the transaction PIN, the OTP (with resend) and the result screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AddPayeeTest {

    private static final String MOBILE = "9000000001";

    private AppDriver phone;

    @Before
    public void setUp() throws Exception {
        phone = AppDriver.start().registered(MOBILE);
    }

    @After
    public void tearDown() {
        phone.stop();
    }

    /**
     * Job 5, own bank: the holder's name and account type are looked up when the account field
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

    /** Job 5, other bank: an unknown IFSC is cleared, a known one kept; the account type is the one picked. */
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

    /** Job 5, MMID: a 7-digit MMID and the payee's mobile number. */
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

        MiddlewareServer.bank().customerByMobile("9000000002").getAsJsonArray("accounts").get(1).getAsJsonObject()
                .addProperty("accTypeCode", "LAA");
        MiddlewareServer.bank().customerByMobile("9000000002").getAsJsonArray("accounts").get(1).getAsJsonObject()
                .addProperty("accType", "LOANS");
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
        phone.login("1357");
        phone.click(R.id.layoutFundTransfer);
        phone.next(FundTransferActivity.class);
        phone.click(R.id.btnManegePayee);
        phone.next(AllAcountsActivity.class);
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
        phone.type(R.id.etAddPayeeOtp, otp);
        phone.click(R.id.btnConfirmPayee);
    }

    private String text(int id) {
        return ((android.widget.TextView) phone.top().findViewById(id)).getText().toString();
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
        throw new AssertionError("no payee " + nickName + " in " + payees());
    }
}
