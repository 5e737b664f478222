/*
 * Handles the confirm button of the payee form's PIN dialog. The typed text is stored in the
 * fragment's pendingText, even when it is then rejected. Empty input or fewer than four characters
 * only shows a toast. Otherwise pendingDialog is closed before PayeeAddFragment.submitForm15GH
 * runs.
 */
package app.trackrequest.ui;

import android.text.TextUtils;
import android.view.View;

import com.misanor.kdcc.R;

import app.util.AppUtils;

public class MtPinSubmitListener implements View.OnClickListener{
    public final PayeeAddFragment pinFragment;

    public MtPinSubmitListener(PayeeAddFragment fragment) {
        this.pinFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        pinFragment.pendingText = pinFragment.pinEntry.getText().toString();
        if (TextUtils.isEmpty(pinFragment.pendingText)) {
            AppUtils.showToast(pinFragment.getActivity(), pinFragment.getString(R.string.str_empty_mtpin));
        } else if (pinFragment.pendingText.length() < 4) {
            AppUtils.showToast(pinFragment.getActivity(), pinFragment.getString(R.string.str_valid_mtpin));
        }else {
            pinFragment.pendingDialog.dismiss();
            PayeeAddFragment.submitForm15GH(pinFragment);

        }
    }
}
