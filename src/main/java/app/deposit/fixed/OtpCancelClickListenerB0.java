/*
 * Backs out of the recurring deposit OTP step by restarting the session timeout, stopping the
 * resend countdown and closing the OTP bottom sheet.
 */
package app.deposit.fixed;

import android.view.View;

import com.misanor.kdcc.dashboard.intentService.SessionTimeOutService;

public class OtpCancelClickListenerB0 implements View.OnClickListener {
    public final OpenRecurringDepositFragment fragment;

    public OtpCancelClickListenerB0(OpenRecurringDepositFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        SessionTimeOutService.resetTimer();
        // The null check covers the case where no countdown has been assigned yet.
        if (fragment.resendTimer != null)
            fragment.resendTimer.cancel();
        fragment.otpBottomSheet.dismiss();
    }


}
