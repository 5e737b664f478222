/*
 * Submit button handler for AddPayeeFragment's PIN dialog, running on each click the same checks
 * as the keyboard path: empty PIN, fewer than 4 characters, then an account type for the
 * payeeTypeOther_rb choice, before validateTpin is called.
 */
package app.favourite.payee;

import android.text.TextUtils;
import android.view.View;

import com.misanor.kdcc.R;

import app.util.AppUtils;

public class PayeeSubmitClickListener implements View.OnClickListener {
    public final AddPayeeFragment owner;

    public PayeeSubmitClickListener(AddPayeeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        int payType = owner.payeeTypeGroup.getCheckedRadioButtonId();

        // Closing first means every click ends the dialog, even a rejected one; beneficiaryRef
        // holds the raw text, so "12" fails the length check with str_valid_mtpin.
        owner.pinDialog.dismiss();
        owner.beneficiaryRef = owner.pinInput.getText().toString();

        if (TextUtils.isEmpty(owner.beneficiaryRef)) {
            AppUtils.showToast(owner.getActivity(), owner.getString(R.string.str_empty_mtpin));
        } else if (owner.beneficiaryRef.length() < 4){
            AppUtils.showToast(owner.getActivity(), owner.getString(R.string.str_valid_mtpin));
        } else if (payType == R.id.payeeTypeJnk_rb) {
            AddPayeeFragment.validateTpin(owner, owner.beneficiaryRef);
        } else if (payType == R.id.payeeTypeOther_rb) {
            if (owner.accountTypeSpinner.getSelectedItemPosition() == 0) {
                AppUtils.showToast(owner.getActivity(), "Please select Account Type");
            } else {
                AddPayeeFragment.validateTpin(owner, owner.beneficiaryRef);
            }
        } else {
            AddPayeeFragment.validateTpin(owner, owner.beneficiaryRef);
        }
    }
}
