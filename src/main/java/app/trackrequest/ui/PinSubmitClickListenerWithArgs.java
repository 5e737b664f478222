/*
 * Checks the PIN in a pin entry field on click. If it passes, calls
 * StopChequeFragment.requestStopCheque with the two stored strings around the trimmed PIN, then
 * closes the dialog. Both strings are fixed at construction, so each listener submits the values
 * it was created with.
 */
package app.trackrequest.ui;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.misanor.kdcc.R;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

import app.util.AppUtils;

public class PinSubmitClickListenerWithArgs implements View.OnClickListener {

    public final StopChequeFragment host;
    public final PinEntryEditText pinEntry;
    public final String firstText;
    public final String secondText;
    public final Dialog dialog;

    public PinSubmitClickListenerWithArgs(final StopChequeFragment host,
                                          final PinEntryEditText pinEntry, final String firstText,
                                          final String secondText, final Dialog dialog) {
        this.host = host;
        this.pinEntry = pinEntry;
        this.firstText = firstText;
        this.secondText = secondText;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        // Get the mtpin and submit it.
        final String enteredPin = pinEntry.getText().toString();

        // The checked PIN is untrimmed while the submitted one is trimmed, so spaces count toward
        // the four-character minimum: "  12" passes this check but is sent as "12".
        if (TextUtils.isEmpty(enteredPin)) {
            AppUtils.showToast(host.getContext(), host.getString(R.string.str_empty_mtpin));
        } else if (enteredPin.length() < 4) {
            AppUtils.showToast(host.getContext(), host.getString(R.string.str_valid_mtpin));
        } else {
            // Argument order is firstText, then the trimmed PIN, then secondText.
            StopChequeFragment.requestStopCheque(host, firstText,
                    pinEntry.getText().toString().trim(), secondText);
            // Reached only for a PIN of at least four characters; the error branches keep the
            // dialog open.
            dialog.dismiss();
        }
    }
}
