/*
 * Launches the app's splash screen under Robolectric and follows each outcome of its start-up
 * checks. Each test sets up one condition first: a new or registered phone, no active network, a
 * raised minimum version on the bank, a stopped server, or an installed mirroring app. It then
 * launches the splash, answers any dialog, and checks which activity starts next or that none
 * does. The driver is stopped after every test.
 */
package com.misanor.kdcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.misanor.kdcc.registration.RegistrationActivity;

import app.util.SessionManager;
import middleware.MiddlewareServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import testing.AppDriver;

/** The launcher: its checks, the version check and the way to login or registration. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private AppDriver phone;

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    @Test
    public void newPhoneStartsRegistrationAndKeepsTheBanksSmsNumbers() throws Exception {
        phone = AppDriver.start();
        Activity splash = phone.launch();

        RegistrationActivity registration = phone.next(RegistrationActivity.class);
        // Registration learns that it was opened from the splash through the "parent_activity"
        // extra.
        assertEquals(SplashActivity.SPLASH_FLOW, registration.getIntent().getStringExtra("parent_activity"));
        phone.waitForText("Verify your mobile number");
        assertTrue(splash.isFinishing());
        // The splash stores the bank's primary and secondary SMS numbers in the session under
        // "pri" and "sec".
        assertEquals("+910000000101", SessionManager.getInstance().getValue("pri"));
        assertEquals("+910000000102", SessionManager.getInstance().getValue("sec"));
    }

    @Test
    public void registeredPhoneOpensLogin() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        phone.loginScreen();
        phone.waitForText("Forgot Login PIN?");
    }

    @Test
    public void withoutNetworkCancelClosesTheAppAndRetryGoesOnOnceConnected() throws Exception {
        phone = AppDriver.start();
        // The current network is kept so it can be restored later for the Retry step.
        ConnectivityManager connectivity = phone.app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network is how this test makes the phone appear offline.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity splash = phone.launch();
        phone.clickText("Cancel");
        assertTrue(splash.isFinishing());
        // Cancel only finishes the splash and starts no other activity.
        assertNull(Shadows.shadowOf(phone.app).getNextStartedActivity());

        splash = phone.launch();
        phone.waitForText("No internet connection. Please check your network and try again.");
        assertNotNull(phone.findText("Cancel"));
        // Connectivity comes back before Retry, so the retry goes on to registration.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(network);
        phone.clickText("Retry");
        phone.next(RegistrationActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aVersionTheBankNoLongerServesStopsTheApp() throws Exception {
        phone = AppDriver.start();
        // Raising the bank's minimum version to 1.4.0 puts the app's 1.3.6 below it.
        MiddlewareServer.bank().data.getAsJsonObject("app").addProperty("minimumVersion", "1.4.0");
        Activity splash = phone.launch();

        // The message names 1.3.6 in both places; the test expects this exact text.
        phone.waitForText("Version 1.3.6 is no longer supported. Please install version 1.3.6.");
        phone.clickText("OK");
        assertTrue(splash.isFinishing());
        assertNull(Shadows.shadowOf(phone.app).getNextStartedActivity());
    }

    @Test
    public void anUnreachableServerOffersRetryAndExit() throws Exception {
        phone = AppDriver.start();
        // With the test server stopped, the version check cannot reach the bank.
        MiddlewareServer.stop();
        phone.launch();
        phone.waitForText("Unable to process your request. Please try again later.");

        phone.clickText("Retry");
        phone.waitForText("Unable to process your request. Please try again later.");
        // Exit ends the process with status 0, which exitOf captures instead of letting the test
        // JVM stop.
        assertEquals(0, phone.exitOf(() -> phone.clickText("Exit")));
        assertNull(Shadows.shadowOf(phone.app).getNextStartedActivity());
    }

    @Test
    public void aScreenMirroringAppBlocksTheStart() throws Exception {
        phone = AppDriver.start();
        // Installing a package with this name through the shadow package manager is enough for the
        // splash to detect it and stop the start.
        android.content.pm.PackageInfo mirroring = new android.content.pm.PackageInfo();
        mirroring.packageName = "com.anydesk.anydeskandroid";
        Shadows.shadowOf(phone.app.getPackageManager()).installPackage(mirroring);
        phone.launch();

        phone.waitForText("Screen mirroring apps (com.anydesk.anydeskandroid) detected.Please uninstall and proceed further.");
        assertNull(Shadows.shadowOf(phone.app).getNextStartedActivity());
    }
}
