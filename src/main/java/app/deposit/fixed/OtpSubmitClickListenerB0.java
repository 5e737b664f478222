/*
 * Checks the OTP field when submit is tapped, and passes a value of at least four characters to
 * the recurring deposit fragment's validateOtp.
 */
package app.deposit.fixed;

import android.text.TextUtils;
import android.view.View;

import com.misanor.kdcc.R;
import com.misanor.kdcc.dashboard.intentService.SessionTimeOutService;

import app.util.AppUtils;

public class OtpSubmitClickListenerB0 implements View.OnClickListener {
    public final OpenRecurringDepositFragment fragment;

    public OtpSubmitClickListenerB0(OpenRecurringDepositFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The session timeout restarts on every tap, even when the input is then rejected with the
        // empty toast or the 1-to-3-character toast.
        SessionTimeOutService.resetTimer();
        String otpValue = fragment.otpInput.getText().toString();
        if (TextUtils.isEmpty(otpValue))
            AppUtils.showToast(fragment.getActivity(), fragment.getResources().getString(R.string.str_empty_otp));
        else if (otpValue.length() < 4)
            AppUtils.showToast(fragment.getActivity(), fragment.getResources().getString(R.string.str_four_digit_otp));
        else  OpenRecurringDepositFragment.validateOtp(fragment,otpValue);
    }


}
