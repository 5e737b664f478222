/*
 * Submits the PIN from the keyboard. On an Enter key event or the Done IME action, a PIN of at
 * least four characters goes to StopChequeFragment.requestStopCheque, trimmed and placed between
 * the stored firstText and secondText, and the dialog is dismissed. The two strings are captured
 * at construction.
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

public class PinSubmitEditorListenerWithArgs implements TextView.OnEditorActionListener {

    public final StopChequeFragment host;
    public final PinEntryEditText pinEntry;
    public final String firstText;
    public final String secondText;
    public final Dialog dialog;

    public PinSubmitEditorListenerWithArgs(StopChequeFragment host, PinEntryEditText pinEntry,
                                           String firstText, String secondText, Dialog dialog) {
        this.host = host;
        this.pinEntry = pinEntry;
        this.firstText = firstText;
        this.secondText = secondText;
        this.dialog = dialog;
    }

    /**
     * The event can be null for IME-originated actions, so it is checked before its key code is
     * read; either condition alone triggers validation.
     */
    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        // Enter key on hard keyboards
        // OR IME_ACTION_DONE on virtual keyboards
        if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                || (actionId == EditorInfo.IME_ACTION_DONE)) {
            // Get the mtpin and submit it.
            final String enteredPin = pinEntry.getText().toString();

            // Validation uses the untrimmed text while the submitted PIN is trimmed, so
            // surrounding spaces count toward the length: "12  " passes the four-character check
            // but is sent as "12".
            if (TextUtils.isEmpty(enteredPin)) {
                AppUtils.showToast(host.getContext(), host.getString(R.string.str_empty_mtpin));
            } else if (enteredPin.length() < 4) {
                AppUtils.showToast(host.getContext(), host.getString(R.string.str_valid_mtpin));
            } else {
                // Argument order is firstText, then the trimmed PIN, then secondText, matching the
                // click-based submitter.
                StopChequeFragment.requestStopCheque(host, firstText,
                        pinEntry.getText().toString().trim(), secondText);
                // The dialog closes only after a submission; both error branches leave it open for
                // another try.
                dialog.dismiss();
            }
        }
        // The action is not consumed
        return false;
    }
}
