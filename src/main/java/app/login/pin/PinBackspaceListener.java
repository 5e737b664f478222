/*
 * Backspace key handler for the PIN keypad that removes the last character of the controller's
 * shared pin string and shows the shorter value in pinView.
 */
package app.login.pin;

import android.annotation.SuppressLint;
import android.view.View;

public class PinBackspaceListener implements View.OnClickListener {

    public final PinEntryController controller;

    public PinBackspaceListener(PinEntryController controller) {
        this.controller = controller;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onClick(View view) {
        // An empty PIN is left unchanged, so substring is never given a negative end index.
        if (controller.pin.length() > 0) {
            controller.pin = controller.pin.substring(0, controller.pin.length() - 1);
            controller.pinView.setText(controller.pin);
        }
    }
}
