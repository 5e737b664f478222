/*
 * Handles Done or Enter in PayeeDetailsFragment's PIN dialog: validates the trimmed PIN and, when
 * it has at least 4 characters, calls PayeeDetailsFragment.deleteBeneficiary and closes the
 * dialog.
 */
package app.favourite.payee;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

import app.util.AppUtils;

public class PinEditorActionListener implements TextView.OnEditorActionListener {
    public final PinEntryEditText pinField;
    public final Dialog dialog;
    public final PayeeDetailsFragment owner;

    public PinEditorActionListener(PayeeDetailsFragment owner,PinEntryEditText pinField,Dialog dialog){
        this.owner = owner;this.pinField = pinField;this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // && binds before ||, so either a non-null Enter key event or the IME Done action triggers
        // the check.
        if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER
                || actionId == EditorInfo.IME_ACTION_DONE) {
            // Trimmed, unlike the click path, so "12 " with a trailing space counts as 2
            // characters and is rejected.
            String mtpin = pinField.getText().toString().trim();
            if(mtpin!=null && TextUtils.isEmpty(mtpin)) {
                AppUtils.showToast(owner.getActivity(),owner.getString(R.string.str_empty_mtpin));
            } else if(mtpin!=null && mtpin.length() < 4) {
                AppUtils.showToast(owner.getActivity(),owner.getString(R.string.str_valid_mtpin));
            } else {
                PayeeDetailsFragment.deleteBeneficiary(owner, mtpin);
                dialog.dismiss();
            }
        }
        return false;
    }
}
