/*
 * Watches the account-number field of a RechargeFragment and, once its text is shorter than 10
 * characters, puts the form back into its unverified state. It re-shows the underlined verify
 * label, hides the operator, plans, amount, source-account, details and plan sections, and resets
 * both spinners to position 0. It writes only to fields of the fragment it was given, so that
 * fragment must have created all those views before the first text change arrives.
 */
package app.bbps.ui;

import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.misanor.kdcc.R;

public class AccountNumberWatcher implements TextWatcher {

    public final RechargeFragment fragment;

    public AccountNumberWatcher(RechargeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Number is incomplete again: require a new verification and hide dependent sections
        if (s.length() < 10) {
            fragment.verifyLabel.setVisibility(View.VISIBLE);
            fragment.verifyLabel.setText(fragment.getResources().getString(R.string.str_verify));
            // OR-ing the flag keeps the label's existing paint flags and adds underlining.
            fragment.verifyLabel.setPaintFlags(fragment.verifyLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            fragment.operatorLabel.setVisibility(View.GONE);
            fragment.plansButton.setVisibility(View.GONE);
            fragment.amountLayout.setVisibility(View.GONE);
            fragment.fromAccountLabel.setVisibility(View.GONE);
            fragment.mainAmountLayout.setVisibility(View.GONE);
            fragment.detailsLayout.setVisibility(View.GONE);
            fragment.operatorSeriesSpinner.setSelection(0);
            fragment.circleSpinner.setSelection(0);
            fragment.bsnlPlanLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
