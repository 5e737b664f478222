/*
 * Dismisses the dialog passed at construction when clicked; the PIN authentication dialog uses it
 * for its close icon.
 */
package app.favourite.payee;

import android.app.Dialog;
import android.view.View;

public class CloseDialogClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public CloseDialogClickListener(FundTransferFragment fragment, Dialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
