/*
 * Confirm-button handler for the PIN dialog that deletes a payee of a FavouritePayeeFragment2. It
 * takes the PIN untrimmed and checks it. A valid PIN is passed to
 * FavouritePayeeFragment2.deleteBeneficiary and the dialog closes. An empty or short PIN only
 * shows a toast, so the user can retry in the same dialog.
 */
package app.favourite.payee;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.misanor.kdcc.R;
import com.misanor.kdcc.fundTransfer.model.Beneficiary;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

import app.util.AppUtils;

public class PayeePinConfirmClickListener implements View.OnClickListener {

    public final FavouritePayeeFragment2 fragment;
    public final PinEntryEditText pinInput;
    public final Beneficiary beneficiary;
    public final Dialog dialog;

    public PayeePinConfirmClickListener(FavouritePayeeFragment2 payeeListFragment, PinEntryEditText pinEntryEditText, Beneficiary beneficiary, Dialog deleteDialog) {
        this.fragment = payeeListFragment;
        this.pinInput = pinEntryEditText;
        this.beneficiary = beneficiary;
        this.dialog = deleteDialog;
    }

    @Override
    public void onClick(View v) {
        String pin = pinInput.getText().toString();

        // "" shows the empty-PIN toast, "12" the invalid-PIN toast, and anything of four or more
        // characters, such as "1234", triggers the delete.
        if (!(pin!=null && TextUtils.isEmpty(pin))) {
            if(!(pin!=null && pin.length()<4)) {
                FavouritePayeeFragment2.deleteBeneficiary(fragment,beneficiary, pin);
                dialog.dismiss();
            } else {
                AppUtils.showToast(fragment.getContext(), fragment.getString(R.string.str_valid_mtpin));
            }
        } else {
            AppUtils.showToast(fragment.getContext(), fragment.getString(R.string.str_empty_mtpin));
        }
    }
}
