/*
 * Closes the given dialog when tapped; the PayeeListAdapter argument is accepted but not stored.
 */
package app.fundtransfer.payee;

import android.app.Dialog;
import android.view.View;

public class AdapterDismissDialogListener implements View.OnClickListener {
    public final Dialog dialog;

    public AdapterDismissDialogListener(PayeeListAdapter adapter, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
