/*
 * Handles account changes in the cheque status screen's account spinner. Each change clears the
 * cheque number typed so far. It then shows the chosen account's type beside the spinner, or hides
 * that label when the placeholder row is picked.
 */
package app.trackrequest.ui;

import android.view.View;
import android.widget.AdapterView;

import com.misanor.kdcc.dashboard.model.AccountModel;

import java.util.ArrayList;

public class AccountSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final ChequeStatusFragment fragment;
    /**
     * This must be the same list that backs the spinner adapter, so that a spinner position
     * indexes the matching AccountModel.
     */
    public final ArrayList<AccountModel> accounts;

    public AccountSpinnerListener(ChequeStatusFragment fragment, ArrayList<AccountModel> accounts) {
        this.fragment = fragment;
        this.accounts = accounts;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        fragment.chequeNumberInput.setText("");
        // Position 0 is the placeholder row that ChequeStatusFragment puts first in the list, so
        // it has no real account type to show.
        if ((position == 0)){
            fragment.accountTypeView.setVisibility(View.GONE);
        } else {
            fragment.accountTypeView.setVisibility(View.VISIBLE);
            fragment.accountTypeView.setText(accounts.get(position).getAccType());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
