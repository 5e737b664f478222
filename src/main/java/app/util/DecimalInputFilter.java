package app.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Amount filter: at most digitsBeforeDot digits, then optionally a dot and at most
 * digitsAfterDot digits. An edit that would leave any other text is refused.
 */
public class DecimalInputFilter implements InputFilter {
    private final Pattern pattern;

    public DecimalInputFilter(int digitsBeforeDot, int digitsAfterDot) {
        // With 5 and 2, "12345.67", "12.", ".5" and "" pass. "123456" and "1.234" are refused.
        pattern = Pattern.compile("[0-9]{0," + digitsBeforeDot + "}(\\.[0-9]{0," + digitsAfterDot + "})?");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The text as it would be after the edit, so pastes and deletions are checked too.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // null keeps the edit as typed; "" drops the inserted text.
        return pattern.matcher(result).matches() ? null : "";
    }
}
