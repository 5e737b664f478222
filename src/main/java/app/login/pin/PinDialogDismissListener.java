/*
 * Keypad key handler that closes the controller's bottom-sheet dialog. The dialog field is set
 * when the PIN view is tapped, before this listener exists.
 */
package app.login.pin;

import android.annotation.SuppressLint;
import android.view.View;

public class PinDialogDismissListener implements View.OnClickListener {
    public final PinEntryController controller;

    public PinDialogDismissListener(PinEntryController controller) {
        this.controller = controller;
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onClick(View view) {
        controller.dialog.dismiss();
    }
}
