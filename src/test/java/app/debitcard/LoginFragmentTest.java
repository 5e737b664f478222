/*
 * Covers login on a registered phone: the PIN on the pad, the countdown of wrong PINs to a block,
 * and the phone-state permission rationale. It also covers fingerprint login under the bank's on
 * and off settings, and the banner carousel. The tests read and change the customer's mbanking
 * record through the mbanking helper. fingerprintPhone sets the session flag, the bank record, a
 * sensor with one enrolled finger, a secure keyguard and the permissions before the login screen
 * opens, so the screen sees all of them when it starts.
 */
package app.debitcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.KeyguardManager;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.misanor.kdcc.R;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;

import app.util.SessionManager;
import app.util.FragmentNavigator;
import middleware.MiddlewareServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import testing.AppDriver;

/** The login screen of a registered phone: PIN on the shuffled pad, fingerprint, banners. */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    private AppDriver phone;

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    /**
     * The record is looked up again on each call; tests read it to check what the bank stored and
     * add properties to it to change the bank's answers.
     */
    private JsonObject mbanking() {
        return MiddlewareServer.bank().customerByMobile("9000000001").getAsJsonObject("mbanking");
    }

    @Test
    public void theLoginPinOpensTheDashboard() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        phone.loginScreen();

        assertTrue(phone.typeLoginPin("1357"));
        phone.next(DashBoardNavigationActivity.class);
        phone.waitForText("ASHA RAO");
        // Login must fill in lastLogin, and the session must hold the same value under QRWT.
        assertFalse(mbanking().get("lastLogin").getAsString().isEmpty());
        assertEquals(mbanking().get("lastLogin").getAsString(), SessionManager.getInstance().getValue("QRWT"));
    }

    @Test
    public void wrongPinsCountDownUntilTheLoginPinIsBlocked() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        phone.loginScreen();

        // Three PINs other than 1357 count down from 2 to 1 attempts and then to the block, whose
        // message names the limit of 3.
        phone.typeLoginPin("2468");
        phone.waitForText("Incorrect login PIN. 2 attempt(s) left.");
        phone.clickText("OK");
        phone.typeLoginPin("2469");
        phone.waitForText("Incorrect login PIN. 1 attempt(s) left.");
        phone.clickText("OK");
        phone.typeLoginPin("2470");
        phone.waitForText("Your login PIN is blocked after 3 wrong attempts. Use Forgot PIN to set a new one.");
        phone.clickText("OK");
        // Once blocked, even the right PIN gets the block message, and failedLogins stays at 3.
        phone.typeLoginPin("1357");
        phone.waitForText("Your login PIN is blocked after 3 wrong attempts. Use Forgot PIN to set a new one.");
        assertEquals(3, mbanking().get("failedLogins").getAsInt());
    }

    @Test
    public void withoutThePhoneStatePermissionItExplainsAndAsksAgain() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        phone.loginScreen();

        phone.click(R.id.et_login_view);
        phone.keys("1357");
        // The first request is denied; setting the rationale flag makes the next attempt explain
        // itself before asking again.
        phone.answerPermissions(false);
        Shadows.shadowOf(phone.app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.READ_PHONE_STATE, true);
        phone.click(R.id.et_login_view);
        // Four backspaces clear the four digits typed before, so the next four keys form the whole
        // PIN.
        for (int i = 0; i < 4; i++) {
            phone.clickText("⌫");
        }
        phone.keys("1357");
        phone.waitForText("The app needs access to your phone state to verify this device when you log in.");
        phone.clickText("Allow");
        phone.answerPermissions(true);
        phone.next(DashBoardNavigationActivity.class);
    }

    /** Fingerprint login on, as the dashboard's switch leaves it, on a phone with an enrolled finger. */
    private ShadowFingerprintManager fingerprintPhone(boolean enabledAtTheBank) throws Exception {
        phone = AppDriver.start().registered("9000000001");
        // This is set before loginScreen, so the screen finds fingerprint login on when it starts.
        SessionManager.getInstance().putString("IFE", "Yes");
        if (enabledAtTheBank) {
            // With the bank's switch on, the record must also name this phone's device id.
            mbanking().addProperty("biometric", "Y");
            mbanking().addProperty("biometricDevice", FragmentNavigator.getDeviceId(phone.app));
        }
        ShadowFingerprintManager sensor = Shadow.extract(phone.app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        Shadows.shadowOf(phone.app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        Shadows.shadowOf(phone.app).grantPermissions(Manifest.permission.USE_FINGERPRINT, Manifest.permission.READ_PHONE_STATE);
        phone.loginScreen();
        return sensor;
    }

    @Test
    public void aFingerprintLogsInWhenTheBankHasItOn() throws Exception {
        ShadowFingerprintManager sensor = fingerprintPhone(true);
        phone.waitForText("Touch the fingerprint sensor to log in");

        sensor.authenticationFails();
        // One failure is counted as 1 of 5 and the sensor keeps listening, so a later success
        // still logs in.
        phone.waitForText("Fingerprint Authentication Failed 1 of 5");
        sensor.authenticationSucceeds();
        phone.next(DashBoardNavigationActivity.class);
        phone.waitForText("ASHA RAO");
    }

    @Test
    public void aPinLoginAfterARefusedFingerprintOpensTheSession() throws Exception {
        ShadowFingerprintManager sensor = fingerprintPhone(true);
        phone.waitForText("Touch the fingerprint sensor to log in");
        // The banners' reply asks for the fingerprint token; the bank turns fingerprint off only
        // once the phone holds it.
        ViewPager banners = phone.top().findViewById(R.id.login_view_pager);
        // The banner adapter being set while no progress dialog shows marks that the banners'
        // reply, and with it the token, has arrived.
        phone.waitFor("the fingerprint token", () -> banners.getAdapter() != null
                && !(phone.dialog() instanceof android.app.ProgressDialog));
        // Turning the switch off at the bank after the token is held means the sensor succeeds
        // locally but the login that follows is refused.
        mbanking().addProperty("biometric", "N");

        sensor.authenticationSucceeds();
        phone.waitForText("Fingerprint login could not be confirmed. Please log in with your PIN.");
        phone.clickText("OK");
        phone.typeLoginPin("1357");
        phone.next(DashBoardNavigationActivity.class);
        phone.waitForText("0001 1010 0000101");
    }

    @Test
    public void noFingerprintWhenTheBankHasItOffForThisPhone() throws Exception {
        fingerprintPhone(false);

        phone.waitFor("the bank's answer", () -> phone.top().findViewById(R.id.imgFingerPrint).getVisibility() == View.GONE
                && phone.findText("Forgot Login PIN?") != null);
        // One more second of app time runs so that a late change to the fingerprint message would
        // be caught by the check below.
        phone.pass(1000);
        assertEquals(View.GONE, phone.top().findViewById(R.id.txtFingerPrintMsg).getVisibility());
    }

    @Test
    public void theBannersTheBankListsTurnInTheCarousel() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        phone.loginScreen();

        ViewPager banners = phone.top().findViewById(R.id.login_view_pager);
        phone.waitFor("the banners", () -> banners.getAdapter() != null);
        // The carousel holds one page per banner that the bank lists.
        assertEquals(MiddlewareServer.bank().list("banners").size(), banners.getAdapter().getCount());
        int first = banners.getCurrentItem();
        // After 2.5 seconds of app time the carousel must have moved off the page it started on.
        phone.pass(2500);
        assertNotEquals(first, banners.getCurrentItem());
    }
}
