/*
 * Recolours one label as the watched text changes, taking colours from PayeeDetailsFragment's
 * resources field.
 */
package app.favourite.payee;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.misanor.kdcc.R;

public class TextColorWatcher implements TextWatcher {
    public final TextView textView;
    public final PayeeDetailsFragment owner;

    public TextColorWatcher(PayeeDetailsFragment owner, TextView textView) {
        this.owner = owner;
        this.textView = textView;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int afte) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Below 4 characters the label uses colorTextSecondary, from 4 on colorPrimary, and it
        // reverts when text is deleted below 4.
        if (s.length() < 4) {
            textView.setTextColor(owner.resources.getColor(R.color.colorTextSecondary));
        } else {
            textView.setTextColor(owner.resources.getColor(R.color.colorPrimary));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
