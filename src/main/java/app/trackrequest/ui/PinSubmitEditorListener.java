/*
 * Keyboard Enter or Done handler for the nominee update PIN dialog, with the same checks and steps
 * as PinSubmitClickListener. An empty or short PIN gets a toast; otherwise the dialog closes,
 * owner.showReceipt is set and postUpdateNominee runs with "N" and the untrimmed PIN.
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

public class PinSubmitEditorListener implements TextView.OnEditorActionListener {
    public final NomineeUpdationFragment owner;
    public final PinEntryEditText pinInput;
    public final Dialog dialog;

    public PinSubmitEditorListener(NomineeUpdationFragment owner, PinEntryEditText pinInput, Dialog dialog) {
        this.owner = owner;
        this.pinInput = pinInput;
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The event is null for IME actions, so Done is matched through actionId, while a hardware
        // Enter key matches through the event.
        if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
            String strMpin = pinInput.getText().toString();

            if (TextUtils.isEmpty(strMpin)) {
                AppUtils.showToast(owner.getActivity(), owner.getString(R.string.str_empty_mtpin));
            } else if (strMpin.length() < 4) {
                AppUtils.showToast(owner.getActivity(), owner.getString(R.string.str_valid_mtpin));
            } else {
                dialog.dismiss();
                owner.showReceipt = Boolean.TRUE;
                NomineeUpdationFragment.postUpdateNominee(owner, "N", strMpin);
            }
        }

        // Returns false on every path, leaving default handling of the action to the framework.
        return false;
    }
}
