/*
 * Dismisses the given dialog on click; the PayeeDetailsFragment argument is accepted but not
 * stored.
 */
package app.favourite.payee;

import android.app.Dialog;
import android.view.View;

public class CloseDialogListener implements View.OnClickListener {
    public final Dialog dialog;

    public CloseDialogListener(PayeeDetailsFragment owner, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
