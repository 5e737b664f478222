/*
 * Submit button handler for FavouritePayeeFragment's PIN dialog; it checks the entered PIN and, if
 * accepted, sends the delete request for the beneficiary captured when the dialog was built.
 */
package app.favourite.payee;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.misanor.kdcc.R;
import com.misanor.kdcc.fundTransfer.model.Beneficiary;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

import app.util.AppUtils;

public class PinConfirmClickListener implements View.OnClickListener {
    public final FavouritePayeeFragment owner;
    public final PinEntryEditText pinField;
    public final Beneficiary beneficiary;
    public final Dialog dialog;

    public PinConfirmClickListener(FavouritePayeeFragment owner, PinEntryEditText pinField, Beneficiary beneficiary, Dialog dialog) {
        this.owner = owner;this.pinField = pinField;this.beneficiary = beneficiary;this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String mtpin = pinField.getText().toString();
        // An empty PIN gets str_empty_mtpin and fewer than 4 characters str_valid_mtpin, keeping
        // the dialog open; "123" is rejected, "1234" passes.
        if(mtpin!=null && TextUtils.isEmpty(mtpin)) {
            AppUtils.showToast(owner.getActivity(),owner.getString(R.string.str_empty_mtpin));
        } else if(mtpin!=null && mtpin.length() < 4) {
            AppUtils.showToast(owner.getActivity(),owner.getString(R.string.str_valid_mtpin));
        } else {
            FavouritePayeeFragment.deleteBeneficiary(owner, beneficiary, mtpin);
            // Dismissed only after the request is started, so rejected input leaves the user in
            // the dialog to retry.
            dialog.dismiss();
        }
    }
}
