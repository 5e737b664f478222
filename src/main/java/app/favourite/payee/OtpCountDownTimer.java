/*
 * Drives the OTP resend countdown on AddPayeeFragment. Each tick shows the remaining time and
 * hides the resend control, and finishing swaps them back.
 */
package app.favourite.payee;

import android.os.CountDownTimer;
import android.view.View;

import java.util.Locale;

public class OtpCountDownTimer extends CountDownTimer {
    public final AddPayeeFragment fragment;
    public OtpCountDownTimer(AddPayeeFragment fragment, long duration, long interval) {
        super(duration, interval);
        this.fragment = fragment;
    }
    @Override
    public void onFinish() {
        this.fragment.resendOtpView.setVisibility(View.VISIBLE);
        this.fragment.otpCountDownView.setVisibility(View.GONE);
    }
    @Override
    public void onTick(long millisUntilFinished) {
        // For 95,000 ms left, minutes are 95000 / 60000 = 1, giving "01", and seconds are 95000 /
        // 1000 % 60 = 35. The view then shows "01 : 35".
        String minutes = String.format(Locale.ENGLISH, "%02d", millisUntilFinished / 60000L % 60L);
        String seconds = String.format(Locale.ENGLISH, "%02d", millisUntilFinished / 1000L % 60L);

        this.fragment.otpCountDownView.setText(String.format("%s : %s", minutes, seconds));
        this.fragment.otpCountDownView.setVisibility(View.VISIBLE);
        this.fragment.resendOtpView.setVisibility(View.GONE);
    }
}
