/*
 * Drives the registration SMS step from start to finish under Robolectric. Each test starts an
 * AppDriver with a given set of SIM numbers and walks the Registration helpers to Send SMS. It
 * then checks what the screen shows, what SessionManager holds and what MiddlewareServer's bank
 * has recorded. The cases cover a verified number that opens the card step, a number already
 * registered on another phone that goes to login, the terms gate, an undelivered SMS, an unknown
 * number, the choice between two SIMs, no SIM at all, and denied SMS permission. AppDriver.stop is
 * static, so tearDown ends whichever driver the test started.
 */
package app.debitcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;
import android.telephony.SmsManager;

import com.google.gson.JsonObject;
import com.misanor.kdcc.R;
import com.misanor.kdcc.SplashActivity;
import com.misanor.kdcc.WebLoadActivity;
import com.misanor.kdcc.registration.LoginActivity;

import app.util.SessionManager;
import app.util.FragmentNavigator;
import middleware.MiddlewareServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import testing.AppDriver;

/** Registration's first step: the device proves its mobile number by an SMS to the bank. */
@RunWith(RobolectricTestRunner.class)
public class SendSmsFragmentTest {

    private AppDriver phone;

    @After
    public void tearDown() {
        // @After runs even when a test fails, so every test's driver is stopped before the next
        // one starts.
        AppDriver.stop();
    }

    @Test
    public void theBankLearnsTheNumberFromTheSmsAndTheCardStepOpens() throws Exception {
        // Later asserts treat 9000000002 as a customer the bank knows who is not yet registered on
        // any phone, so verification succeeds and leads on to the card step.
        phone = AppDriver.start().sim("9000000002");
        Registration.sendSms(phone);

        // Only the fixed prefix of the sent text is asserted; the rest of the message is left
        // unchecked.
        String sms = phone.deliverSms();
        assertTrue(sms.startsWith("KDCCPROD "));
        phone.waitForText("Verification SMS sent.");
        // The verified message can only follow the bank's reading of the SMS, so time is moved on
        // until it shows instead of by a fixed amount.
        Registration.passUntil(phone, "Your mobile number 9000000002 is verified.");
        phone.waitForText("Debit Card");
        assertNotNull(phone.findText("Branch Token"));
        SessionManager session = SessionManager.getInstance();
        // FKDC holds the verified mobile number; the other two keys hold the values the bank
        // returned for that customer.
        assertEquals("9000000002", session.getValue("FKDC"));
        assertEquals("100200302", session.getValue("THMD"));
        assertEquals("SUNIL PATIL", session.getValue("VFKS"));
        // On the bank side the number and this app's device id, as FragmentNavigator derives it,
        // now have an authentication record marked SMS-verified.
        assertTrue(MiddlewareServer.bank().enrolment
                .authentication("9000000002", FragmentNavigator.getDeviceId(phone.app)).smsVerified());
        // Not registered yet: the launcher would start registration again.
        assertNull(session.getValue(SplashActivity.REGISTRATION_FLAG));
    }

    @Test
    public void aCustomerRegisteredOnAnotherPhoneGoesToLoginOnThisOne() throws Exception {
        phone = AppDriver.start().sim("9000000001");
        Registration.sendSms(phone);
        phone.deliverSms();
        // A fixed 5000 ms pass is used because this path ends on LoginActivity rather than on a
        // message to wait for.
        phone.pass(5000);

        phone.next(LoginActivity.class);
        phone.waitForText("Forgot Login PIN?");
        JsonObject mbanking = MiddlewareServer.bank().customerByMobile("9000000001").getAsJsonObject("mbanking");
        // The bank's mbanking record now carries this phone's device id, so the customer has been
        // moved to this device.
        assertEquals(FragmentNavigator.getDeviceId(phone.app), mbanking.get("deviceId").getAsString());
        assertTrue(SplashActivity.isRegistered());
    }

    @Test
    public void theTermsMustBeAcceptedFirst() throws Exception {
        phone = AppDriver.start().sim("9000000002");
        Registration.open(phone);

        phone.click(R.id.btnSendSMS);
        phone.waitForText("Please accept the terms and conditions to continue.");
        // With the terms box unticked, the default SmsManager's shadow has no last sent message,
        // so nothing left the phone.
        assertNull(Shadows.shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

        // The terms link opens WebLoadActivity on a page bundled in the app's assets, passed in
        // the WEBURL extra.
        phone.click(R.id.txtTerms);
        Intent terms = phone.started();
        assertEquals(WebLoadActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("file:///android_asset/kdcc_terms_and_condition.html", terms.getStringExtra("WEBURL"));
    }

    @Test
    public void anSmsTheNetworkDoesNotDeliverIsReportedAndCanBeSentAgain() throws Exception {
        phone = AppDriver.start().sim("9000000002");
        Registration.sendSms(phone);

        // Letting 22000 ms pass without deliverSms leaves the SMS undelivered long enough for the
        // app to report the failure.
        phone.pass(22000);
        phone.waitForText("SMS could not be delivered. Please check your network and try again.");
        // No SMS reached the bank, so it has no authentication record for this number and device.
        assertNull(MiddlewareServer.bank().enrolment.authentication("9000000002", FragmentNavigator.getDeviceId(phone.app)));
        // After OK the Send SMS button works again, and a second SMS that is delivered verifies
        // the number.
        phone.clickText("OK");
        phone.click(R.id.btnSendSMS);
        phone.deliverSms();
        Registration.passUntil(phone, "Your mobile number 9000000002 is verified.");
    }

    @Test
    public void anSmsFromANumberTheBankDoesNotKnowIsRefusedAfterThreeTries() throws Exception {
        phone = AppDriver.start().sim("9876543210");
        Registration.sendSms(phone);
        phone.deliverSms();

        // Time is moved on until the refusal shows; the session then holds no number and the Send
        // SMS screen stays open.
        Registration.passUntil(phone, "The mobile number 9876543210 is not registered with the bank.");
        assertNull(SessionManager.getInstance().getValue("FKDC"));
        assertNotNull(phone.findText("Send SMS"));
    }

    @Test
    public void withTwoSimsTheUserChoosesWhichOneSends() throws Exception {
        // The first SIM's number is unknown to the bank and the second is known, so a verified
        // 9000000002 proves the second SIM sent the SMS.
        phone = AppDriver.start().sim("9123456789", "9000000002");
        Registration.sendSms(phone);

        phone.waitForText("SIM 1");
        phone.click(R.id.linSim2);
        phone.deliverSms();
        Registration.passUntil(phone, "Your mobile number 9000000002 is verified.");
        assertEquals("9000000002", SessionManager.getInstance().getValue("FKDC"));
    }

    @Test
    public void withoutASimCardNoSmsIsSent() throws Exception {
        // With no SIM numbers at all the app shows its SIM-change message and sends nothing.
        phone = AppDriver.start().sim();
        Registration.sendSms(phone);

        phone.waitForText("SIM card change detected. Please use the SIM card of your registered mobile number.");
        assertNull(Shadows.shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    @Test
    public void deniedPermissionsSendTheUserToTheAppsSettings() throws Exception {
        phone = AppDriver.start().sim("9000000002");
        Registration.open(phone);
        // The terms box is ticked first so that only the permission answer can stop the send.
        phone.view(R.id.cbAgree).performClick();
        phone.click(R.id.btnSendSMS);
        // Denying the runtime permission request leads to the prompt that points to the app
        // settings.
        phone.answerPermissions(false);

        phone.waitForText("Please go to app settings and allow sms permissions");
        phone.clickText("Allow");
        // The 500 ms pass lets the dialog's Allow action start the settings activity before it is
        // read.
        phone.pass(500);
        Intent settings = phone.started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent opens this app's own details page through a package: URI built from
        // its package name.
        assertEquals("package:" + phone.app.getPackageName(), settings.getDataString());
    }
}
