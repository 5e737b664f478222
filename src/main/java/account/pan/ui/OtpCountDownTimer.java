/*
 * Counts down the OTP window for AccountDetailsFragment. Each tick shows the remaining time in mm
 * : ss and hides the resend link, and the finish shows the link again.
 */
package account.pan.ui;

import android.os.CountDownTimer;
import android.view.View;

import java.util.Locale;

public class OtpCountDownTimer extends CountDownTimer {
    private final AccountDetailsFragment fragment;

    public OtpCountDownTimer(AccountDetailsFragment fragment, long millisInFuture, long interval) {
        super(millisInFuture, interval);
        this.fragment=fragment;
    }

    @Override
    public void onTick(long l) {

        // For example, 95000 ms left gives minute 1 and second 35, shown as "01 : 35".
        String minute = String.format(Locale.ENGLISH, "%02d", (l / 60000) % 60);
        String second = String.format(Locale.ENGLISH, "%02d", (l / 1000) % 60);

        fragment.countDownText.setText( String.format("%s : %s", minute, second));
        fragment.countDownText.setVisibility(View.VISIBLE);
        fragment.resendText.setVisibility(View.GONE);
    }

    @Override
    public void onFinish() {
        fragment.resendText.setVisibility(View.VISIBLE);
        fragment.countDownText.setVisibility(View.GONE);
    }


}
