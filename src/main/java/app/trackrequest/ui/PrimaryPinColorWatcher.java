/*
 * Recolors a hint label and a given pin entry field as the watched text changes. Below four
 * characters both use the secondary text color; from four on both use the primary-dark color.
 * Colors are read through the host fragment's resources on every change. beforeTextChanged and
 * afterTextChanged do nothing.
 */
package app.trackrequest.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

public class PrimaryPinColorWatcher implements TextWatcher {

    /**
     * Used only to look up the color resources.
     */
    public final RaiseComplaintFragment host;
    public final TextView hintView;
    public final PinEntryEditText pinEntry;

    public PrimaryPinColorWatcher(RaiseComplaintFragment fragment, TextView _hintView,
                                  PinEntryEditText _pinEntry) {
        this.host = fragment;
        this.hintView = _hintView;
        this.pinEntry = _pinEntry;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Dimmed colors until four digits are entered
        if (s.length() < 4) {
            hintView.setTextColor(host.getResources().getColor(R.color.colorTextSecondary));
            pinEntry.setTextColor(host.getResources().getColor(R.color.colorTextSecondary));

        } else {
            // E.g. typing the fourth digit raises the length from 3 to 4 and switches both views
            // here; deleting one switches them back.
            hintView.setTextColor(host.getResources().getColor(R.color.colorPrimaryDark));
            pinEntry.setTextColor(host.getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
