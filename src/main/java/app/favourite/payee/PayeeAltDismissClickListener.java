/*
 * Click listener that dismisses the dialog passed to its constructor; the fragment argument is not
 * stored.
 */
package app.favourite.payee;

import android.app.Dialog;
import android.view.View;

public class PayeeAltDismissClickListener implements View.OnClickListener {

    public final Dialog dialog;

    public PayeeAltDismissClickListener(AccountPayeeFragment payeeListFragment, Dialog addPayeeDialog) {
        this.dialog = addPayeeDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
