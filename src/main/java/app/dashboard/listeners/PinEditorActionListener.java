/*
 * Editor-action handler for the PIN field that repeats the confirm button's check when Enter is
 * pressed or the IME reports Done. Empty input or input under four characters shows a toast;
 * anything else is trimmed, sent to the activity's disable-service request, and the dialog is
 * dismissed.
 */
package app.dashboard.listeners;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

import app.util.AppUtils;

public class PinEditorActionListener implements TextView.OnEditorActionListener {
    private final DashBoardNavigationActivity activity;
    private final PinEntryEditText text;
    private final Dialog dialog;

    public PinEditorActionListener(DashBoardNavigationActivity activity, PinEntryEditText text, Dialog dialog) {
        this.activity = activity;
        this.text = text;
        this.dialog=dialog;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A key press arrives with a non-null event, while an IME action can arrive with a null
        // one. The null check comes before the key code is read, and Done alone is enough to
        // proceed.
        if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_DONE) {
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

        // Returning false leaves the action unconsumed, so the TextView's default handling for the
        // action still runs afterwards.
        return false;
    }
}
