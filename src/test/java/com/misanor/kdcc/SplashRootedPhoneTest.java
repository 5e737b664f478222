package com.misanor.kdcc;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import testing.AppDriver;

/**
 * The launcher on a rooted phone: run by the pom's "rooted-phone" execution, whose PATH is the
 * machine's own, where su answers.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashRootedPhoneTest {

    private AppDriver phone;

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    @Test
    public void aRootedPhoneIsToldSoAndTheAppCloses() throws Exception {
        // Even a registered phone is stopped before login.
        phone = AppDriver.start().registered("9000000001");
        Activity splash = phone.launch();

        phone.waitForText("For your security, this app cannot be used on a rooted device.");
        phone.clickText("OK");
        assertTrue(splash.isFinishing());
        // OK closes the launcher and starts no other screen.
        assertNull(Shadows.shadowOf(phone.app).getNextStartedActivity());
    }
}
