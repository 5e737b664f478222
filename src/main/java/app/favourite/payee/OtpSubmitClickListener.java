/*
 * Validates the OTP typed in the add-payee dialog and passes it to AddPayeeFragment.validateOtp
 * once it has at least four characters.
 */
package app.favourite.payee;

import android.text.TextUtils;
import android.view.View;

import com.misanor.kdcc.R;
import com.misanor.kdcc.dashboard.intentService.SessionTimeOutService;

import app.util.AppUtils;

public class OtpSubmitClickListener implements View.OnClickListener {
    public final AddPayeeFragment fragment;
    public OtpSubmitClickListener(AddPayeeFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View view) {
        // Every tap, valid or not, resets the session timeout first.
        SessionTimeOutService.resetTimer();
        // The OTP is stored in the fragment before the checks, so a rejected entry still
        // overwrites the previous value.
        this.fragment.otp = this.fragment.otpInput.getText().toString();
        if (TextUtils.isEmpty(this.fragment.otp)) {
            AppUtils.showToast(this.fragment.getActivity(), this.fragment.getResources().getString(R.string.str_empty_otp));
        } else if (this.fragment.otp.length() < 4) {
            AppUtils.showToast(this.fragment.getActivity(), this.fragment.getResources().getString(R.string.str_four_digit_otp));
        } else {
            AddPayeeFragment.validateOtp(this.fragment, this.fragment.otp);
        }
    }
}
