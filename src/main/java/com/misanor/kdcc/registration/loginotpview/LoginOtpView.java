package com.misanor.kdcc.registration.loginotpview;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;

import com.misanor.kdcc.registration.customviews.PinEntryEditText;

/**
 * The login screen's 4-digit PIN field: four boxes with the digits masked, filled from the
 * shuffled PIN pad (PinEntryController) instead of the soft keyboard.
 */
public class LoginOtpView extends PinEntryEditText {

    public LoginOtpView(Context context) {
        super(context);
        init();
    }

    public LoginOtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginOtpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setMaxLength(4);
        setTransformationMethod(PasswordTransformationMethod.getInstance());
        setCursorVisible(false);
    }
}
