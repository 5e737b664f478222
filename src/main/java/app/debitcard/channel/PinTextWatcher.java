/*
 * Watches the PIN field and, on every text change, sets both the label and the field text to
 * colorPrimaryDark; the before and after callbacks do nothing.
 */
package app.debitcard.channel;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

public class PinTextWatcher implements TextWatcher {
    public final ChannelSettingFragment fragment;
    public final TextView label;
    public final PinEntryEditText pinField;

    public PinTextWatcher(ChannelSettingFragment fragment, TextView label, PinEntryEditText pinField) {
        this.fragment = fragment;
        this.label = label;
        this.pinField = pinField;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This runs for every change, deletions included, so the colour is restored as soon as the
        // user edits the text.
        label.setTextColor(fragment.getResources().getColor(R.color.colorPrimaryDark));
        pinField.setTextColor(fragment.getResources().getColor(R.color.colorPrimaryDark));
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
