/*
 * Submits the fund transfer when any editor action comes from the PIN dialog field, after checking
 * the PIN is non-empty and at least four characters long. Shorter input shows a toast and leaves
 * the dialog open.
 */
package app.favourite.payee;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

import app.util.AppUtils;

public class AuthPinEditorActionListener implements TextView.OnEditorActionListener {
    public final FundTransferFragment fragment;
    public final PinEntryEditText etDialogPIN;
    public final Dialog dialog;
    public AuthPinEditorActionListener(FundTransferFragment fragment, PinEntryEditText etDialogPIN, Dialog dialog) {
        this.fragment = fragment;
        this.etDialogPIN = etDialogPIN;
        this.dialog = dialog;
    }
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // No actionId or key filter is applied, so every editor action runs this. The PIN is
        // written to transactionMode before validation, so rejected input still replaces the old
        // value.
        this.fragment.transactionMode = this.etDialogPIN.getText().toString();
        if (TextUtils.isEmpty(this.fragment.transactionMode)) {
            AppUtils.showToast(this.fragment.getActivity(), this.fragment.getString(R.string.str_empty_mtpin));
        }
        else if (this.fragment.transactionMode.length() < 4) {
            AppUtils.showToast(this.fragment.getActivity(), this.fragment.getString(R.string.str_valid_mtpin));
        }
        else {
            // The dialog is closed and the keyboard hidden before submitFundTransfer runs.
            this.dialog.dismiss();
            AppUtils.hideKeyboard(this.fragment.getActivity());
            this.fragment.getActivity().getWindow().setSoftInputMode(3);
            FundTransferFragment.submitFundTransfer(this.fragment, this.fragment.transactionMode);
        }
        // Returns false in every case, so the action is never reported as consumed.
        return false;
    }
}
