/*
 * Enables or disables the fragment's submit button as the watched text goes between empty and
 * non-empty. It also mirrors that state into the fragment's pinRequired flag. The check runs on
 * every edit, so deleting the last character turns the button off again.
 */
package app.trackrequest.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.misanor.kdcc.R;

public class ButtonStateTextWatcher implements TextWatcher {

    public final StopChequeFragment fragment;

    /**
     * Holds the fragment whose submitButton and pinRequired this watcher writes to directly.
     */
    public ButtonStateTextWatcher(StopChequeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //Not Used
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //Checks for whether input field is empty.
        if (s.length() > 0) {
            // Any input of length one or more restores the active gradient look and primary text
            // colour before enabling the button.
            fragment.submitButton.setBackground(fragment.getResources().getDrawable(R.drawable.gradient_button_background));
            fragment.submitButton.setTextColor(fragment.getResources().getColor(R.color.colorTextPrimary));
            fragment.submitButton.setEnabled(true);
            fragment.pinRequired = true;
        } else {
            // Zero-length input greys the button out and blocks submission.
            fragment.submitButton.setBackground(fragment.getResources().getDrawable(R.drawable.disabled_button_background));
            fragment.submitButton.setTextColor(fragment.getResources().getColor(R.color.colorMidGray));
            fragment.submitButton.setEnabled(false);
            fragment.pinRequired = false;

        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        //Not Used
    }
}
