package com.misanor.kdcc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.misanor.kdcc.R;
import com.misanor.kdcc.registration.RegistrationActivity;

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
        if (phone != null) {
            phone.stop();
        }
    }

    /** From the launcher: the verification SMS goes out from the phone's one SIM. */
    private void sendVerificationSms() {
        phone.launch();
        phone.next(RegistrationActivity.class);
        phone.view(R.id.cbAgree).performClick();
        phone.click(R.id.btnSendSMS);
        phone.answerPermissions(true);
    }

    @Test
    public void anotherSimCardInPlaceOfTheVerifiedOneIsNoticed() throws Exception {
        phone = AppDriver.start().sim("9000000002");
        sendVerificationSms();
        assertEquals("true", SessionManager.getInstance().getValue("SICK"));

        phone.sim("9000000002");
        assertEquals("SIM card change detected. Please use the SIM card of your registered mobile number.",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSameSimAgainIsNotASimChange() throws Exception {
        phone = AppDriver.start().sim("9000000002");
        sendVerificationSms();

        phone.app.sendBroadcast(new android.content.Intent("android.intent.action.SIM_STATE_CHANGED"));
        phone.idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
