/*
 * Mirrors a checkbox into the payee fragment's declarationAccepted field, as Y when checked and N
 * when unchecked. The field changes only when the box is toggled.
 */
package app.trackrequest.ui;

import android.widget.CompoundButton;

public class OptionTwoCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final PayeeAddFragment fragment;

    public OptionTwoCheckListener(PayeeAddFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked) {
            fragment.declarationAccepted = "Y";
        } else {
            fragment.declarationAccepted = "N";
        }

    }
}
