/*
 * Closes the given dialog when tapped; the adapter argument is accepted but not kept.
 */
package app.fundtransfer.payee;

import android.app.Dialog;
import android.view.View;

public class AdapterCancelDialogListener implements View.OnClickListener {
    public final Dialog dialog;

    public AdapterCancelDialogListener(PayeeListAdapter adapter, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
