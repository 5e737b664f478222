/*
 * Dialog button handler that dismisses the dialog and then finishes the stored splash activity,
 * closing that screen while the process keeps running.
 */
package app.login.pin;

import android.content.DialogInterface;

import com.misanor.kdcc.SplashActivity;

public class FinishSplashDialogListener implements DialogInterface.OnClickListener {

    public final SplashActivity activity;

    public FinishSplashDialogListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
