/*
 * Keyboard-action counterpart of MtPinConfirmListener for the cheque status PIN field. On Enter or
 * Done it applies the same empty and four-character checks with the same toasts. If the PIN
 * passes, it sends the inquiry with the account and cheque number captured at construction and
 * closes the dialog.
 */
package app.trackrequest.ui;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

import app.util.AppUtils;

public class MtPinEditorActionListener implements TextView.OnEditorActionListener {

    public final ChequeStatusFragment fragment;
    public final PinEntryEditText pinField;
    public final String accountNumber;
    public final String chequeNumber;
    public final Dialog dialog;

    public MtPinEditorActionListener(ChequeStatusFragment fragment, PinEntryEditText pinField, String accountNumber, String chequeNumber, Dialog dialog) {
        this.fragment = fragment;
        this.pinField = pinField;
        this.accountNumber = accountNumber;
        this.chequeNumber = chequeNumber;
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Either a hardware Enter key event or the IME Done action starts the check, and any other
        // action is ignored. The event can be null for IME actions, so it is checked for null
        // before its key code is read.
        if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                || (actionId == EditorInfo.IME_ACTION_DONE)) {
            String text = pinField.getText().toString();
            if (TextUtils.isEmpty(text)) {
                AppUtils.showToast(fragment.getActivity(), fragment.getString(R.string.str_empty_mtpin));
            } else if (text.length() < 4) {
                AppUtils.showToast(fragment.getActivity(), fragment.getString(R.string.str_valid_mtpin));
            } else {
                ChequeStatusFragment.sendChequeStatusInquiry(fragment,accountNumber, chequeNumber, pinField.getText().toString().trim());
                dialog.dismiss();
            }
        }
        // The method returns false even after sending, so the action is never reported as consumed
        // and the framework's default handling for it still runs.
        return false;
    }
}
