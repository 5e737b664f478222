package app.deposit.fixed;

import com.misanor.kdcc.R;
import com.misanor.kdcc.account.AllAcountsActivity;
import com.misanor.kdcc.deposits.DepositsActivity;

import middleware.MiddlewareServer;

import testing.AppDriver;

/**
 * The user's steps of the deposit screens, shared by the deposit tests: from the dashboard's
 * Deposits tile to the form, filling it, and the confirmation with transaction PIN and OTP.
 */
public final class DepositSteps {

    public static final String MOBILE = "9000000001";
    /** Asha Rao's savings account, as the account drop-downs show it. */
    public static final String SAVINGS = "0001XXXXXXX0101";

    private DepositSteps() {
    }

    /**
     * Logs in as Asha Rao and opens the deposit form with the button of the Deposits screen
     * ("Open FD" or "Open RD").
     */
    public static AppDriver openForm(String button) throws Exception {
        AppDriver phone = AppDriver.start().registered(MOBILE);
        // 1357 is this customer's login PIN.
        phone.login("1357");
        phone.click(R.id.layoutDeposits);
        phone.next(AllAcountsActivity.class);
        phone.clickText(button);
        phone.next(DepositsActivity.class);
        return phone;
    }

    /** Fills the form (savings account for debit and payout), Proceed, and waits for the rate. */
    public static void fill(AppDriver phone, String scheme, int tenureField, String tenure, String amount, String rate) {
        phone.choose(R.id.spn_deposit_scheme, scheme);
        phone.choose(R.id.spn_from_amount, SAVINGS);
        phone.type(tenureField, tenure);
        phone.choose(R.id.spn_payout_acc, SAVINGS);
        phone.type(R.id.et_deposit_amount, amount);
        phone.click(R.id.btn_proceed);
        // The rate shows only once the bank has answered Proceed, so waiting for it keeps the next
        // steps from running early.
        phone.waitForText(rate);
    }

    /** Proceed to the confirmation sheet, Confirm, and the transaction PIN on the pad that opens. */
    public static void confirmWithPin(AppDriver phone, String tpin) {
        // A second Proceed, now on the filled form, opens the confirmation sheet.
        phone.click(R.id.btn_proceed);
        phone.waitForText("Confirm Details");
        phone.click(R.id.btnConfirmPayee);
        phone.transactionPin(tpin);
    }

    /** Waits for the OTP sheet after a right transaction PIN and returns the OTP the bank sent. */
    public static String otpSheet(AppDriver phone) {
        // The OTP goes to the masked mobile number.
        phone.waitForText("Enter the OTP sent to 90XXXXXX01");
        // lastOtp reads the bank's most recent OTP for the number, so after a resend it returns
        // the new one.
        return MiddlewareServer.lastOtp(MOBILE);
    }
}
