/*
 * Watches the confirm PIN field and recolours its label from onTextChanged. It reads the label and
 * Resources straight from the owning fragment's public fields, so it must be attached only after
 * onCreateView has set them.
 */
package app.debitcard;

import android.text.Editable;
import android.text.TextWatcher;

import com.misanor.kdcc.R;

public class PinLengthWatcher implements TextWatcher {

    public final SetTransactionPinFragment fragment;

    public PinLengthWatcher(SetTransactionPinFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Highlight the confirm label once a full 4-digit PIN is entered
        if(s.length() < 4) {
            // Example: deleting the fourth digit drops the length to 3, and the label returns to
            // the secondary colour.
            fragment.confirmPinLabel.setTextColor(fragment.resources.getColor(R.color.colorTextSecondary));
        } else {
            fragment.confirmPinLabel.setTextColor(fragment.resources.getColor(R.color.colorPrimary));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
