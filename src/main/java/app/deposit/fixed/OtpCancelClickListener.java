/*
 * Backs out of the OTP step by restarting the session timeout, stopping the resend countdown and
 * closing the OTP bottom sheet.
 */
package app.deposit.fixed;

import android.view.View;

import com.misanor.kdcc.dashboard.intentService.SessionTimeOutService;

public class OtpCancelClickListener implements View.OnClickListener {
    public final OpenFixedDepositFragment fragment;

    public OtpCancelClickListener(OpenFixedDepositFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        SessionTimeOutService.resetTimer();
        // The null check covers the case where no countdown has been assigned yet.
        if (fragment.otpTimer != null)
            fragment.otpTimer.cancel();
        fragment.otpBottomSheet.dismiss();
    }
}
