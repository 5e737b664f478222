/*
 * Switches the debit card registration form between card-details mode (checked) and branch-token
 * mode (unchecked). Each switch clears the inputs of the form being hidden, swaps which layout is
 * visible, restyles the debit card radio and replaces the fragment's validator with a new
 * ValidationForm holding only that mode's field rules. Because the fragment's validator field is
 * reassigned rather than appended to, whichever mode was chosen last decides what is checked on
 * submit.
 */
package app.debitcard;

import android.view.View;
import android.widget.CompoundButton;

import com.misanor.kdcc.R;

import app.util.validation.FieldValidator;
import app.util.validation.ValidationForm;
import app.util.validation.rules.LengthRule;
import app.util.validation.rules.NotEmptyValidator;

public class CardFormToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final DebitCardRegistrationFragment fragment;

    public CardFormToggleListener(DebitCardRegistrationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Card mode: the token and customer id inputs are cleared first so values typed in token
        // mode are not kept once that layout is gone.
        if (isChecked) {
            fragment.tokenNumberInput.setText("");
            fragment.customerIdInput.setText("");
            fragment.debitCardLayout.setVisibility(View.VISIBLE);
            fragment.tokenNoLayout.setVisibility(View.GONE);

            // change radio background
            fragment.debitCardRadio.setBackgroundResource(R.drawable.bg_btn_fulloutline_rb);
            fragment.debitCardRadio.setTextColor(fragment.resources.getColor(R.color.dark_grey));
            // change validation rules
            fragment.validator = new ValidationForm(fragment.activity);
            // card number field
            FieldValidator cardNumberField = new FieldValidator(fragment.debitCardInput);
            // Each card field gets a NotEmptyValidator followed by a LengthRule that uses the same
            // error string; the length values passed are 19 for the card number, 2 each for month
            // and year, and 4 for the ATM PIN.
            cardNumberField.rules.add(new NotEmptyValidator(fragment.activity, fragment.getString(R.string.empty_debit_card)));
            cardNumberField.rules.add(new LengthRule(fragment.activity, 19, fragment.getString(R.string.empty_debit_card)));
            fragment.validator.fields.add(cardNumberField);
            // month field
            FieldValidator monthField = new FieldValidator(fragment.monthInput);
            monthField.rules.add(new NotEmptyValidator(fragment.activity, fragment.getString(R.string.empty_expiry_date)));
            monthField.rules.add(new LengthRule(fragment.activity, 2, fragment.getString(R.string.empty_expiry_date)));
            fragment.validator.fields.add(monthField);
            // year field
            FieldValidator yearField = new FieldValidator(fragment.yearInput);
            yearField.rules.add(new NotEmptyValidator(fragment.activity, fragment.getString(R.string.empty_expiry_date)));
            yearField.rules.add(new LengthRule(fragment.activity, 2, fragment.getString(R.string.empty_expiry_date)));
            fragment.validator.fields.add(yearField);
            // atm pin field
            FieldValidator atmPinField = new FieldValidator(fragment.atmPinInput);
            atmPinField.rules.add(new NotEmptyValidator(fragment.activity, fragment.getString(R.string.empty_atm_pin)));
            atmPinField.rules.add(new LengthRule(fragment.activity, 4, fragment.getString(R.string.empty_atm_pin)));
            fragment.validator.fields.add(atmPinField);

            // change button label
            fragment.proceedButton.setText(fragment.getResources().getString(R.string.proceed));
        } else {
            // The account spinner is reset to its first entry only while the account number layout
            // is showing.
            if (fragment.accountNumberLayout.getVisibility() == View.VISIBLE) {
                fragment.accountSpinner.setSelection(0);
            }
            // Clearing all four card inputs keeps stale card details from lingering in the hidden
            // layout if the user switches back later.
            fragment.atmPinInput.setText("");
            fragment.debitCardInput.setText("");
            fragment.monthInput.setText("");
            fragment.yearInput.setText("");

            fragment.debitCardLayout.setVisibility(View.GONE);
            fragment.tokenNoLayout.setVisibility(View.VISIBLE);

            // change radio background
            fragment.debitCardRadio.setBackgroundResource(R.drawable.bg_btn_outline_rb);
            fragment.debitCardRadio.setTextColor(fragment.resources.getColor(R.color.colorMidGray));
            // change validation rules
            fragment.validator = new ValidationForm(fragment.activity);
            // branch token field
            FieldValidator branchTokenField = new FieldValidator(fragment.tokenNumberInput);
            branchTokenField.rules.add(new NotEmptyValidator(fragment.activity, fragment.getString(R.string.empty_branch_token)));
            // The branch token field gets a LengthRule with a length value of 6.
            branchTokenField.rules.add(new LengthRule(fragment.activity, 6, fragment.getString(R.string.empty_branch_token)));
            fragment.validator.fields.add(branchTokenField);

            // customer id field
            FieldValidator customerIdField = new FieldValidator(fragment.customerIdInput);
            // The customer id gets only a not-empty rule, so any non-empty length passes this
            // validator.
            customerIdField.rules.add(new NotEmptyValidator(fragment.activity, fragment.getString(R.string.empty_customer_id)));
            fragment.validator.fields.add(customerIdField);
        }
    }
}
