/*
 * Click listener that dismisses the dialog given at construction; PinDialogClickListener first
 * sets it on the PIN dialog's close icon.
 */
package app.debitcard.channel;

import android.app.Dialog;
import android.view.View;

public class DialogDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public DialogDismissListener(SetLimitFragment host, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
