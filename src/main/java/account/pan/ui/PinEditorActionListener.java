/*
 * Handles the keyboard action on the PIN field of a LinkAadhaarFragment. It copies the field's
 * text into the fragment's enteredPin and shows a toast when the PIN is empty or shorter than four
 * characters. Otherwise it closes the PIN dialog, hides the keyboard and submits the Aadhaar
 * request.
 */
package account.pan.ui;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.misanor.kdcc.R;

import app.util.AppUtils;

import java.util.Objects;

public class PinEditorActionListener implements TextView.OnEditorActionListener {

    public final LinkAadhaarFragment fragment;

    public PinEditorActionListener(LinkAadhaarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        fragment.enteredPin = fragment.pinEntryView.getText().toString();

        if (TextUtils.isEmpty(fragment.enteredPin)) {
            AppUtils.showToast(fragment.getActivity(), fragment.getString(R.string.str_empty_mtpin));
        } else if (fragment.enteredPin.length() < 4) {
            AppUtils.showToast(fragment.getActivity(), fragment.getString(R.string.str_valid_mtpin));
        } else {
            fragment.dialog.dismiss();
            AppUtils.hideKeyboardIfFocused(Objects.requireNonNull(fragment.getActivity()));
            fragment.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            // The mode is compared ignoring case, so "link aadhaar" also gives AADHAR_LINK. Any
            // other mode gives AADHAR_UPDATE, and a null mode throws.
            String type = fragment.mode.equalsIgnoreCase("Link Aadhaar") ?
                    "AADHAR_LINK" :
                    "AADHAR_UPDATE";

            LinkAadhaarFragment.submitAadhaarRequest(fragment, type);
        }
        // Returning false reports the action as not consumed, so the editor's default handling
        // still runs after the checks.
        return false;
    }
}
