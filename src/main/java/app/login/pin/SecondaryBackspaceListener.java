/*
 * Backspace key for the PinPadDialog keypad. It removes the last character of that dialog's pin
 * string and shows the result in pinField; an empty pin is left unchanged.
 */
package app.login.pin;

import android.annotation.SuppressLint;
import android.view.View;

public class SecondaryBackspaceListener implements View.OnClickListener {

    public final PinPadDialog controller;

    public SecondaryBackspaceListener(PinPadDialog controller) {
        this.controller = controller;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onClick(View view) {
        if (controller.pin.length() > 0) {
            controller.pin = controller.pin.substring(0, controller.pin.length() - 1);
            controller.pinField.setText(controller.pin);
        }
    }
}
