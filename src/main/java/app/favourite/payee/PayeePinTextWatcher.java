/*
 * Colours the PIN hint and the PIN field by input length: fewer than four characters gives the
 * secondary text colour, and four or more gives the primary dark colour, marking the PIN as long
 * enough.
 */
package app.favourite.payee;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

public class PayeePinTextWatcher implements TextWatcher {


    public final FavouritePayeeFragment2 fragment;
    public final PinEntryEditText pinInput;
    public final TextView statusView;

    public PayeePinTextWatcher(FavouritePayeeFragment2 fragment, TextView mpinHintText, PinEntryEditText etNewMpin) {
        this.fragment = fragment;
        this.statusView = mpinHintText;
        this.pinInput = etNewMpin;

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // The length of the whole current text decides the colour, so deleting back from "1234" to
        // "123" returns both views to the secondary colour.
        if (s.length() < 4) {
            statusView.setTextColor(fragment.getResources().getColor(R.color.colorTextSecondary));
            pinInput.setTextColor(fragment.getResources().getColor(R.color.colorTextSecondary));
        } else {
            statusView.setTextColor(fragment.getResources().getColor(R.color.colorPrimaryDark));
            pinInput.setTextColor(fragment.getResources().getColor(R.color.colorPrimaryDark));
        }

    }
    /**
     * No work happens before or after the change; onTextChanged alone sets the colours.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
