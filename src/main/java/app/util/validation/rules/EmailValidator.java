/*
 * Checks text against Android's Patterns.EMAIL_ADDRESS and reports a message read from resources
 * once, when built.
 */
package app.util.validation.rules;

import android.content.Context;
import android.util.Patterns;

import com.misanor.kdcc.R;

/**
 * Fails unless the text is an e-mail address.
 */
public class EmailValidator implements Rule {
    private final String message;

    public EmailValidator(Context context) {
        this.message = context.getString(R.string.msg_invalid_email);
    }

    @Override
    public boolean isValid(String text) {
        // matches() needs the whole text to be an address, so empty text fails.
        return Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    @Override
    public String getMessage() {
        return message;
    }
}
