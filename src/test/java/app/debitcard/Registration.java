package app.debitcard;

import com.misanor.kdcc.R;
import com.misanor.kdcc.dashboard.SettingsActivity;
import com.misanor.kdcc.registration.RegistrationActivity;

import testing.AppDriver;

/** The registration steps as a user takes them, for the tests of the screens behind them. */
public final class Registration {

    private Registration() {
    }

    /** From the launcher of a phone with no registration to the first registration screen. */
    static void open(AppDriver phone) {
        // RegistrationActivity is expected next, so this only works on a phone with no
        // registration.
        phone.launch();
        phone.next(RegistrationActivity.class);
    }

    /** From the launcher to the first registration screen: accepts the terms and taps Send SMS (allowing SMS and phone state). */
    public static void sendSms(AppDriver phone) {
        open(phone);
        phone.view(R.id.cbAgree).performClick();
        phone.click(R.id.btnSendSMS);
        // Grants SMS and phone state; a denial sends the user to the app's settings instead.
        phone.answerPermissions(true);
    }

    /** Lets time pass until the screen shows the text (the app polls the bank after delays). */
    static void passUntil(AppDriver phone, String text) {
        // Each check first moves time on half a second, so delayed polls get their turn; the
        // quoted text names the wait if it fails.
        phone.waitFor("\"" + text + "\"", () -> {
            phone.pass(500);
            return phone.findText(text) != null;
        });
    }

    /**
     * Sends the verification SMS from the launcher, lets the network deliver it and waits for the
     * identity screen (debit card or branch token).
     */
    static void verifyBySms(AppDriver phone) throws Exception {
        sendSms(phone);
        phone.deliverSms();
        // "Debit Card" shows on the identity screen once the bank has verified the SMS.
        passUntil(phone, "Debit Card");
    }

    /**
     * From the launcher, Asha Rao's login PIN when the bank has expired a PIN of hers: the message,
     * OK, and the settings screen the app opens for the new PIN.
     */
    public static SettingsActivity expiredLogin(AppDriver phone, String message) {
        phone.loginScreen();
        // 1357 is the login PIN of customer 9000000001; the caller registers the phone and sets
        // the expiry at the bank first.
        phone.typeLoginPin("1357");
        phone.waitForText(message);
        phone.clickText("OK");
        // Returns the settings activity so the caller can check the expiry extra in its intent.
        return phone.next(SettingsActivity.class);
    }

    /** Fills in the debit card form (number, MM, YY, ATM PIN) and taps Proceed. */
    public static void card(AppDriver phone, String number, String month, String year, String atmPin) {
        phone.type(R.id.edtDebitCard, number);
        phone.type(R.id.edtMonth, month);
        phone.type(R.id.edtYear, year);
        phone.type(R.id.edtATMPin, atmPin);
        phone.click(R.id.btnProceedRegister);
    }

    /** Types a new PIN and its confirmation on the set-login-PIN screen and taps Proceed. */
    static void loginPin(AppDriver phone, String pin, String confirm) {
        // Waits for the screen first, so the PIN fields are on screen before typing.
        phone.waitForText("New Login PIN");
        phone.type(R.id.etNewPin, pin);
        phone.type(R.id.etNewConfirmPin, confirm);
        phone.click(R.id.btnMpinProceed);
    }

    /** Types a new transaction PIN and its confirmation and taps Proceed. */
    public static void transactionPin(AppDriver phone, String pin, String confirm) {
        phone.waitForText("New Transaction PIN");
        phone.type(R.id.etNewMtPin, pin);
        phone.type(R.id.etConfirmMtPIN, confirm);
        phone.click(R.id.btnMtpinProceed);
    }
}
