/*
 * Dialog button handler that ends the whole process with exit status 0; the activity passed in is
 * never stored.
 */
package app.login.pin;

import android.content.DialogInterface;

import com.misanor.kdcc.SplashActivity;

public class CloseAppListener implements DialogInterface.OnClickListener {

    public CloseAppListener(SplashActivity activity) { }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        System.exit(0);
    }
}
