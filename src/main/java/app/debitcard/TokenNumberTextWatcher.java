package app.debitcard;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Clears the branch token field's error as soon as the customer edits it, so the message of a
 * failed check does not stay under corrected input.
 */
public class TokenNumberTextWatcher implements TextWatcher {

    public final DebitCardRegistrationFragment fragment;

    public TokenNumberTextWatcher(DebitCardRegistrationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (fragment.tokenNumberInput.getError() != null) {
            fragment.tokenNumberInput.setError(null);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
