/*
 * Runs when the OTP field fires an editor action: resets the session timer and stores the typed
 * text in the fragment's otp field. An empty code or one shorter than 4 characters gets a toast;
 * otherwise the code goes to AddPayeeFragment.validateOtp.
 */
package app.favourite.payee;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.dashboard.intentService.SessionTimeOutService;

import app.util.AppUtils;

public class OtpEditorListener implements TextView.OnEditorActionListener {

    public final AddPayeeFragment fragment;

    public OtpEditorListener(AddPayeeFragment addPayeeFragment) {
        fragment = addPayeeFragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        SessionTimeOutService.resetTimer();
        fragment.otp = fragment.otpInput.getText().toString();
        if (TextUtils.isEmpty(fragment.otp)) {
            AppUtils.showToast(fragment.getActivity(), fragment.getResources().getString(R.string.str_empty_otp));
        } else if (fragment.otp.length() < 4) {
            AppUtils.showToast(fragment.getActivity(), fragment.getResources().getString(R.string.str_four_digit_otp));
        } else {
            AddPayeeFragment.validateOtp(fragment, fragment.otp);
        }
        // Returning false leaves the action unconsumed, so the keyboard's default handling for it
        // still runs.
        return false;
    }
}
