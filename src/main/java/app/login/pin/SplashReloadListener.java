/*
 * Dialog button handler that dismisses the dialog first and then passes the stored splash activity
 * to the static SplashActivity.reloadSplash.
 */
package app.login.pin;

import android.content.DialogInterface;

import com.misanor.kdcc.SplashActivity;

public class SplashReloadListener implements DialogInterface.OnClickListener {

    public final SplashActivity activity;

    public SplashReloadListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        SplashActivity.reloadSplash(activity);
    }
}
