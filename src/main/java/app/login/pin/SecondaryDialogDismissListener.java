/*
 * Keypad key handler that dismisses the PinPadDialog's dialog, closing the keypad without touching
 * the digits already entered.
 */
package app.login.pin;

import android.annotation.SuppressLint;
import android.view.View;

public class SecondaryDialogDismissListener implements View.OnClickListener {
    public final PinPadDialog controller;

    public SecondaryDialogDismissListener(PinPadDialog controller) {
        this.controller = controller;
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onClick(View view) {
        controller.dialog.dismiss();
    }
}
