/*
 * Keeps ChequeStatusFragment's submit button in step with the watched text. Any non-empty text
 * enables the button with the active background and text colour and sets pinRequired; empty text
 * disables it, greys it out and clears the flag.
 */
package app.trackrequest.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.misanor.kdcc.R;

public class ConfirmButtonTextWatcher implements TextWatcher {
    public final ChequeStatusFragment fragment;

    public ConfirmButtonTextWatcher(ChequeStatusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the length is checked, on every change, so the button state follows onTextChanged
        // alone.
        if (s.length() <= 0) {
            fragment.submitButton.setBackground(fragment.getResources().getDrawable(R.drawable.disabled_button_background));
            fragment.submitButton.setTextColor(fragment.getResources().getColor(R.color.colorMidGray));
            fragment.submitButton.setEnabled(false);
            fragment.pinRequired = false;
        } else {
            fragment.submitButton.setBackground(fragment.getResources().getDrawable(R.drawable.gradient_button_background));
            fragment.submitButton.setTextColor(fragment.getResources().getColor(R.color.colorTextPrimary));
            fragment.submitButton.setEnabled(true);
            fragment.pinRequired = true;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // only text change listener
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
