/*
 * Submit handler for the Aadhaar PIN dialog: it copies the typed PIN into the fragment and rejects
 * empty or short input with a toast. Otherwise it closes the dialog, hides the keyboard and sends
 * the request through LinkAadhaarFragment.submitAadhaarRequest.
 */
package account.pan.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import app.util.AppUtils;

import com.misanor.kdcc.R;

import java.util.Objects;

public class PinSubmitListener2 implements View.OnClickListener {
    public final LinkAadhaarFragment fragment;

    public PinSubmitListener2(LinkAadhaarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Stored before validation, so a rejected value stays in enteredPin until the next tap.
        fragment.enteredPin = fragment.pinEntryView.getText().toString();
        if (TextUtils.isEmpty(fragment.enteredPin)) {
            AppUtils.showToast(fragment.getActivity(), fragment.getString(R.string.str_empty_mtpin));
        } else if (fragment.enteredPin.length() < 4) {
            // Fewer than four characters, such as 123, ends here; 1234 or longer passes.
            AppUtils.showToast(fragment.getActivity(), fragment.getString(R.string.str_valid_mtpin));
        } else {
            fragment.dialog.dismiss();
            AppUtils.hideKeyboardIfFocused(Objects.requireNonNull(fragment.getActivity()));
            fragment.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // Link mode sends AADHAR_LINK and any other mode sends AADHAR_UPDATE.
            String section = fragment.mode.equalsIgnoreCase("Link Aadhaar") ?
                    "AADHAR_LINK" : "AADHAR_UPDATE";

            LinkAadhaarFragment.submitAadhaarRequest(fragment, section);
        }
    }
}
