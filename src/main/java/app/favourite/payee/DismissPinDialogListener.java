/*
 * Dismisses the owner's payeeDialog on click, reading the field at click time, so whichever dialog
 * it then holds is closed.
 */
package app.favourite.payee;

import android.view.View;

public class DismissPinDialogListener implements View.OnClickListener {
    public final PayeeDetailsFragment owner;

    public DismissPinDialogListener(PayeeDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.payeeDialog.dismiss();
    }
}
