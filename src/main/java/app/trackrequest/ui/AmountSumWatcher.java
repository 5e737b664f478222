/*
 * Keeps the payee form's aggregate amount field in step with its inputs. On every edit of the
 * watched field it adds the estimated amount and the total income as ints and writes the sum. It
 * empties the aggregate instead when an input is not a plain number.
 */
package app.trackrequest.ui;

import android.text.Editable;
import android.text.TextWatcher;

public class AmountSumWatcher implements TextWatcher {
    public final PayeeAddFragment pinFragment;

    public AmountSumWatcher(PayeeAddFragment fragment) {
        this.pinFragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // While either field is empty or not a whole number the aggregate stays empty.
        if (!pinFragment.estimatedAmountEdit.getText().toString().matches("\\d{1,9}") || !s.toString().matches("\\d{1,9}")) {
            pinFragment.aggregateAmountEdit.setText("");
            return;
        }
        // The pattern accepts one to nine ASCII digits, so this value is at most 999999999 and
        // fits in an int.
        int estAmount = Integer.parseInt(pinFragment.estimatedAmountEdit.getText().toString());
        int totalIncomeAmt = Integer.parseInt((pinFragment.totalIncomeEdit.getText().toString()));

        // Example: an estimated amount of 1500 and a total income of 2500 write 4000 into the
        // aggregate field.
        int aggregate = estAmount + totalIncomeAmt;
        pinFragment.aggregateAmountEdit.setText(String.valueOf(aggregate));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
