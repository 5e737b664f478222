/*
 * Shows or hides the payee form's taxYesLayout from the tax option spinner. Position 0 counts as
 * no choice and hides the section. Other positions read taxOptions at the same index, so that
 * array must follow the spinner's order. The section appears only when that entry equals Yes,
 * ignoring case.
 */
package app.trackrequest.ui;

import android.view.View;
import android.widget.AdapterView;

public class PaymentOptionListener implements AdapterView.OnItemSelectedListener {
    public final PayeeAddFragment pinFragment;

    public PaymentOptionListener(PayeeAddFragment pinFragment) {
        this.pinFragment = pinFragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if(position > 0) {
            pinFragment.selectedTaxOption = pinFragment.taxOptions[position];
            if(pinFragment.selectedTaxOption.equalsIgnoreCase("Yes")) {
                pinFragment.taxYesLayout.setVisibility(View.VISIBLE);
            } else {
                pinFragment.taxYesLayout.setVisibility(View.GONE);
            }
        } else {
            pinFragment.taxYesLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
