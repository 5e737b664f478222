/*
 * Keeps only the digits of the edited text and rebuilds it with the spaces, writing back only when
 * the result differs; a flag stops that write-back from running the rebuild again.
 */
package app.ui.listener;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Groups a card number as it is typed: a space after every four digits, so 16 digits read as
 * "1234 5678 9012 3456" (19 characters).
 */
public class SixDigitWatcher implements TextWatcher {

    private boolean formatting;

    public SixDigitWatcher() {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Replacing the text below calls this method again; the flag makes that nested call return
        // at once.
        if (formatting) {
            return;
        }
        StringBuilder grouped = new StringBuilder();
        int digits = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isDigit(c)) {
                // At '5' in "12345" digits is 4, so a space comes first, giving "1234 5"; no space
                // leads the text.
                if (digits > 0 && digits % 4 == 0) {
                    grouped.append(' ');
                }
                grouped.append(c);
                digits++;
            }
        }
        if (!grouped.toString().equals(s.toString())) {
            formatting = true;
            s.replace(0, s.length(), grouped);
            formatting = false;
        }
    }
}
