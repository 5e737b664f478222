/*
 * Dialog callback whose retry opens this app's system settings page for the given fragment after
 * 500 ms. Its cancel does nothing.
 */
package app.trackrequest.ui;

import android.os.Handler;

import com.misanor.kdcc.utils.Constants;

import app.util.DialogCallback;

public class AppSettingsCallback implements DialogCallback {
    public final InterestCertificateFragment fragment;

    public AppSettingsCallback(InterestCertificateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRetry(Constants.ErroDialogTag tag) {
        // Handler() binds to the current thread's looper, so onRetry must run on a looper thread
        // such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InterestCertificateFragment.openAppSettings(fragment);
            }
        }, 500L);
    }

    @Override
    public void onCancel(Constants.ErroDialogTag tag) {
    }
}
