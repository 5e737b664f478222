/*
 * Confirm-button handler for the transaction PIN dialog. It copies the entered PIN into the
 * fragment and rejects empty or short input with a toast; otherwise it closes the dialog, hides
 * the keyboard and passes the PIN to submitChannelUpdate.
 */
package app.debitcard.channel;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.misanor.kdcc.R;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

import java.util.Objects;

import app.util.AppUtils;

public class PinConfirmListener implements View.OnClickListener {
    public final ChannelSettingFragment fragment;
    public final PinEntryEditText pinField;
    public final Dialog dialog;

    public PinConfirmListener(ChannelSettingFragment fragment, PinEntryEditText pinField, Dialog dialog) {
        this.fragment = fragment;
        this.pinField = pinField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // pendingText is overwritten before validation, so rejected input still replaces the
        // previous value.
        fragment.pendingText = pinField.getText().toString();
        if (TextUtils.isEmpty(fragment.pendingText)) {
            AppUtils.showToast(fragment.getActivity(), fragment.getString(R.string.str_empty_tpin));
        } else if (fragment.pendingText.length() < 4) {
            AppUtils.showToast(fragment.getActivity(), "Please enter 4 digit Transaction PIN");
        } else {
            dialog.dismiss();
            AppUtils.hideKeyboardIfFocused(Objects.requireNonNull(fragment.getActivity()));
            ChannelSettingFragment.submitChannelUpdate(fragment, fragment.pendingText);
        }
    }
}
