/*
 * Handles Done or Enter on the PIN field of AddPayeeFragment: closes the PIN dialog, stores the
 * text in beneficiaryRef and, when it passes the checks, calls AddPayeeFragment.validateTpin.
 */
package app.favourite.payee;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.misanor.kdcc.R;

import app.util.AppUtils;

public class PayeeEditorActionListener implements TextView.OnEditorActionListener {
    public final AddPayeeFragment owner;

    public PayeeEditorActionListener(AddPayeeFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        int payType = owner.payeeTypeGroup.getCheckedRadioButtonId();

        // && binds before ||, so this is a non-null Enter key event or the IME Done action;
        // anything else just returns false.
        if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER
                || actionId == EditorInfo.IME_ACTION_DONE) {
            // The dialog closes before validation, so a rejected PIN leaves only a toast and the
            // dialog stays closed.
            owner.pinDialog.dismiss();
            owner.beneficiaryRef = owner.pinInput.getText().toString();

            if (TextUtils.isEmpty(owner.beneficiaryRef)) {
                AppUtils.showToast(owner.getActivity(), owner.getString(R.string.str_empty_mtpin));
            } else if (owner.beneficiaryRef.length() < 4){
                AppUtils.showToast(owner.getActivity(), owner.getString(R.string.str_valid_mtpin));
            } else if (payType == R.id.payeeTypeJnk_rb) {
                AddPayeeFragment.validateTpin(owner, owner.beneficiaryRef);
            } else if (payType == R.id.payeeTypeOther_rb) {
                // For the payeeTypeOther_rb choice, spinner position 0 counts as no account type
                // chosen; every other choice skips this check.
                if (owner.accountTypeSpinner.getSelectedItemPosition() == 0) {
                    AppUtils.showToast(owner.getActivity(), "Please select Account Type");
                } else {
                    AddPayeeFragment.validateTpin(owner, owner.beneficiaryRef);
                }
            } else {
                AddPayeeFragment.validateTpin(owner, owner.beneficiaryRef);
            }
        }
        // Returning false leaves the editor action to default handling as well.
        return false;
    }
}
