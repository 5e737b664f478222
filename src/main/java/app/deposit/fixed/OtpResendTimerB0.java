/*
 * Runs the OTP resend countdown for the recurring deposit fragment. Each tick shows the remaining
 * time and hides the resend text, and finishing shows the resend text and hides the countdown.
 */
package app.deposit.fixed;

import android.os.CountDownTimer;
import android.view.View;

import java.util.Locale;

public class OtpResendTimerB0 extends CountDownTimer {
    public final OpenRecurringDepositFragment fragment;

    public OtpResendTimerB0(OpenRecurringDepositFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
        fragment.resendText.setVisibility(View.VISIBLE);
        fragment.countDownText.setVisibility(View.GONE);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // For example, 125000 ms left gives 125000/60000 = 2 and 125000/1000 % 60 = 5, shown as
        // "02 : 05". The % 60 on minutes wraps any time of an hour or more.
        String mintuesStr =
                String.format(Locale.ENGLISH, "%02d", (millisUntilFinished / 60000) % 60);
        String secondStr =
                String.format(Locale.ENGLISH, "%02d", (millisUntilFinished / 1000) % 60);
        fragment.countDownText.setText(String.format("%s : %s", mintuesStr, secondStr));
        fragment.countDownText.setVisibility(View.VISIBLE);
        fragment.resendText.setVisibility(View.GONE);
    }
}
