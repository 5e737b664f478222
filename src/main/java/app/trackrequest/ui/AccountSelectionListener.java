/*
 * Reacts to account spinner changes on the screen it holds: every new selection first clears that
 * screen's cheque number and remark inputs, then hides or fills its account type label.
 */
package app.trackrequest.ui;

import android.view.View;
import android.widget.AdapterView;

import com.misanor.kdcc.dashboard.model.AccountModel;

import java.util.ArrayList;

public class AccountSelectionListener implements AdapterView.OnItemSelectedListener {

    public final StopChequeFragment accountScreen;

    public final ArrayList accounts;

    public AccountSelectionListener(StopChequeFragment screen, ArrayList list) {
        accountScreen = screen;
        accounts = list;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        accountScreen.chequeNumberInput.setText("");
        accountScreen.remarkInput.setText("");
        // Position 0 shows no account type. Any other position indexes accounts directly, so the
        // list must line up with the spinner entries.
        if (position == 0) {
            accountScreen.accountTypeView.setVisibility(View.GONE);
        } else {
            accountScreen.accountTypeView.setVisibility(View.VISIBLE);
            accountScreen.accountTypeView.setText(((AccountModel) accounts.get(position)).getAccType());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
