/*
 * Runs a countdown on the host fragment. Each tick writes the remaining minutes and seconds into
 * tvOTPCountDown, shows it and hides tvOTPResend. onFinish reverses that, revealing tvOTPResend.
 * Duration and interval are passed to the constructor, and start() must be called to begin.
 */
package app.trackrequest.ui;

import android.os.CountDownTimer;
import android.view.View;

import java.util.Locale;

public class ResendTimerAlt extends CountDownTimer {

    public final HotlistDebitCardFragment fragment;

    public ResendTimerAlt(final HotlistDebitCardFragment fragment,
                          final long millisInFuture, final long countDownInterval) {
        super(millisInFuture, countDownInterval);

        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
        fragment.tvOTPResend.setVisibility(View.VISIBLE);
        fragment.tvOTPCountDown.setVisibility(View.GONE);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Seconds are truncated, so 59999 ms left shows "00 : 59", and a last tick under one
        // second shows "00 : 00".
        final String sTimeMin = String.format(Locale.ENGLISH,
                "%02d", ((millisUntilFinished / 60000L) % 60));
        final String sTimeSec = String.format(Locale.ENGLISH,
                "%02d", ((millisUntilFinished / 1000L) % 60));
        fragment.tvOTPCountDown.setText(String.format("%s : %s", sTimeMin, sTimeSec));
        fragment.tvOTPCountDown.setVisibility(View.VISIBLE);
        fragment.tvOTPResend.setVisibility(View.GONE);
    }
}
