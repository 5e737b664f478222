/*
 * Dismisses the dialog given at construction; PinDialogClickListener sets it as the close icon's
 * final click listener, in place of DialogDismissListener.
 */
package app.debitcard.channel;

import android.app.Dialog;
import android.view.View;

public class PinCancelClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public PinCancelClickListener(SetLimitFragment host, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
