/*
 * Handles the confirm button of the cheque status PIN dialog. It checks the typed PIN and, if the
 * PIN is long enough, sends the inquiry for the account and cheque number captured when the dialog
 * opened, then closes the dialog.
 */
package app.trackrequest.ui;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.misanor.kdcc.R;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

import app.util.AppUtils;

public class MtPinConfirmListener implements View.OnClickListener {
    public final ChequeStatusFragment fragment;
    public final PinEntryEditText pinField;
    public final String accountNumber;
    public final String chequeNumber;
    public final Dialog dialog;

    public MtPinConfirmListener(ChequeStatusFragment fragment, PinEntryEditText pinField, String accountNumber, String chequeNumber, Dialog dialog) {
        this.fragment = fragment;
        this.pinField = pinField;
        this.accountNumber = accountNumber;
        this.chequeNumber = chequeNumber;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        final String text1 = pinField.getText().toString();

        // An empty PIN and a PIN under four characters get different toasts and keep the dialog
        // open. For example 123 is rejected while 1234 is sent.
        if (TextUtils.isEmpty(text1)) {
            AppUtils.showToast(fragment.getActivity(), fragment.getString(R.string.str_empty_mtpin));
        } else if (text1.length() < 4) {
            AppUtils.showToast(fragment.getActivity(), fragment.getString(R.string.str_valid_mtpin));
        } else {
            // The request is started before the dialog is dismissed; sendChequeStatusInquiry shows
            // its own progress dialog.
            ChequeStatusFragment.sendChequeStatusInquiry(fragment,accountNumber, chequeNumber, pinField.getText().toString().trim());
            dialog.dismiss();
        }
    }
}
