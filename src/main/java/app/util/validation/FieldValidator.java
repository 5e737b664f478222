package app.util.validation;

import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import app.util.validation.rules.Rule;

/**
 * An input field and its rules, checked in the order they were added.
 */
public class FieldValidator {
    private final EditText field;
    public final List<Rule> rules = new ArrayList<>();

    public FieldValidator(EditText field) {
        this.field = field;
    }

    /**
     * Shows the message of the first failing rule as the field's error, or clears the error.
     */
    boolean validate() {
        // Rules see the trimmed text, so leading or trailing spaces never count toward a length or
        // a pattern.
        String text = field.getText().toString().trim();
        for (Rule rule : rules) {
            if (!rule.isValid(text)) {
                // Only the first failing rule's message is shown, and the rules after it are not
                // run.
                field.setError(rule.getMessage());
                return false;
            }
        }
        // Clears an error left by an earlier failed check once every rule passes.
        field.setError(null);
        return true;
    }
}
