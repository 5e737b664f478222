/*
 * Recolours the de-registration PIN label and the PIN field itself as the user types, switching
 * from the secondary colour to colorPrimaryDark once the text reaches 4 characters.
 */
package app.pin.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

public class PinTextWatcher implements TextWatcher
{
    public final DeregisterFragment owner;
    public final TextView pinLabel;
    public final PinEntryEditText pinField;

    public PinTextWatcher(DeregisterFragment deregisterFragment, TextView tvMtPin, PinEntryEditText newPinTV)
    {
        this.owner = deregisterFragment;
        this.pinLabel = tvMtPin;
        this.pinField = newPinTV;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

    /**
     * Colours are looked up through the owner fragment on each change, so the fragment must still
     * be attached. Example: 123 stays secondary, and the fourth character switches both views.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (charSequence.length() < 4) {
            pinLabel.setTextColor(owner.getResources().getColor(R.color.colorTextSecondary));
            pinField.setTextColor(owner.getResources().getColor(R.color.colorTextSecondary));
        } else {
            pinLabel.setTextColor(owner.getResources().getColor(R.color.colorPrimaryDark));
            pinField.setTextColor(owner.getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    @Override
    public void afterTextChanged(Editable editable) { }
}
