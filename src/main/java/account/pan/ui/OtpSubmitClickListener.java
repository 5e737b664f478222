/*
 * Submit-button handler for the OTP dialog with the same checks as OtpEditorActionListener.
 * pendingText is written on the fragment before validation, so it holds the last entered text even
 * when that text is rejected.
 */
package account.pan.ui;

import android.text.TextUtils;
import android.view.View;

import com.misanor.kdcc.R;
import com.misanor.kdcc.dashboard.intentService.SessionTimeOutService;

import app.util.AppUtils;

public class OtpSubmitClickListener implements View.OnClickListener {

    public final AccountDetailsFragment fragment;

    public OtpSubmitClickListener(AccountDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        SessionTimeOutService.resetTimer();
        fragment.pendingText = fragment.otpInput.getText().toString();
        if (TextUtils.isEmpty(fragment.pendingText)) {
            AppUtils.showToast(fragment.getActivity(), fragment.getResources().getString(R.string.str_empty_otp));
        } else if (fragment.pendingText.length() < 4) {
            AppUtils.showToast(fragment.getActivity(), fragment.getResources().getString(R.string.str_four_digit_otp));
        } else {
            // Only input of four or more characters reaches requestOtpValidation.
            AccountDetailsFragment.requestOtpValidation(fragment, fragment.pendingText);
        }
    }
}
