/*
 * Keyboard-action handler for the PIN field in the FavouritePayeeFragment2 delete dialog. Enter or
 * Done runs the same PIN checks as the confirm button. A valid PIN is sent through
 * FavouritePayeeFragment2.deleteBeneficiary and the dialog is dismissed; an empty or short PIN
 * shows a toast and keeps the dialog open.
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

public class PayeePinEditorActionListener implements TextView.OnEditorActionListener {


    public final FavouritePayeeFragment2 fragment;
    public final Beneficiary beneficiary;
    public final PinEntryEditText pinInput;
    public final Dialog dialog;

    public PayeePinEditorActionListener(FavouritePayeeFragment2 fragment, PinEntryEditText etNewMpin, Beneficiary ben, Dialog dialog) {
        this.fragment = fragment;
        this.pinInput = etNewMpin;
        this.beneficiary = ben;
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Fires on a hardware Enter key event or on the IME Done action; other editor actions do
        // nothing here.
        if (((event != null)&&(event.getKeyCode()==KeyEvent.KEYCODE_ENTER)) || (actionId ==EditorInfo.IME_ACTION_DONE)) {

            // Surrounding spaces are removed first, so "  1234 " is accepted as "1234", while " 12
            // " is rejected as too short.
            String pin = pinInput.getText().toString().trim();

            if (!(pin!=null && TextUtils.isEmpty(pin))) {
                if(!(pin!=null && pin.length()<4)) {
                    FavouritePayeeFragment2.deleteBeneficiary(fragment,beneficiary, pin);
                    dialog.dismiss();
                } else {
                    AppUtils.showToast(fragment.getContext(), fragment.getString(R.string.str_valid_mtpin));
                }
            } else {
                AppUtils.showToast(fragment.getContext(), fragment.getString(R.string.str_empty_mtpin));
            }
        }
        // Returning false leaves the event unconsumed, so the system's default handling still runs
        // after the check.
        return false;
    }
}
