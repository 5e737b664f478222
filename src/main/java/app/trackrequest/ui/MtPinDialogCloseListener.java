/*
 * Handles the close icon of the cheque status PIN dialog. It dismisses the dialog without sending
 * anything, and the fragment argument is not stored.
 */
package app.trackrequest.ui;

import android.app.Dialog;
import android.view.View;

public class MtPinDialogCloseListener implements View.OnClickListener {
    public final Dialog dialog;

    public MtPinDialogCloseListener(ChequeStatusFragment chequeStatusFragment, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
