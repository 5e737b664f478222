/*
 * Dialog button handler that dismisses the dialog, then finishes the stored splash activity; it
 * behaves the same as FinishSplashDialogListener.
 */
package app.login.pin;

import android.content.DialogInterface;

import com.misanor.kdcc.SplashActivity;

public class FinishSplashListener implements DialogInterface.OnClickListener {

    public final SplashActivity activity;

    public FinishSplashListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
