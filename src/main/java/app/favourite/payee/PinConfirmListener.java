/*
 * Confirms deleting a favourite payee with a PIN typed into a dialog. When the user presses Enter
 * or the Done action, the PIN is trimmed and checked. An empty or short PIN shows a toast and
 * leaves the dialog open. A PIN of four or more characters is passed with the beneficiary to
 * FavouritePayeeFragment.deleteBeneficiary, and the dialog is then dismissed.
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

public class PinConfirmListener implements TextView.OnEditorActionListener {

    public final PinEntryEditText pinEditText;
    public final Beneficiary beneficiary;
    public final FavouritePayeeFragment fragment;
    public final Dialog dialog;

    public PinConfirmListener(FavouritePayeeFragment fragment, PinEntryEditText pinEditText, Beneficiary beneficiary, Dialog dialog) {
        this.fragment = fragment;
        this.pinEditText = pinEditText;
        this.beneficiary = beneficiary;
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Identifier of the action. This will be either the identifier you supplied,
        // or {@link EditorInfo#IME_NULL EditorInfo.IME_NULL} if
        // being called due to the enter key
        if ((keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (i == EditorInfo.IME_ACTION_DONE)) {
            String pin = pinEditText.getText().toString().trim();
            // The check runs on the trimmed text. For example, "12 " becomes "12" with length 2,
            // which shows the valid-PIN toast instead of the empty-PIN toast.
            if (pin != null && TextUtils.isEmpty(pin)) {
                AppUtils.showToast(fragment.getActivity(), fragment.getString(R.string.str_empty_mtpin));
            } else if (pin != null && pin.length() < 4) {
                AppUtils.showToast(fragment.getActivity(), fragment.getString(R.string.str_valid_mtpin));
            } else {
                FavouritePayeeFragment.deleteBeneficiary(fragment,beneficiary,pin);
                dialog.dismiss();
            }
        }
        // Returning false leaves the event unconsumed, so the editor's default handling of the
        // action still runs.
        return false;
    }
}
