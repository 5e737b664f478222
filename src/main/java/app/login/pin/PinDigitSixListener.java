/*
 * When its key is tapped, appends that key's current label through appendDigit, which caps the PIN
 * at four digits and reports completion.
 */
package app.login.pin;

import android.view.View;
import android.widget.Button;

public class PinDigitSixListener implements View.OnClickListener {
    public final Button button;
    public final PinPadDialog pinPad;

    public PinDigitSixListener(PinPadDialog pinPad, Button button) {
        this.pinPad = pinPad;
        this.button = button;
    }

    public void onClick(View v) {
        PinPadDialog.appendDigit(pinPad, button.getText().toString());
    }
}
