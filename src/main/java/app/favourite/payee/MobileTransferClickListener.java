/*
 * Switches the add-payee form to the mobile payee type. It forwards the click to the type group,
 * stores code "MOBILE" and label "MMID", passes false, false, true to updatePayeeType and shows
 * the MMID layout.
 */
package app.favourite.payee;

import android.view.View;

public class MobileTransferClickListener implements View.OnClickListener {
    public final AddPayeeFragment fragment;
    public MobileTransferClickListener(AddPayeeFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        this.fragment.payeeTypeGroup.onClick(v);
        this.fragment.payeeTypeCode = "MOBILE";
        this.fragment.payeeTypeDisplay = "MMID";
        AddPayeeFragment.updatePayeeType(this.fragment, false, false, true);
        this.fragment.showMmIdLayout();
    }
}
