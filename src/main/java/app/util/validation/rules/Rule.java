package app.util.validation.rules;

/**
 * One check on the text of a field, with the message to show when it fails.
 */
public interface Rule {
    /**
     * Gets the field text already trimmed by FieldValidator. Returns true when the check passes.
     */
    boolean isValid(String text);

    /**
     * Set as the field's error when isValid returns false.
     */
    String getMessage();
}
