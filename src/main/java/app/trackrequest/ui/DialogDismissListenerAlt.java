/*
 * Closes the given dialog when the clicked view fires; only the dialog is kept, the host fragment
 * argument is unused.
 */
package app.trackrequest.ui;

import android.app.Dialog;
import android.view.View;

public class DialogDismissListenerAlt implements View.OnClickListener {

    public final Dialog dialog;

    public DialogDismissListenerAlt(final StopChequeFragment host, final Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        dialog.dismiss();
    }
}
