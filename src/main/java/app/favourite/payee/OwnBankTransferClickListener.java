/*
 * Switches the add-payee form to the own-bank payee type. It forwards the click to the type group,
 * sets the own-bank code and display label, passes true, false, false to updatePayeeType and shows
 * the own-bank layout.
 */
package app.favourite.payee;

import android.view.View;

public class OwnBankTransferClickListener implements View.OnClickListener {
    public final AddPayeeFragment fragment;
    public OwnBankTransferClickListener(AddPayeeFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        this.fragment.payeeTypeGroup.onClick(v);
        this.fragment.payeeTypeCode = "KOL";
        this.fragment.payeeTypeDisplay = "Greenvale Cooperative";
        AddPayeeFragment.updatePayeeType(this.fragment, true, false, false);
        this.fragment.showOwnBankLayout();
    }
}
