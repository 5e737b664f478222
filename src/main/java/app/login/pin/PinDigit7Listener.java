/*
 * Keypad key handler that appends this button's current label, not a fixed 7, through
 * PinEntryController.appendDigit; labels are reassigned in shuffled order each time the keypad
 * opens.
 */
package app.login.pin;

import android.view.View;
import android.widget.Button;

public class PinDigit7Listener implements View.OnClickListener {

    public final PinEntryController controller;
    public final Button             button;

    public PinDigit7Listener(PinEntryController controller, Button button) {
        this.controller = controller;
        this.button = button;
    }

    @Override
    public void onClick(View view) { PinEntryController.appendDigit(controller, button.getText().toString()); }
}
