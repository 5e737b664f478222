/*
 * Click handler that closes the OTP dialog of an AccountDetailsFragment. It first calls
 * SessionTimeOutService.resetTimer and stops the fragment's OTP timer.
 */
package account.pan.ui;

import android.view.View;

import com.misanor.kdcc.dashboard.intentService.SessionTimeOutService;

public class CancelOtpClickListener implements View.OnClickListener {

    public final AccountDetailsFragment fragment;

    public CancelOtpClickListener(AccountDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        SessionTimeOutService.resetTimer();
        // otpTimer can be null when no countdown was started, so it is cancelled only when
        // present.
        if (fragment.otpTimer != null) {
            fragment.otpTimer.cancel();
        }
        fragment.otpDialog.dismiss();
    }
}
