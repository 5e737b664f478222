/*
 * Runs when the keyboard action fires on the PIN field. The entry is stored in the fragment's
 * pendingValue; an empty entry or one shorter than four characters shows a toast, and a longer one
 * closes the dialog, hides the keyboard and calls submitLimitUpdate with it.
 */
package app.debitcard.channel;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

import java.util.Objects;

import app.util.AppUtils;

public class PinEditorActionListener2 implements TextView.OnEditorActionListener {
    public final SetLimitFragment host;
    public final PinEntryEditText pinEntry;
    public final android.app.Dialog dialog;

    public PinEditorActionListener2(SetLimitFragment host, PinEntryEditText pinEntry, android.app.Dialog dialog) {
        this.host = host;
        this.pinEntry = pinEntry;
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        SetLimitFragment fragment = this.host;
        fragment.pendingValue = this.pinEntry.getText().toString();
        if (TextUtils.isEmpty(fragment.pendingValue)) {
            AppUtils.showToast(fragment.getActivity(), fragment.getString(R.string.str_empty_tpin));
        } else {
            // Only the length is checked: 123 gets the toast, while 1234 and 12345 both go
            // through.
            if (fragment.pendingValue.length() < 4) {
                AppUtils.showToast(fragment.getActivity(), "Please enter 4 digit Transaction PIN");
            } else {
                // Closes the PIN dialog, as the Confirm button does.
                dialog.dismiss();
                AppUtils.hideKeyboardIfFocused(Objects.requireNonNull(fragment.getActivity()));
                fragment.getActivity().getWindow().setSoftInputMode(3);
                SetLimitFragment.submitLimitUpdate(this.host, this.host.pendingValue);
            }
        }
        // Returning false leaves the event unconsumed in every case.
        return false;
    }
}
