package app.debitcard;

/**
 * Clears the branch token field's error as soon as the customer edits it, as CustomerIdTextWatcher
 * does for the customer ID.
 */
public class TokenNumberTextWatcher extends CustomerIdTextWatcher {

    public TokenNumberTextWatcher(DebitCardRegistrationFragment fragment) {
        // Reads the field now, so the fragment must have created its token input before this is
        // built.
        super(fragment.tokenNumberInput);
    }
}
