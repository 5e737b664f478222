/*
 * Restyles the branch token radio when its checked state changes: a full outline with dark grey
 * text when checked, a plain outline with mid-gray text when unchecked.
 */
package app.debitcard;

import android.widget.CompoundButton;

import com.misanor.kdcc.R;

public class ProceedToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final DebitCardRegistrationFragment fragment;

    public ProceedToggleListener(DebitCardRegistrationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // change radio background
            fragment.branchTokenRadio.setBackgroundResource(R.drawable.bg_btn_fulloutline_rb);
            fragment.branchTokenRadio.setTextColor(fragment.resources.getColor(R.color.dark_grey));

        } else {

            // Only the unchecked branch resets the proceed button label, matching the label that
            // card mode sets.
            fragment.proceedButton.setText(fragment.getResources().getString(R.string.proceed));
            // change radio background
            fragment.branchTokenRadio.setBackgroundResource(R.drawable.bg_btn_outline_rb);
            fragment.branchTokenRadio.setTextColor(fragment.resources.getColor(R.color.colorMidGray));
        }
    }
}
