/*
 * Opens recurring deposits along the same DepositSteps path as fixed ones, with the RD scheme and
 * a monthly instalment. The first test opens a 12-month RD of 2000 a month and checks the receipt,
 * the new account's subtype and instalment, and the single debit. It then checks that back is
 * refused and that Close returns to the dashboard. The second test shows that once a new OTP is
 * sent, the first one no longer works.
 */
package app.deposit.fixed;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.misanor.kdcc.R;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;

import middleware.MiddlewareServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.AppDriver;

/** Opening a recurring deposit through the recurring screen's own classes, against the stand-in bank. */
@RunWith(RobolectricTestRunner.class)
public class OpenRecurringDepositTest {

    private static final String SCHEME = "Recurring Deposit (12 to 120 months)";

    private AppDriver phone;

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    @Test
    public void opensRecurringDepositAndReturnsToDashboard() throws Exception {
        phone = DepositSteps.openForm("Open RD");
        DepositSteps.fill(phone, SCHEME, R.id.et_month_seekbar_val, "12", "2000", "6.25% p.a.");
        // The maturity value quoted for 12 monthly instalments of 2000 at 6.25% is shown before
        // confirmation.
        phone.waitForText("₹24,823.86 CR");
        DepositSteps.confirmWithPin(phone, "2468");
        phone.otp(DepositSteps.otpSheet(phone));

        phone.waitForText("Your RD of Rs 2000.00 is opened as account 000131000000001.");
        phone.waitForText("Recurring Deposit (12 to 120 months)");
        // Looking up btn_download and btn_share checks that the receipt offers them; neither is
        // clicked.
        phone.view(R.id.btn_download);
        phone.view(R.id.btn_share);
        JsonObject deposit = AppDriver.account(DepositSteps.MOBILE, "000131000000001");
        assertEquals("Recurring Deposit", deposit.get("accSubType").getAsString());
        assertEquals(2000, deposit.get("installment").getAsDouble(), 0.001);
        // Only the first instalment of 2000 leaves the savings account, not the full 24000 of
        // twelve instalments.
        assertEquals(84250.75 - 2000, AppDriver.balance(DepositSteps.MOBILE, "000110100000101"), 0.001);

        // Back is refused with a toast, and the receipt stays on screen.
        phone.back();
        assertEquals("You can't go back from this page", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        phone.waitForText("Deposit Number");
        phone.click(R.id.btn_close);
        phone.next(DashBoardNavigationActivity.class);
    }

    @Test
    public void wrongOtpThenResend() throws Exception {
        phone = DepositSteps.openForm("Open RD");
        DepositSteps.fill(phone, SCHEME, R.id.et_month_seekbar_val, "24", "1000", "6.25% p.a.");
        DepositSteps.confirmWithPin(phone, "2468");
        String first = DepositSteps.otpSheet(phone);
        // Picks an OTP that must differ from the one sent, as in the fixed deposit test.
        phone.otp(first.equals("000000") ? "111111" : "000000");
        phone.waitForText("The OTP you entered is incorrect or has expired.");
        phone.clickText("OK");
        phone.pass(120000);
        phone.clickText("Resend OTP");
        phone.waitFor("a new OTP", () -> !first.equals(MiddlewareServer.lastOtp(DepositSteps.MOBILE)));
        // settle lets the resent-OTP sheet finish updating before the next code is typed.
        phone.settle();
        // The first OTP, which would have been right before the resend, is now refused.
        phone.otp(first);
        phone.waitForText("The OTP you entered is incorrect or has expired.");
        phone.clickText("OK");
        // The newest OTP then opens the deposit.
        phone.otp(MiddlewareServer.lastOtp(DepositSteps.MOBILE));
        phone.waitForText("Your RD of Rs 1000.00 is opened as account 000131000000001.");
    }
}
