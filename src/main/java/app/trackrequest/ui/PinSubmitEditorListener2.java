/*
 * Submits the PIN from the keyboard rather than a button. On an Enter key event or the Done IME
 * action, it checks the trimmed PIN. A valid PIN goes to
 * RaiseComplaintFragment.postcomplaintDetails and the dialog is dismissed.
 */
package app.trackrequest.ui;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

import app.util.AppUtils;

public class PinSubmitEditorListener2 implements TextView.OnEditorActionListener {

    public final RaiseComplaintFragment host;
    public final PinEntryEditText pinEntry;
    public final Dialog dialog;

    public PinSubmitEditorListener2(RaiseComplaintFragment host,
                                    PinEntryEditText pinEntry, Dialog dialog) {
        this.host = host;
        this.pinEntry = pinEntry;
        this.dialog = dialog;
    }

    /**
     * The event argument can be null when the action comes from the IME rather than a key, hence
     * the null check before reading the key code.
     */
    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        // Enter key on hard keyboards
        // OR IME_ACTION_DONE on virtual keyboards
        if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                || (actionId == EditorInfo.IME_ACTION_DONE)) {
            // Get the mtpin and submit it.
            final String enteredPin = pinEntry.getText().toString().trim();

            // A blank or all-space entry gets the empty message and one to three characters get
            // the too-short one; both keep the dialog open.
            if (TextUtils.isEmpty(enteredPin)) {
                AppUtils.showToast(host.getContext(), host.getString(R.string.str_empty_mtpin));
            } else if (enteredPin.length() < 4) {
                AppUtils.showToast(host.getContext(), host.getString(R.string.str_valid_mtpin));
            } else {
                RaiseComplaintFragment.postcomplaintDetails(host, enteredPin);
                // Dismissed only after a PIN of four or more trimmed characters has been
                // submitted.
                dialog.dismiss();
            }
        }
        // The action is not consumed
        return false;
    }
}
