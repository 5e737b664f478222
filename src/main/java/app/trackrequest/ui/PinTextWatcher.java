/*
 * Colours a PIN field and its label as the user types. Both use the secondary text colour while
 * fewer than four characters are entered and switch to the primary dark colour from the fourth
 * character on.
 */
package app.trackrequest.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

public class PinTextWatcher implements TextWatcher {
    public final BlockUnblockCardFragment owner;
    public final TextView label;
    public final PinEntryEditText pinInput;

    public PinTextWatcher(BlockUnblockCardFragment owner, TextView label, PinEntryEditText pinInput) {
        this.owner = owner;
        this.label = label;
        this.pinInput = pinInput;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every change, so typing the fourth character switches to the primary dark colour
        // and deleting back to three switches back. Colours are looked up through the owner
        // fragment, which must be attached.
        if (s.length() < 4) {
            label.setTextColor(owner.getResources().getColor(R.color.colorTextSecondary));
            pinInput.setTextColor(owner.getResources().getColor(R.color.colorTextSecondary));
        } else {
            label.setTextColor(owner.getResources().getColor(R.color.colorPrimaryDark));
            pinInput.setTextColor(owner.getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    /**
     * Only onTextChanged reacts; this and afterTextChanged are left empty.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
