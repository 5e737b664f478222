/*
 * Copies the chosen source account's details from the fragment's accounts list into
 * RechargeFragment fields and shows the account's type and balance. Choosing position 0 shows
 * masked placeholders and clears fromAccount instead.
 */
package app.bbps.ui;

import android.view.View;
import android.widget.AdapterView;

import java.text.NumberFormat;
import java.util.Locale;

public class AccountSelectedListener implements AdapterView.OnItemSelectedListener {
    public final RechargeFragment fragment;

    public AccountSelectedListener(RechargeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, final int i,
                               long l) {
        // Position 0 is the placeholder entry
        if (i > 0) {
            // Spinner position i is used directly as an index into accounts, so accounts has to
            // line up index for index with the spinner's items.
            fragment.paymentChannel = fragment.accounts.get(i).getAccType();
            fragment.fromAccount = fragment.accounts.get(i).getAccNum();
            fragment.pinHint = fragment.accounts.get(i).getIfsc();
            fragment.pinLabel = fragment.accounts.get(i).getMmid();
            fragment.pinError = fragment.accounts.get(i).getCustomerName();
            fragment.accountTypeLabel.setText(fragment.paymentChannel);
            // The balance string is parsed as a double and formatted as Indian-locale currency, so
            // a non-numeric balance throws NumberFormatException.
            fragment.balanceLabel.setText(NumberFormat.getCurrencyInstance(new Locale("en", "IN")).format((Double.parseDouble(fragment.accounts.get(i).getBalance()))));
            fragment.refreshIcon.setVisibility(View.VISIBLE);
        } else {
            fragment.balanceLabel.setText("\u20B9 X,XX,XXX.XX");
            fragment.refreshIcon.setVisibility(View.GONE);
            fragment.accountTypeLabel.setText("XXXXXX");
            // An empty fromAccount marks that no account is chosen, while paymentChannel and the
            // other copied fields keep their earlier values.
            fragment.fromAccount = "";
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

}
