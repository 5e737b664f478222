/*
 * Click listener that dismisses the dialog it was given; it serves the close button of the
 * de-registration PIN dialog.
 */
package app.pin.ui;

import android.app.Dialog;
import android.view.View;

public class DismissDialogListener implements View.OnClickListener {

    public final Dialog dialog;

    public DismissDialogListener(DeregisterFragment deregisterFragment, Dialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
