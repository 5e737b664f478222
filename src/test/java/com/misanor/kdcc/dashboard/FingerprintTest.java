/*
 * Robolectric tests of turning fingerprint login on and off. Each test logs in on a phone given
 * fingerprint hardware, one enrolled finger, a secure keyguard and the USE_FINGERPRINT permission;
 * the dashboard then offers fingerprint login after login. The kept ShadowFingerprintManager lets
 * a test make scans succeed or fail. Each outcome is checked in three places: the drawer's
 * fingerprintSwitch, the bank's mbanking biometric flag and the SessionManager value IFE.
 */
package com.misanor.kdcc.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.KeyguardManager;
import android.hardware.fingerprint.FingerprintManager;

import com.google.gson.JsonObject;
import com.misanor.kdcc.R;

import app.util.SessionManager;

import middleware.MiddlewareServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import testing.AppDriver;

/** Fingerprint login switched on (a scan, then EnableDisableBiometric) and off from the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintTest {

    private AppDriver phone;
    /**
     * Set by loginOnAFingerprintPhone and null until then; the tests trigger scan results through
     * it.
     */
    private ShadowFingerprintManager sensor;

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    /** A phone with a fingerprint sensor, one enrolled finger and a secure lock screen. */
    private DashBoardNavigationActivity loginOnAFingerprintPhone() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        // Shadow.extract reaches the shadow of the system FingerprintManager, so the settings
        // below apply to the service the app gets.
        sensor = Shadow.extract(phone.app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        Shadows.shadowOf(phone.app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        Shadows.shadowOf(phone.app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        // The phone is set up before login, so the dashboard finds the sensor when it opens.
        return phone.login("1357");
    }

    private JsonObject mbanking() {
        // Read again on each call, so assertions see the bank's current values.
        return MiddlewareServer.bank().customerByMobile("9000000001").getAsJsonObject("mbanking");
    }

    @Test
    public void aScanOnTheFirstDashboardTurnsFingerprintLoginOnAndTheSwitchTurnsItOff() throws Exception {
        DashBoardNavigationActivity dashboard = loginOnAFingerprintPhone();
        // Waits for the offer shown after login, then answers it with its Yes button.
        phone.waitForText("Yes");
        phone.click(R.id.btnFpYes);
        phone.waitForText("Place your finger on the fingerprint sensor");
        // The successful scan is what sends EnableDisableBiometric; the bank's flag below only
        // changes after it.
        sensor.authenticationSucceeds();
        phone.waitForText("Fingerprint login is enabled.");
        assertEquals("Y", mbanking().get("biometric").getAsString());
        assertEquals("Yes", SessionManager.getInstance().getValue("IFE"));
        phone.clickText("OK");
        assertTrue(dashboard.fingerprintSwitch.isChecked());

        // Turning it off asks first; No leaves it on.
        Drawer.open(phone, dashboard);
        // The switch is tapped with the drawer open, as a user reaches it.
        phone.tap(dashboard.fingerprintSwitch);
        phone.waitForText("Do you want to disable fingerprint login for the mobile app?");
        phone.clickText("No");
        // No leaves both the switch and the bank's flag on.
        assertTrue(dashboard.fingerprintSwitch.isChecked());
        assertEquals("Y", mbanking().get("biometric").getAsString());

        phone.tap(dashboard.fingerprintSwitch);
        phone.clickText("Yes");
        phone.waitForText("Fingerprint login is disabled.");
        assertFalse(dashboard.fingerprintSwitch.isChecked());
        assertEquals("N", mbanking().get("biometric").getAsString());
        // Turning it off also writes No under IFE.
        assertEquals("No", SessionManager.getInstance().getValue("IFE"));
    }

    @Test
    public void declinedOrFailedScansLeaveItOff() throws Exception {
        DashBoardNavigationActivity dashboard = loginOnAFingerprintPhone();
        phone.waitForText("Yes");
        phone.click(R.id.btnFpNo);
        // Declining the offer is observed through IFE becoming No.
        phone.waitFor("the switch shown off", () -> "No".equals(SessionManager.getInstance().getValue("IFE")));
        assertFalse(dashboard.fingerprintSwitch.isChecked());

        // From the drawer's switch: five failed scans end the attempt.
        Drawer.open(phone, dashboard);
        phone.tap(dashboard.fingerprintSwitch);
        phone.click(R.id.btnFpYes);
        // Five failed scans in a row, with idle after each so the app handles every failure before
        // the next one.
        for (int i = 0; i < 5; i++) {
            sensor.authenticationFails();
            phone.idle();
        }
        phone.waitForText("Fingerprint authentication failed too many times. Please try again later.");
        phone.clickText("OK");
        assertFalse(dashboard.fingerprintSwitch.isChecked());
        // After the failed attempt the bank's flag stays N.
        assertEquals("N", mbanking().get("biometric").getAsString());
    }
}
