/*
 * Recolours a label as the user types in a watched field. The label uses the secondary text colour
 * while the field is empty and the primary colour once it holds at least one character. Colours
 * come from the fragment's resources field, so that field must be set before any text change
 * arrives.
 */
package app.trackrequest.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.misanor.kdcc.R;

public class ChequeNumberColorWatcher implements TextWatcher {

    public final PositivePayFragment fragment;
    public final TextView textView;

    public ChequeNumberColorWatcher(PositivePayFragment fragment, TextView textView){

        this.fragment = fragment;
        this.textView = textView;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() < 1) {
            textView.setTextColor(fragment.resources.getColor(R.color.colorTextSecondary));
        } else {
            textView.setTextColor(fragment.resources.getColor(R.color.colorPrimary));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
