/*
 * Handles the confirm button of the cheque book request PIN dialog. A PIN that is empty or shorter
 * than four characters gets a toast and the dialog stays open. Otherwise the four values captured
 * when the dialog was built, the trimmed PIN and the owner's selected book type go to
 * ChequeBookRequestFragment.submitRequest, and the dialog is dismissed.
 */
package app.trackrequest.ui;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.misanor.kdcc.R;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

import app.util.AppUtils;

public class PinConfirmClickListener implements View.OnClickListener {
    public final ChequeBookRequestFragment owner;
    public final PinEntryEditText pinInput;
    public final String firstValue;
    public final String secondValue;
    public final String thirdValue;
    public final String fourthValue;
    public final Dialog dialog;

    public PinConfirmClickListener(ChequeBookRequestFragment owner, PinEntryEditText pinInput, String firstValue, String secondValue, String thirdValue, String fourthValue, Dialog dialog) {
        this.owner = owner;
        this.pinInput = pinInput;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.fourthValue = fourthValue;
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
            // The PIN goes fifth, between thirdValue and fourthValue, so this order must match
            // submitRequest's parameters; bookTypeSpinner needs a selected item or toString fails.
            ChequeBookRequestFragment.submitRequest(owner,firstValue,secondValue,thirdValue,pinInput.getText().toString().trim(),fourthValue,owner.bookTypeSpinner.getSelectedItem().toString());
            dialog.dismiss();
        }
    }
}
