/*
 * Confirm button of the nominee update PIN dialog. A PIN that is empty or shorter than four
 * characters gets a toast; otherwise the dialog closes, owner.showReceipt becomes true and
 * NomineeUpdationFragment.postUpdateNominee runs with "N" and the PIN as typed.
 */
package app.trackrequest.ui;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.misanor.kdcc.R;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

import app.util.AppUtils;

public class PinSubmitClickListener implements View.OnClickListener {
    public final NomineeUpdationFragment owner;
    public final PinEntryEditText pinInput;
    public final Dialog dialog;

    public PinSubmitClickListener(NomineeUpdationFragment owner, PinEntryEditText pinInput, Dialog dialog) {
        this.owner = owner;
        this.pinInput = pinInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String strMpin = pinInput.getText().toString();

        if (TextUtils.isEmpty(strMpin)) {
            AppUtils.showToast(owner.getActivity(), owner.getString(R.string.str_empty_mtpin));
        } else if (strMpin.length() < 4) {
            AppUtils.showToast(owner.getActivity(), owner.getString(R.string.str_valid_mtpin));
        } else {
            dialog.dismiss();
            // showReceipt is set before postUpdateNominee is called, so the flag is already true
            // when that call runs.
            owner.showReceipt = Boolean.TRUE;
            NomineeUpdationFragment.postUpdateNominee(owner, "N", strMpin);
        }
    }
}
