/*
 * Handles the keyboard action in the PIN field of the AccountPayeeFragment delete dialog. On Enter
 * or Done it checks the PIN the same way as the confirm button. A valid PIN is sent through
 * AccountPayeeFragment.deleteBeneficiary and the dialog is dismissed; otherwise a toast explains
 * the problem and the dialog stays open.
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

public class PayeeAltPinEditorActionListener implements TextView.OnEditorActionListener {


    public final AccountPayeeFragment fragment;
    public final Beneficiary beneficiary;
    public final PinEntryEditText pinInput;
    public final Dialog dialog;

    public PayeeAltPinEditorActionListener(AccountPayeeFragment fragment, PinEntryEditText etNewMpin, Beneficiary ben, Dialog dialog) {
        this.fragment = fragment;
        this.pinInput = etNewMpin;
        this.beneficiary = ben;
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Either a hardware Enter key event or the IME Done action triggers the check; any other
        // action falls straight through to the return.
        if (((event != null)&&(event.getKeyCode()==KeyEvent.KEYCODE_ENTER)) || (actionId ==EditorInfo.IME_ACTION_DONE)) {

            // Trimmed, unlike the confirm-button path, so " 12 " counts as "12" and fails the
            // four-character minimum.
            String pin = pinInput.getText().toString().trim();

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
        // Always false, so the action is never reported as consumed and the system's default
        // handling still runs.
        return false;
    }
}
