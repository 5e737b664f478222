package app.debitcard;

import com.misanor.kdcc.R;
import com.misanor.kdcc.registration.RegistrationActivity;

import testing.AppDriver;

/** The registration steps as a user takes them, for the tests of the screens behind them. */
final class Registration {

    private Registration() {
    }

    /**
     * From the launcher of a phone with no registration to the first registration screen: accepts
     * the terms and taps Send SMS (allowing SMS and phone state).
     */
    static void sendSms(AppDriver phone) {
        phone.launch();
        phone.next(RegistrationActivity.class);
        phone.view(R.id.cbAgree).performClick();
        phone.click(R.id.btnSendSMS);
        phone.answerPermissions(true);
    }

    /** Lets time pass until the screen shows the text (the app polls the bank after delays). */
    static void passUntil(AppDriver phone, String text) {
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
        passUntil(phone, "Debit Card");
    }

    /** Fills in the debit card form (number, MM, YY, ATM PIN) and taps Proceed. */
    static void card(AppDriver phone, String number, String month, String year, String atmPin) {
        phone.type(R.id.edtDebitCard, number);
        phone.type(R.id.edtMonth, month);
        phone.type(R.id.edtYear, year);
        phone.type(R.id.edtATMPin, atmPin);
        phone.click(R.id.btnProceedRegister);
    }

    /** Types a new PIN and its confirmation on the set-login-PIN screen and taps Proceed. */
    static void loginPin(AppDriver phone, String pin, String confirm) {
        phone.waitForText("New Login PIN");
        phone.type(R.id.etNewPin, pin);
        phone.type(R.id.etNewConfirmPin, confirm);
        phone.click(R.id.btnMpinProceed);
    }

    /** Types a new transaction PIN and its confirmation and taps Proceed. */
    static void transactionPin(AppDriver phone, String pin, String confirm) {
        phone.waitForText("New Transaction PIN");
        phone.type(R.id.etNewMtPin, pin);
        phone.type(R.id.etConfirmMtPIN, confirm);
        phone.click(R.id.btnMtpinProceed);
    }
}
