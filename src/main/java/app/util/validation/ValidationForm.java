package app.util.validation;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields of one form. Every field is checked, so each failing one shows its error at once.
 */
public class ValidationForm {
    public final List<FieldValidator> fields = new ArrayList<>();

    public ValidationForm(Activity activity) {
    }

    /**
     * Runs every field's rules; true when all of them pass.
     */
    public boolean validate() {
        // A form with no fields is valid.
        boolean valid = true;
        for (FieldValidator field : fields) {
            // The non-short-circuit &= runs every field, so each one shows its own error. With &&
            // the fields after the first failure would be skipped.
            valid &= field.validate();
        }
        return valid;
    }

    public boolean isValid() {
        return validate();
    }
}
