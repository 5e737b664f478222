/*
 * Recolours the PIN label and the PIN field on each text change to show whether the entry has
 * reached four characters. Both views use colorTextSecondary below that length and
 * colorPrimaryDark at or above it. For example, "123" stays secondary and "1234" switches over,
 * matching the four-character minimum that PinEditorActionListener enforces before submitting.
 */
package account.pan.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.misanor.kdcc.R;

public class PinTextWatcher implements TextWatcher {

    public final LinkAadhaarFragment fragment;
    public final TextView pinLabel;

    public PinTextWatcher(LinkAadhaarFragment fragment, TextView pinLabel) {
        this.fragment = fragment;
        this.pinLabel = pinLabel;
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        if (text.length() < 4) {
            pinLabel.setTextColor(fragment.getResources().getColor(R.color.colorTextSecondary));
            fragment.pinEntryView.setTextColor(fragment.getResources().getColor(R.color.colorTextSecondary));
        } else {
            pinLabel.setTextColor(fragment.getResources().getColor(R.color.colorPrimaryDark));
            fragment.pinEntryView.setTextColor(fragment.getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void afterTextChanged(Editable s) {}
}
