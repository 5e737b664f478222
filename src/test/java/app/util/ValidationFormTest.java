/*
 * Runs a ValidationForm over three EditText fields, each with its own ordered rules, on a
 * Robolectric activity. Each round sets new text and checks both the form's result and the error
 * each field shows. A field shows the message of its first failing rule and no error once every
 * rule passes. The helper adds each field to the form as it builds it, so the form sees the fields
 * in the order they were created.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.misanor.kdcc.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util.validation.FieldValidator;
import app.util.validation.ValidationForm;
import app.util.validation.rules.EmailValidator;
import app.util.validation.rules.LengthRule;
import app.util.validation.rules.NotEmptyValidator;
import app.util.validation.rules.PatternValidator;
import app.util.validation.rules.Rule;

@RunWith(RobolectricTestRunner.class)
public class ValidationFormTest {
    /**
     * The activity is built fresh for each test instance, and it gives the rules their context for
     * reading string resources.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ValidationForm form = new ValidationForm(activity);

    /**
     * Wraps a new EditText in a FieldValidator whose rules run in the order given, then registers
     * it with the shared form.
     */
    private EditText field(Rule... rules) {
        EditText editText = new EditText(activity);
        FieldValidator validator = new FieldValidator(editText);
        validator.rules.addAll(Arrays.asList(rules));
        form.fields.add(validator);
        return editText;
    }

    @Test
    public void everyFieldShowsItsFirstFailingRule() {
        // The rule order matters: NotEmpty comes before Length, so a blank field reports "empty"
        // and not "length".
        EditText mobile = field(new NotEmptyValidator(activity, "empty"), new LengthRule(activity, 10, "length"));
        EditText ifsc = field(new NotEmptyValidator(activity, "ifsc empty"), new PatternValidator(activity),
                new LengthRule(activity, 11, "ifsc length"));
        EditText email = field(new NotEmptyValidator(activity, "email empty"), new EmailValidator(activity));

        // Two spaces count as empty, so the first rule fails before the length rule is reached.
        mobile.setText("  ");
        // The lowercase code fails the pattern rule, whose resource message is shown before the
        // 11-character length rule gets a chance to run.
        ifsc.setText("sbin0001234");
        email.setText("someone@example.com");
        assertFalse(form.validate());
        assertEquals("empty", mobile.getError().toString());
        assertEquals(activity.getString(R.string.msg_invalid_ifsc), ifsc.getError().toString());
        assertNull(email.getError());

        mobile.setText("98765");
        email.setText("someone@");
        // isValid also puts the errors on the fields, as the checks below show.
        assertFalse(form.isValid());
        assertEquals("length", mobile.getError().toString());
        assertEquals(activity.getString(R.string.msg_invalid_email), email.getError().toString());

        // Every field now passes each of its rules, so validate returns true and the earlier
        // errors are cleared.
        mobile.setText("9876543210");
        ifsc.setText("SBIN0001234");
        email.setText("someone@example.com");
        assertTrue(form.validate());
        assertNull(mobile.getError());
        assertNull(ifsc.getError());
    }
}
