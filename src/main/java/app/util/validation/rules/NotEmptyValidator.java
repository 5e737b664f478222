package app.util.validation.rules;

import android.content.Context;

/**
 * Fails when the text is empty or only whitespace.
 */
public class NotEmptyValidator implements Rule {
    private final String message;

    public NotEmptyValidator(Context context, String message) {
        this.message = message;
    }

    @Override
    public boolean isValid(String text) {
        // Whitespace-only text fails, because "   " trims to length 0.
        return text.trim().length() > 0;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
