/*
 * Keyboard counterpart of the delete confirm button: it deletes the beneficiary when Enter or Done
 * comes from the PIN field, using the same empty and four-character checks. The difference is that
 * the PIN is trimmed first.
 */
package app.favourite.payee;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.fundTransfer.model.Beneficiary;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

import app.util.AppUtils;

public class BeneficiaryPinEditorActionListener implements TextView.OnEditorActionListener {
    public final FavouritePayeeListFragment2 fragment;
    public final PinEntryEditText etPIN;
    public final Beneficiary beneficiary;
    public final Dialog dialog;
    public BeneficiaryPinEditorActionListener(FavouritePayeeListFragment2 fragment, PinEntryEditText etPIN, Beneficiary beneficiary, Dialog dialog) {
        this.fragment = fragment;
        this.etPIN = etPIN;
        this.beneficiary = beneficiary;
        this.dialog = dialog;
    }
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The event is null when the call comes from an IME action, hence the null check before
        // reading its key code. Any action other than Enter or Done falls through untouched.
        if ((event != null && (event.getKeyCode() ==
                KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
            // Because of the trim, " 1234 " is accepted as "1234", while "12  " becomes "12" and
            // is rejected.
            String pin = this.etPIN.getText().toString().trim();
            if ((pin != null && TextUtils.isEmpty(pin))) {
                AppUtils.showToast(this.fragment.getActivity(), this.fragment.getString(R.string.str_empty_mtpin));
            }
            else if ((pin != null && pin.length() < 4)) {
                AppUtils.showToast(this.fragment.getActivity(), this.fragment.getString(R.string.str_valid_mtpin));
            }
            else {
                FavouritePayeeListFragment2.deleteBeneficiary(this.fragment, this.beneficiary, pin);
                this.dialog.dismiss();
            }
        }
        // Returns false for every action, including handled ones.
        return false;
    }
}
