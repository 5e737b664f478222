/*
 * Keyboard-action handler for an AccountDetailsFragment's OTP field. It calls resetTimer and
 * copies the text into fragment.pendingText. The text goes to requestOtpValidation only when it
 * has at least four characters.
 */
package account.pan.ui;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.dashboard.intentService.SessionTimeOutService;

import app.util.AppUtils;

public class OtpEditorActionListener implements TextView.OnEditorActionListener {

    public final AccountDetailsFragment fragment;

    public OtpEditorActionListener(AccountDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        SessionTimeOutService.resetTimer();
        fragment.pendingText = fragment.otpInput.getText().toString();
        // Empty and under-four-character OTPs show separate toasts; for example "123" is rejected
        // and "1234" is passed on for validation.
        if (TextUtils.isEmpty(fragment.pendingText)) {
            AppUtils.showToast(fragment.getActivity(), fragment.getResources().getString(R.string.str_empty_otp));
        } else if (fragment.pendingText.length() < 4) {
            AppUtils.showToast(fragment.getActivity(), fragment.getResources().getString(R.string.str_four_digit_otp));
        } else {
            AccountDetailsFragment.requestOtpValidation(fragment, fragment.pendingText);
        }
        // false is returned on every branch, so the editor action is never consumed.
        return false;
    }
}
