/*
 * Switches a hint label and the host's tpinEditText between a secondary and a primary-dark text
 * color, depending on whether the watched text has reached four characters. Only onTextChanged
 * reacts; the other two callbacks do nothing.
 */
package app.trackrequest.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.misanor.kdcc.R;

public class PinColorWatcherFragmentAlt implements TextWatcher {

    /**
     * Supplies the resources for color lookup and owns the tpinEditText field that gets recolored.
     */
    public final HotlistDebitCardFragment host;
    public final TextView hintView;

    public PinColorWatcherFragmentAlt(HotlistDebitCardFragment fragment, TextView _hintView) {
        this.host = fragment;
        this.hintView = _hintView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Dimmed colors until four digits are entered
        if (s.length() < 4) {
            hintView.setTextColor(host.getResources().getColor(R.color.colorTextSecondary));
            // Recolors the host's tpinEditText field, not the watched text itself, so the two stay
            // in step only when this watcher is attached to that field.
            host.tpinEditText.setTextColor(host.getResources().getColor(R.color.colorTextSecondary));

        } else {
            // Any length of four or more, such as 4 or 6, gets the primary-dark color.
            hintView.setTextColor(host.getResources().getColor(R.color.colorPrimaryDark));
            host.tpinEditText.setTextColor(host.getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
