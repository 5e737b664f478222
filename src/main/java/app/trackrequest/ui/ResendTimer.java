/*
 * Drives a countdown on the host fragment. Each tick shows the remaining time as minutes and
 * seconds in countDownText and hides resendText. On finish the two swap, so resendText becomes
 * visible. Duration and tick interval come from the constructor, and the caller must call start().
 */
package app.trackrequest.ui;

import android.os.CountDownTimer;
import android.view.View;

import java.util.Locale;

public class ResendTimer extends CountDownTimer {

    public final GenerateResetDebitCardPinFragment fragment;

    public ResendTimer(final GenerateResetDebitCardPinFragment fragment,
                        final long millisInFuture, final long countDownInterval) {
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
        // E.g. 125000 ms left gives 125000 / 60000 = 2 minutes and 125 % 60 = 5 seconds, shown as
        // "02 : 05"; minutes wrap after 59.
        final String sTimeMin = String.format(Locale.ENGLISH,
                "%02d", ((millisUntilFinished / 60000L) % 60));
        final String sTimeSec = String.format(Locale.ENGLISH,
                "%02d", ((millisUntilFinished / 1000L) % 60));
        fragment.countDownText.setText(String.format("%s : %s", sTimeMin, sTimeSec));
        fragment.countDownText.setVisibility(View.VISIBLE);
        fragment.resendText.setVisibility(View.GONE);
    }
}
