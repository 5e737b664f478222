/*
 * Click listener that dismisses the dialog passed to its constructor whenever the view it is set
 * on is clicked.
 */
package app.trackrequest.ui;

import android.app.Dialog;
import android.view.View;

public class DismissDialogListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissDialogListener(NomineeUpdationFragment owner, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
