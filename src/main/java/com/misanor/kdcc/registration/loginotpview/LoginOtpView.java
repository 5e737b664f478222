package com.misanor.kdcc.registration.loginotpview;

import android.content.Context;
import android.util.AttributeSet;

import com.misanor.kdcc.registration.customviews.PinEntryEditText;

/**
 * The login screen's 4-digit PIN field: four boxes with the digits masked (fragment_login gives it
 * maxLength 4 and inputType numberPassword), filled from the shuffled PIN pad (PinEntryController)
 * instead of the soft keyboard.
 */
public class LoginOtpView extends PinEntryEditText {

    /**
     * Only the layout constructor exists, so this view is inflated from XML and not built in code.
     */
    public LoginOtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
