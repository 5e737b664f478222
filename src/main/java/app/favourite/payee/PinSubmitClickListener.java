/*
 * Submit button handler for PayeeDetailsFragment's PIN dialog, applying the empty and
 * minimum-length checks before calling deleteBeneficiary and closing the dialog.
 */
package app.favourite.payee;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.misanor.kdcc.R;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

import app.util.AppUtils;

public class PinSubmitClickListener implements View.OnClickListener {
    public final PayeeDetailsFragment owner;
    public final PinEntryEditText pinField;
    public final Dialog dialog;

    public PinSubmitClickListener(PayeeDetailsFragment owner,PinEntryEditText pinField,Dialog dialog){
        this.owner =owner; this.pinField = pinField; this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Not trimmed here, so spaces count toward the 4-character minimum; a failed check shows a
        // toast and keeps the dialog open.
        String mtpin = pinField.getText().toString();
        if(mtpin!=null && TextUtils.isEmpty(mtpin)) {
            AppUtils.showToast(owner.getActivity(),owner.getString(R.string.str_empty_mtpin));
        } else if(mtpin!=null && mtpin.length() < 4) {
            AppUtils.showToast(owner.getActivity(),owner.getString(R.string.str_valid_mtpin));
        } else {
            PayeeDetailsFragment.deleteBeneficiary(owner, mtpin);
            dialog.dismiss();
        }
    }
}
