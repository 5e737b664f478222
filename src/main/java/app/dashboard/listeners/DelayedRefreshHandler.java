/*
 * Dialog callback whose retry action posts a task that opens the app settings screen through the
 * activity 500 ms later. Cancel does nothing.
 */
package app.dashboard.listeners;

import android.os.Handler;

import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.utils.Constants;

import app.util.DialogCallback;

public class DelayedRefreshHandler implements DialogCallback {
    private final DashBoardNavigationActivity activity;

    public DelayedRefreshHandler(DashBoardNavigationActivity dashBoardNavigationActivity) {
        this.activity = dashBoardNavigationActivity;
    }

    @Override
    public void onRetry(Constants.ErroDialogTag tag) {
        // The no-argument Handler binds to the calling thread's Looper, so onRetry must run on a
        // thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DashBoardNavigationActivity.openAppSettings(activity);
            }
        }, 500);
    }

    @Override
    public void onCancel(Constants.ErroDialogTag tag) {

    }
}
