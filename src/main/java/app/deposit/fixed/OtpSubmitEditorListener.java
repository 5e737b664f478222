/*
 * Applies the submit button's OTP checks when an editor action fires on the OTP field, for any
 * actionId, and sends values of four or more characters through sendOTPRequest.
 */
package app.deposit.fixed;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.dashboard.intentService.SessionTimeOutService;

import app.util.AppUtils;

public class OtpSubmitEditorListener implements TextView.OnEditorActionListener {
    public final OpenFixedDepositFragment fragment;

    public OtpSubmitEditorListener(OpenFixedDepositFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Restarts the session timeout before checking, so rejected input also counts as activity.
        SessionTimeOutService.resetTimer();
        String otpValue = fragment.otpInput.getText().toString();
        if (TextUtils.isEmpty(otpValue))
            AppUtils.showToast(fragment.getActivity(), fragment.getResources().getString(R.string.str_empty_otp));
        else if (otpValue.length() < 4)
            AppUtils.showToast(fragment.getActivity(), fragment.getResources().getString(R.string.str_four_digit_otp));
        else OpenFixedDepositFragment.sendOTPRequest(fragment,otpValue);
        // Returning false leaves the action unconsumed, so the field's default handling still
        // runs.
        return false;
    }
}
