/*
 * Tints a PIN field and its label by the field's length each time the text changes. Under four
 * characters both use the secondary text color; at four or more both switch to the dark primary
 * color. Colors are read from the ChequeBookRequestFragment's resources on every change, so the
 * fragment must be attached while the user types.
 */
package app.trackrequest.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

public class PinColorWatcher implements TextWatcher {
    public final PinEntryEditText pinField;
    public final ChequeBookRequestFragment fragment;
    public final TextView label;

    public PinColorWatcher(ChequeBookRequestFragment fragment, TextView label, PinEntryEditText pinField) {
        this.fragment = fragment;
        this.label = label;
        this.pinField = pinField;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // With three digits both stay secondary; typing the fourth turns both dark primary, and
        // deleting back to three reverts them.
        if (charSequence.length() < 4) {
            label.setTextColor(fragment.getResources().getColor(R.color.colorTextSecondary));
            pinField.setTextColor(fragment.getResources().getColor(R.color.colorTextSecondary));
        } else {
            label.setTextColor(fragment.getResources().getColor(R.color.colorPrimaryDark));
            pinField.setTextColor(fragment.getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
