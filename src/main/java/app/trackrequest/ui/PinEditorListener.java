/*
 * Handles the keyboard action on PayeeAddFragment's PIN field. It copies the text into the
 * fragment's pendingText and shows a toast when that text is empty or shorter than four
 * characters. Otherwise it dismisses pendingDialog and calls submitForm15GH.
 */
package app.trackrequest.ui;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.misanor.kdcc.R;

import app.util.AppUtils;

public class PinEditorListener implements TextView.OnEditorActionListener {

    public final PayeeAddFragment pinFragment;

    public PinEditorListener(PayeeAddFragment pinFragment) {
        this.pinFragment = pinFragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        pinFragment.pendingText = pinFragment.pinEntry.getText().toString();
        // validate and then submit
        if (TextUtils.isEmpty(pinFragment.pendingText)) {
            AppUtils.showToast(pinFragment.getActivity(), pinFragment.getString(R.string.str_empty_mtpin));
        } else if (pinFragment.pendingText.length() < 4) {
            AppUtils.showToast(pinFragment.getActivity(), pinFragment.getString(R.string.str_valid_mtpin));
        } else {
            pinFragment.pendingDialog.dismiss();
            PayeeAddFragment.submitForm15GH(pinFragment);
        }
        // Returning false reports the action as not consumed, so the default handling for it still
        // runs.
        return false;
    }
}
