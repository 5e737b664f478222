/*
 * Click handler that closes the PIN dialog; ShowPinDialogListener attaches it to the dialog's
 * close icon once the dialog is built.
 */
package app.debitcard.channel;

import android.app.Dialog;
import android.view.View;

public class DismissDialogListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissDialogListener(ChannelSettingFragment fragment, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
