/*
 * Watches the PIN field of SetTransactionPinFragment and recolours host.newPinLabel on every text
 * change.
 */
package app.debitcard;

import android.text.Editable;
import android.text.TextWatcher;

import com.misanor.kdcc.R;

/**
 * Colours the PIN label depending on whether a full PIN has been entered
 */
public class PinTextColorWatcher implements TextWatcher {

    public final SetTransactionPinFragment host;

    public PinTextColorWatcher(SetTransactionPinFragment host) {
        this.host = host;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //Do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // For example, "123" keeps the label secondary, and typing the fourth digit to make "1234"
        // turns it primary. Deleting back to three digits reverts it.
        if (s.length() < 4) {
            host.newPinLabel.setTextColor(host.resources.getColor(R.color.colorTextSecondary));
        } else {
            host.newPinLabel.setTextColor(host.resources.getColor(R.color.colorPrimary));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        //Do nothing
    }
}
