/*
 * Recolours the PIN dialog's label and PIN field together as the PIN is typed. Both use the
 * secondary text colour while fewer than four characters are present and the primary dark colour
 * from four characters on. Four is also the shortest PIN the cheque status confirm checks accept.
 */
package app.trackrequest.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

public class PinColorWatcher2 implements TextWatcher {

    public final ChequeStatusFragment fragment;
    public final TextView textView;
    public final PinEntryEditText pinField;

    public PinColorWatcher2(ChequeStatusFragment fragment, TextView textView, PinEntryEditText pinField){

        this.fragment = fragment;
        this.textView = textView;
        this.pinField = pinField;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Example: after 123 both views stay secondary, the fourth character switches both to
        // primary dark, and deleting back to three characters switches them back.
        if (s.length() < 4) {
            textView.setTextColor(fragment.getResources().getColor(R.color.colorTextSecondary));
            pinField.setTextColor(fragment.getResources().getColor(R.color.colorTextSecondary));
        } else {
            textView.setTextColor(fragment.getResources().getColor(R.color.colorPrimaryDark));
            pinField.setTextColor(fragment.getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
