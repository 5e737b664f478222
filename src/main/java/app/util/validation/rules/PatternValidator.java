package app.util.validation.rules;

import android.content.Context;

import com.misanor.kdcc.R;

import java.util.regex.Pattern;

/**
 * Fails unless the text is an IFSC code: four capital letters, a zero, then six capital letters
 * or digits, e.g. "SBIN0001234".
 */
public class PatternValidator implements Rule {
    /**
     * Anchored and case-sensitive, exactly 11 characters (4 + 1 + 6). "sbin0001234" fails, and so
     * does "SBIN1001234".
     */
    private static final Pattern IFSC = Pattern.compile("^[A-Z]{4}0[A-Z0-9]{6}$");
    private final String message;

    public PatternValidator(Context context) {
        this.message = context.getString(R.string.msg_invalid_ifsc);
    }

    @Override
    public boolean isValid(String text) {
        // matches() tests the whole text, so the anchors and the length both hold.
        return IFSC.matcher(text).matches();
    }

    @Override
    public String getMessage() {
        return message;
    }
}
