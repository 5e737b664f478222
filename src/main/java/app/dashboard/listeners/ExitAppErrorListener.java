/*
 * Dialog callback whose retry action ends the app. It finishes every activity in this task
 * affinity, finishes this activity, then stops the process with System.exit(0). Cancel does
 * nothing.
 */
package app.dashboard.listeners;

import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.utils.Constants;

import app.util.DialogCallback;

public class ExitAppErrorListener implements DialogCallback {
    private final DashBoardNavigationActivity activity;

    public ExitAppErrorListener(DashBoardNavigationActivity dashBoardNavigationActivity) {
        this.activity = dashBoardNavigationActivity;
    }

    @Override
    public void onRetry(Constants.ErroDialogTag tag) {
        activity.finishAffinity();
        activity.finish();
        System.exit(0);
    }

    @Override
    public void onCancel(Constants.ErroDialogTag tag) {

    }
}
