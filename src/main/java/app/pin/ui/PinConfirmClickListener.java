/*
 * Handles the confirm button of the de-registration PIN dialog. It stores the typed PIN on the
 * owning fragment and rejects empty or short input with a toast, leaving the dialog open.
 * Otherwise it sends the trimmed PIN through requestDisableServices and dismisses the dialog.
 */
package app.pin.ui;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.misanor.kdcc.R;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

import app.util.AppUtils;

public class PinConfirmClickListener implements View.OnClickListener
{
    public final DeregisterFragment owner;
    public final PinEntryEditText pinField;
    public final Dialog dialog;

    public PinConfirmClickListener(DeregisterFragment deregisterFragment, PinEntryEditText newPinTV, Dialog dialog)
    {
        this.owner = deregisterFragment;
        this.pinField = newPinTV;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        owner.newPin = pinField.getText().toString();
        // Example: 12 gives the short-PIN toast and the dialog stays up; 1234 passes and goes to
        // the request.
        if (TextUtils.isEmpty(owner.newPin)) {
            AppUtils.showToast(owner.requireContext(), owner.getString(R.string.str_empty_mtpin));
        } else if (owner.newPin.length() < 4) {
            AppUtils.showToast(owner.requireContext(), owner.getString(R.string.str_valid_mtpin));
        } else {
            owner.requestDisableServices(owner,pinField.getText().toString().trim());
            dialog.dismiss();
        }
    }
}
