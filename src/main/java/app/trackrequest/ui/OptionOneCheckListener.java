/*
 * Mirrors a checkbox into the payee fragment's termsAccepted field, as Y when checked and N when
 * unchecked. The field changes only when the box is toggled.
 */
package app.trackrequest.ui;

import android.widget.CompoundButton;

public class OptionOneCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final PayeeAddFragment fragment;

    public OptionOneCheckListener(PayeeAddFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked) {
            fragment.termsAccepted = "Y";
        } else {
            fragment.termsAccepted = "N";
        }

    }
}
