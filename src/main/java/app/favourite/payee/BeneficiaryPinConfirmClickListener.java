/*
 * Confirms deletion of a beneficiary when the dialog button is tapped. An empty or
 * under-four-character PIN gets a toast and the dialog stays open; otherwise
 * FavouritePayeeListFragment2.deleteBeneficiary is called with this beneficiary and the PIN, and
 * the dialog is dismissed.
 */
package app.favourite.payee;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.misanor.kdcc.R;
import com.misanor.kdcc.fundTransfer.model.Beneficiary;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

import app.util.AppUtils;

public class BeneficiaryPinConfirmClickListener implements View.OnClickListener {
    public final FavouritePayeeListFragment2 fragment;
    public final PinEntryEditText etPIN;
    public final Beneficiary beneficiary;
    public final Dialog dialog;
    public BeneficiaryPinConfirmClickListener(FavouritePayeeListFragment2 fragment, PinEntryEditText etPIN, Beneficiary beneficiary, Dialog dialog) {
        this.fragment = fragment;
        this.etPIN = etPIN;
        this.beneficiary = beneficiary;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        String pin = this.etPIN.getText().toString();
        // Checks run in order: "" shows the empty-PIN message, while "12" fails only the length
        // check and shows the invalid-PIN message.
        if ((pin != null && TextUtils.isEmpty(pin))) {
            AppUtils.showToast(this.fragment.getActivity(), this.fragment.getString(R.string.str_empty_mtpin));
        }
        else if ((pin != null && pin.length() < 4)) {
            AppUtils.showToast(this.fragment.getActivity(), this.fragment.getString(R.string.str_valid_mtpin));
        }
        else {
            // The delete is started before the dialog is dismissed.
            FavouritePayeeListFragment2.deleteBeneficiary(this.fragment, this.beneficiary, pin);
            this.dialog.dismiss();
        }
    }
}
