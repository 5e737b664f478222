/*
 * Handles the keyboard's editor action on the PIN field with the same checks as the Confirm
 * button. Empty input and input shorter than four characters each show a toast; valid input closes
 * the dialog, hides the keyboard, sets the window's soft-input mode and submits the PIN.
 */
package app.debitcard.channel;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

import java.util.Objects;

import app.util.AppUtils;

public class PinEditorActionListener implements TextView.OnEditorActionListener {
    public final ChannelSettingFragment fragment;
    public final PinEntryEditText pinField;
    public final android.app.Dialog dialog;

    public PinEditorActionListener(ChannelSettingFragment fragment, PinEntryEditText pinField, android.app.Dialog dialog) {
        this.fragment = fragment;
        this.pinField = pinField;
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        fragment.pendingText = pinField.getText().toString();
        if (TextUtils.isEmpty(fragment.pendingText)) {
            AppUtils.showToast(fragment.getActivity(), fragment.getString(R.string.str_empty_tpin));
        } else if (fragment.pendingText.length() < 4) {
            AppUtils.showToast(fragment.getActivity(), "Please enter 4 digit Transaction PIN");
        } else {
            // Closes the PIN dialog, as the Confirm button does.
            dialog.dismiss();
            // requireNonNull throws if the fragment is no longer attached to an activity.
            AppUtils.hideKeyboardIfFocused(Objects.requireNonNull(fragment.getActivity()));
            fragment.getActivity().getWindow().setSoftInputMode(3);
            ChannelSettingFragment.submitChannelUpdate(fragment, fragment.pendingText);
        }
        // Returning false leaves the action unconsumed, so the field's default editor-action
        // handling still runs, even after a toast.
        return false;
    }
}
