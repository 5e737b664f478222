/*
 * Checks the PIN typed into a pin entry field when a view is clicked. A PIN that passes goes to
 * RaiseComplaintFragment.postcomplaintDetails and the dialog closes. Invalid input shows a toast
 * and leaves the dialog open.
 */
package app.trackrequest.ui;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.misanor.kdcc.R;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

import app.util.AppUtils;

public class PinSubmitClickListener2 implements View.OnClickListener {

    public final RaiseComplaintFragment host;
    public final PinEntryEditText pinEntry;
    public final Dialog dialog;

    public PinSubmitClickListener2(final RaiseComplaintFragment host,
                                  final PinEntryEditText pinEntry, final Dialog dialog) {
        this.host = host;
        this.pinEntry = pinEntry;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        // Get the mtpin and submit it.
        final String enteredPin = pinEntry.getText().toString().trim();

        // The PIN is trimmed first, so an entry of only spaces counts as empty.
        if (TextUtils.isEmpty(enteredPin)) {
            AppUtils.showToast(host.getContext(), host.getString(R.string.str_empty_mtpin));
        } else if (enteredPin.length() < 4) {
            // Lengths 1 to 3 after trimming, e.g. " 12 " trimmed to "12", get the too-short
            // message; no upper bound is checked.
            AppUtils.showToast(host.getContext(), host.getString(R.string.str_valid_mtpin));
        } else {
            RaiseComplaintFragment.postcomplaintDetails(host, enteredPin);
            // Dismissal comes after submission, so the dialog closes only for a valid PIN.
            dialog.dismiss();
        }
    }
}
