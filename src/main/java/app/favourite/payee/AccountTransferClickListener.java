/*
 * Switches the add-payee form to the other-bank payee type when that option is tapped.
 */
package app.favourite.payee;

import android.view.View;

public class AccountTransferClickListener implements View.OnClickListener {
    public final AddPayeeFragment fragment;
    public AccountTransferClickListener(AddPayeeFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        // Forwards the click to the type group first, then stores the "ACCOUNT" code and label and
        // passes false, true, false to updatePayeeType.
        this.fragment.payeeTypeGroup.onClick(v);
        this.fragment.payeeTypeCode = "ACCOUNT";
        this.fragment.payeeTypeDisplay = "Other Bank";
        AddPayeeFragment.updatePayeeType(this.fragment, false, true, false);
        this.fragment.showOtherBankLayout();
    }
}
