/*
 * Colours a PIN field and its label by the entered length as the user types: under four characters
 * both use colorTextSecondary, and four or more use colorPrimaryDark.
 */
package app.favourite.payee;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

public class PinTextWatcher implements TextWatcher {
    public final PinEntryEditText pinInput;
    public final TextView pinLabel;
    public final FavouritePayeeFragment fragment;

    public PinTextWatcher(FavouritePayeeFragment fragment, TextView pinLabel, PinEntryEditText pinInput) {
        this.fragment = fragment;
        this.pinLabel = pinLabel;
        this.pinInput = pinInput;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every change, so deleting from four characters back to three returns both views
        // to the secondary colour; colours are read through the fragment's resources, so the
        // fragment must be attached.
        if (s.length() < 4) {
            pinLabel.setTextColor(fragment.getResources().getColor(R.color.colorTextSecondary));
            pinInput.setTextColor(fragment.getResources().getColor(R.color.colorTextSecondary));
        } else {
            pinLabel.setTextColor(fragment.getResources().getColor(R.color.colorPrimaryDark));
            pinInput.setTextColor(fragment.getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
