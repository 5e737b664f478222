/*
 * Click listener that dismisses the dialog given at construction. The activity argument is
 * accepted but not stored.
 */
package app.dashboard.listeners;

import android.app.Dialog;
import android.view.View;

import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;

public class DialogDismissListener implements View.OnClickListener {
    private final Dialog dialog;

    public DialogDismissListener(DashBoardNavigationActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
