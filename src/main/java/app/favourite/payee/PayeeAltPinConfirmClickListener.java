/*
 * Confirm-button handler for the PIN dialog that deletes a payee of an AccountPayeeFragment. It
 * reads the PIN exactly as typed, without trimming, and checks it. A valid PIN goes to
 * AccountPayeeFragment.deleteBeneficiary and the dialog closes. Otherwise a toast appears and the
 * dialog stays open for another try.
 */
package app.favourite.payee;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.misanor.kdcc.R;
import com.misanor.kdcc.fundTransfer.model.Beneficiary;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

import app.util.AppUtils;

public class PayeeAltPinConfirmClickListener implements View.OnClickListener {

    public final AccountPayeeFragment fragment;
    public final PinEntryEditText pinInput;
    public final Beneficiary beneficiary;
    public final Dialog dialog;

    public PayeeAltPinConfirmClickListener(AccountPayeeFragment payeeListFragment, PinEntryEditText pinEntryEditText, Beneficiary beneficiary, Dialog deleteDialog) {
        this.fragment = payeeListFragment;
        this.pinInput = pinEntryEditText;
        this.beneficiary = beneficiary;
        this.dialog = deleteDialog;
    }

    @Override
    public void onClick(View v) {
        String pin = pinInput.getText().toString();

        // Empty text gives the empty-PIN toast; fewer than four characters, such as "123", gives
        // the invalid-PIN toast; "1234" or longer is sent.
        if (!(pin!=null && TextUtils.isEmpty(pin))) {
            if(!(pin!=null && pin.length()<4)) {
                AccountPayeeFragment.deleteBeneficiary(fragment,beneficiary, pin);
                dialog.dismiss();
            } else {
                AppUtils.showToast(fragment.getContext(), fragment.getString(R.string.str_valid_mtpin));
            }
        } else {
            AppUtils.showToast(fragment.getContext(), fragment.getString(R.string.str_empty_mtpin));
        }
    }
}
