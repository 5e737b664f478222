/*
 * Backs out of the add-payee OTP step: it restarts the session timeout timer, stops the resend
 * countdown and dismisses the OTP dialog.
 */
package app.favourite.payee;

import android.view.View;

import com.misanor.kdcc.dashboard.intentService.SessionTimeOutService;

public class CancelOtpClickListener implements View.OnClickListener {
    public final AddPayeeFragment fragment;
    public CancelOtpClickListener(AddPayeeFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View view) {
        SessionTimeOutService.resetTimer();
        // The null check lets cancel work even when no countdown was ever started.
        if (this.fragment.resendCountDownTimer != null) {
            this.fragment.resendCountDownTimer.cancel();
        }
        this.fragment.otpDialog.dismiss();
    }
}
