/*
 * Recolours a label and AddPayeeFragment's pinInput as the watched text changes, marking when four
 * characters have been entered.
 */
package app.favourite.payee;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.misanor.kdcc.R;

public class PayeeTextColorWatcher implements TextWatcher {
    public final TextView textView;
    public final AddPayeeFragment owner;

    public PayeeTextColorWatcher(AddPayeeFragment owner, TextView textView) {
        this.owner = owner;
        this.textView = textView;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int afte) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Length is read after each change: 3 characters keep colorTextSecondary, a fourth
        // switches both views to colorPrimaryDark, and deleting back to 3 reverts them.
        if (s.length() < 4) {
            textView.setTextColor(owner.getResources().getColor(R.color.colorTextSecondary));
            owner.pinInput.setTextColor(owner.getResources().getColor(R.color.colorTextSecondary));
        } else {
            textView.setTextColor(owner.getResources().getColor(R.color.colorPrimaryDark));
            owner.pinInput.setTextColor(owner.getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
