/*
 * Tests the app's watch on the SIM card it was verified with. It sends the broadcast that follows
 * an unchanged card and then inserts a new card with the same number.
 */
package com.misanor.kdcc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.debitcard.Registration;
import app.util.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testing.AppDriver;

/** The SIM the device was verified with is watched: another card in its place is noticed. */
@RunWith(RobolectricTestRunner.class)
public class SimChangeTest {

    private AppDriver phone;

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    @Test
    public void anotherSimCardInPlaceOfTheVerifiedOneIsNoticedButNotTheSameOneAgain() throws Exception {
        // One card with this number, given subscription id 1.
        phone = AppDriver.start().sim("9000000002");
        Registration.sendSms(phone);
        // After the verification SMS, the session value under SICK reads "true".
        assertEquals("true", SessionManager.getInstance().getValue("SICK"));

        // The same card again: a bare state broadcast brings no toast.
        phone.app.sendBroadcast(new android.content.Intent("android.intent.action.SIM_STATE_CHANGED"));
        phone.idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        // A card with the same number gets the next subscription id, 2, so it counts as another
        // card.
        phone.sim("9000000002");
        assertEquals("SIM card change detected. Please use the SIM card of your registered mobile number.",
                ShadowToast.getTextOfLatestToast());
    }
}
