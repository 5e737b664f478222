/*
 * Text watcher that colours a label and the fragment's otpInput by entry length: under four
 * characters both use colorTextSecondary, at four or more colorPrimaryDark. The colour is
 * re-evaluated on every change; the other two callbacks do nothing.
 */
package account.pan.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.misanor.kdcc.R;

public class OtpTextWatcher implements TextWatcher {

    public final AccountDetailsFragment fragment;
    public final TextView textView;

    public OtpTextWatcher(AccountDetailsFragment fragment, TextView textView) {
        this.fragment = fragment;
        this.textView = textView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // s is the field's full current text, so its length is that of the whole entry, not the
        // size of this edit.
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
