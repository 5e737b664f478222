/*
 * Confirm-button path of the fund-transfer PIN dialog. An empty or under-four-character PIN gets a
 * toast; otherwise the dialog is dismissed, the keyboard hidden and the transfer submitted.
 */
package app.favourite.payee;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.misanor.kdcc.R;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

import app.util.AppUtils;

public class PinConfirmClickListener2 implements View.OnClickListener {
    public final FundTransferFragment fragment;
    public final PinEntryEditText etDialogPIN;
    public final Dialog dialog;
    public PinConfirmClickListener2(FundTransferFragment fragment, PinEntryEditText etDialogPIN, Dialog dialog) {
        this.fragment = fragment;
        this.etDialogPIN = etDialogPIN;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        // The PIN goes into transactionMode before validation, so rejected input still replaces
        // the previous value.
        this.fragment.transactionMode = this.etDialogPIN.getText().toString();

        if (TextUtils.isEmpty(this.fragment.transactionMode)) {
            AppUtils.showToast(this.fragment.getActivity(), this.fragment.getString(R.string.str_empty_mtpin));
        }
        else if (this.fragment.transactionMode.length() < 4) {
            AppUtils.showToast(this.fragment.getActivity(), this.fragment.getString(R.string.str_valid_mtpin));
        }
        else {
            // Unlike the keyboard-action path, this path leaves the window's soft input mode
            // unchanged.
            this.dialog.dismiss();
            AppUtils.hideKeyboard(this.fragment.getActivity());
            FundTransferFragment.submitFundTransfer(this.fragment, this.fragment.transactionMode);
        }
    }
}
