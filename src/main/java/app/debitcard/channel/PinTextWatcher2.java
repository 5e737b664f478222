/*
 * Recolors the PIN title and field as the PIN is typed, using the secondary text color below four
 * characters and the dark primary color from four on.
 */
package app.debitcard.channel;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

public class PinTextWatcher2 implements TextWatcher {
    public final SetLimitFragment host;
    public final TextView titleView;
    public final PinEntryEditText pinEntry;

    public PinTextWatcher2(SetLimitFragment host, TextView titleView, PinEntryEditText pinEntry) {
        this.host = host;
        this.titleView = titleView;
        this.pinEntry = pinEntry;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // The length is that of the text after the change, so typing the fourth digit switches to
        // the dark color and deleting back to three switches it back.
        if (charSequence.length() < 4) {
            titleView.setTextColor(host.getResources().getColor(R.color.colorTextSecondary));
            pinEntry.setTextColor(host.getResources().getColor(R.color.colorTextSecondary));
        } else {
            titleView.setTextColor(host.getResources().getColor(R.color.colorPrimaryDark));
            pinEntry.setTextColor(host.getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
