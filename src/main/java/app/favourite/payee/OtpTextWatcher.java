/*
 * Colours an OTP entry by its length. Below four characters, both the watched companion text view
 * and the fragment's otpInput use the secondary text colour. At four or more, both switch to the
 * primary dark colour. Only onTextChanged acts; the other two callbacks are empty.
 */
package app.favourite.payee;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.misanor.kdcc.R;

public class OtpTextWatcher implements TextWatcher {
    public final AddPayeeFragment fragment;
    public final TextView textView;

    public OtpTextWatcher(AddPayeeFragment fragment, TextView textView) {
        this.fragment = fragment;
        this.textView = textView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The length counts characters of any kind: "12a" (3) stays secondary, and "1234" (4)
        // turns dark.
        if (s.length() < 4) {
            textView.setTextColor(fragment.getResources().getColor(R.color.colorTextSecondary));
            fragment.otpInput.setTextColor(fragment.getResources().getColor(R.color.colorTextSecondary));
        } else {
            textView.setTextColor(fragment.getResources().getColor(R.color.colorPrimaryDark));
            fragment.otpInput.setTextColor(fragment.getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
