/*
 * Recolors the PIN label and the fragment's pinEntry field as the PIN is typed. Both use the
 * secondary text color below four characters and the primary dark color from four characters on.
 */
package app.trackrequest.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.misanor.kdcc.R;

public class PinTextWatcher2 implements TextWatcher {
    public final PayeeAddFragment fragment;
    public final TextView textView;

    public PinTextWatcher2(PayeeAddFragment fragment, TextView textView) {
        this.fragment = fragment;
        this.textView = textView;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Example: three characters keep both views secondary, a fourth switches both to primary
        // dark, and deleting back to three reverts them.
        if (charSequence.length() < 4) {
            textView.setTextColor(fragment.getResources().getColor(R.color.colorTextSecondary));
            fragment.pinEntry.setTextColor(fragment.getResources().getColor(R.color.colorTextSecondary));
        } else {
            textView.setTextColor(fragment.getResources().getColor(R.color.colorPrimaryDark));
            fragment.pinEntry.setTextColor(fragment.getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
