/*
 * Handles the keyboard action of BlockUnblockCardFragment's PIN dialog in the same way as its
 * confirm button. It stores the typed PIN in pendingAction and rejects empty or
 * under-four-character input with a toast. Otherwise it closes the dialog, hides the keyboard,
 * keeps the keyboard hidden for the window, and calls hotlistDebitCard with the account, card
 * number, expiry, remarks and PIN.
 */
package app.trackrequest.ui;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

import java.util.Objects;

import app.util.AppUtils;

public class PinSubmitListener implements TextView.OnEditorActionListener {
    public final BlockUnblockCardFragment fragment;
    public final PinEntryEditText pinField;
    public final Dialog dialog;

    public PinSubmitListener(BlockUnblockCardFragment fragment, PinEntryEditText pinField, Dialog dialog) {
        this.fragment = fragment;
        this.pinField = pinField;
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        fragment.pendingAction = pinField.getText().toString();
        if (TextUtils.isEmpty(fragment.pendingAction)) {
            AppUtils.showToast(fragment.getActivity(), fragment.getString(R.string.str_empty_mtpin));
        } else if (fragment.pendingAction.length() < 4) {
            AppUtils.showToast(fragment.getActivity(), fragment.getString(R.string.str_valid_mtpin));
        } else {
            dialog.dismiss();
            AppUtils.hideKeyboardIfFocused(Objects.requireNonNull(fragment.getActivity()));
            // SOFT_INPUT_STATE_ALWAYS_HIDDEN keeps the keyboard from reopening when the activity
            // window regains focus after the dialog closes.
            fragment.getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            BlockUnblockCardFragment.hotlistDebitCard(fragment, fragment.mSelectedAcctNum,
                    fragment.cardInfo.getCardNumber(), fragment.cardInfo.getCardExpiryDate(),
                    fragment.mTtItRemarks.getText().toString(), pinField.getText().toString());
        }
        // Returning false leaves the action unconsumed, so the default editor handling still runs,
        // even after a rejected PIN.
        return false;
    }
}
