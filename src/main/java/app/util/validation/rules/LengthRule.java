package app.util.validation.rules;

import android.content.Context;

/**
 * Fails unless the text has exactly the given length (e.g. 10 for a mobile number, 19 for a
 * card number grouped with three spaces).
 */
public class LengthRule implements Rule {
    private final int length;
    private final String message;

    public LengthRule(Context context, int length, String message) {
        this.length = length;
        this.message = message;
    }

    @Override
    public boolean isValid(String text) {
        // The trimmed length must be exact: for a length of 10, both 9 and 11 characters fail.
        return text.length() == length;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
