/*
 * Digit key for the PinPadDialog keypad that reads the button's label at click time and passes it
 * to PinPadDialog.appendDigit, so the label decides the digit.
 */
package app.login.pin;

import android.view.View;
import android.widget.Button;

public class SecondaryPinDigit0Listener implements View.OnClickListener {

    public final PinPadDialog controller;
    public final Button       button;

    public SecondaryPinDigit0Listener(PinPadDialog controller, Button button) {
        this.controller = controller;
        this.button = button;
    }

    @Override
    public void onClick(View view) { PinPadDialog.appendDigit(controller, button.getText().toString()); }
}
