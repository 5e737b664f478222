package app.debitcard;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Clears the customer ID field's error as soon as the customer edits it, so the message of a failed
 * check does not stay under corrected input. TokenNumberTextWatcher does the same for the branch
 * token field.
 */
public class CustomerIdTextWatcher implements TextWatcher {

    public final EditText input;

    public CustomerIdTextWatcher(DebitCardRegistrationFragment fragment) {
        // The fragment's customerIdInput must already be assigned, since it is read once here.
        this(fragment.customerIdInput);
    }

    public CustomerIdTextWatcher(EditText input) {
        this.input = input;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Checking first avoids a setError call on every keystroke when no error is shown.
        if (input.getError() != null) {
            input.setError(null);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
