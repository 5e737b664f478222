/*
 * Callback for the statement fragment's error dialog. A retry opens the app settings after 500 ms,
 * and a cancel does nothing.
 */
package app.favourite.payee;

import android.os.Handler;

import app.util.DialogCallback;
import com.misanor.kdcc.utils.Constants;

public class ErrorDialogListener implements DialogCallback {
    public final StatementFragment fragment;

    public ErrorDialogListener(StatementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRetry(Constants.ErroDialogTag tag) {
        // new Handler() binds to the calling thread's Looper, so onRetry must run on a thread that
        // has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                StatementFragment.openAppSettings(fragment);
            }
        }, 500L);
    }

    @Override
    public void onCancel(Constants.ErroDialogTag tag) {
    }
}
