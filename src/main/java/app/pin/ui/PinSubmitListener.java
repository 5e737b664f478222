/*
 * Keyboard submit handler for the de-registration PIN dialog; when Enter or Done arrives, it
 * applies the same checks as the confirm button.
 */
package app.pin.ui;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

import app.util.AppUtils;

public class PinSubmitListener implements TextView.OnEditorActionListener
{
    public final DeregisterFragment owner;
    public final PinEntryEditText pinField;
    public final Dialog dialog;


    public PinSubmitListener(DeregisterFragment deregisterFragment, PinEntryEditText newPinTV, Dialog dialog)
    {
        this.owner = deregisterFragment;
        this.pinField = newPinTV;
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        // Enter arrives as a key event, while Done arrives as an action id whose event may be
        // null; either one triggers the checks.
        if ((keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (id == EditorInfo.IME_ACTION_DONE)) {

            owner.newPin = pinField.getText().toString();
            // Empty text and fewer than 4 characters get different toasts, and the dialog stays
            // open for another try.
            if (TextUtils.isEmpty(owner.newPin)) {
                AppUtils.showToast(owner.requireContext(), owner.getString(R.string.str_empty_mtpin));
            } else if (owner.newPin.length() < 4) {
                AppUtils.showToast(owner.requireContext(), owner.getString(R.string.str_valid_mtpin));
            } else {
                owner.requestDisableServices(owner,pinField.getText().toString().trim());
                dialog.dismiss();
            }
        }
        // Returning false in every case leaves the action unconsumed, so default editor handling
        // still runs.
        return false;
    }
}
