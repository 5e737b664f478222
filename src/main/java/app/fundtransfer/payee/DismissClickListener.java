/*
 * Closes the given dialog on tap; the adapter argument is not stored.
 */
package app.fundtransfer.payee;

import android.app.Dialog;
import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissClickListener(PayeeListAdapter2 instance, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View arg0) {
        dialog.dismiss();
    }
}
