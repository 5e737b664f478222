/*
 * Handles the confirm button of BlockUnblockCardFragment's PIN dialog. It copies the entered PIN
 * into the fragment's pendingAction and rejects empty or shorter-than-four input with a toast,
 * leaving the dialog open. Otherwise it closes the dialog, hides the keyboard and calls
 * hotlistDebitCard with the selected account, card number, expiry, remarks and PIN.
 */
package app.trackrequest.ui;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.misanor.kdcc.R;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

import java.util.Objects;

import app.util.AppUtils;

public class PinConfirmClickListener2 implements View.OnClickListener {
    public final BlockUnblockCardFragment fragment;
    public final PinEntryEditText pinField;
    public final Dialog dialog;

    public PinConfirmClickListener2(BlockUnblockCardFragment fragment, PinEntryEditText pinField, Dialog dialog) {
        this.fragment = fragment;
        this.pinField = pinField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        fragment.pendingAction = pinField.getText().toString();
        if (TextUtils.isEmpty(fragment.pendingAction)) {
            AppUtils.showToast(fragment.getActivity(), fragment.getString(R.string.str_empty_mtpin));
        } else if (fragment.pendingAction.length() < 4) {
            AppUtils.showToast(fragment.getActivity(), fragment.getString(R.string.str_valid_mtpin));
        } else {
            // The dialog is dismissed before hotlistDebitCard runs.
            dialog.dismiss();
            AppUtils.hideKeyboardIfFocused(Objects.requireNonNull(fragment.getActivity()));
            BlockUnblockCardFragment.hotlistDebitCard(fragment, fragment.mSelectedAcctNum,
                    fragment.cardInfo.getCardNumber(), fragment.cardInfo.getCardExpiryDate(),
                    fragment.mTtItRemarks.getText().toString(), pinField.getText().toString());
        }
    }
}
