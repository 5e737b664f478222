/*
 * Confirm-button handler for the PIN dialog. It stores the entered text in the activity's
 * lastRequestedAccount, shows a toast when that text is empty or shorter than four characters, and
 * otherwise sends the trimmed text to the activity's disable-service request and dismisses the
 * dialog.
 */
package app.dashboard.listeners;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.misanor.kdcc.R;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

import app.util.AppUtils;

public class PinConfirmClickListener implements View.OnClickListener {
    private final DashBoardNavigationActivity activity;
    private final PinEntryEditText text;
    private final Dialog dialog;

    public PinConfirmClickListener(DashBoardNavigationActivity activity, PinEntryEditText text, Dialog dialog) {
        this.activity = activity;
        this.text = text;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.lastRequestedAccount = text.getText().toString();
        if (TextUtils.isEmpty(activity.lastRequestedAccount)) {
            AppUtils.showToast(activity, activity.getString(R.string.str_empty_mtpin));
        } else if (activity.lastRequestedAccount.length() < 4) {
            AppUtils.showToast(activity, activity.getString(R.string.str_valid_mtpin));
        } else {
            DashBoardNavigationActivity.requestDisableService(activity, text.getText().toString().trim());
            dialog.dismiss();
        }
    }
}
