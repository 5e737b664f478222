/*
 * Confirm button of the PIN dialog: it applies the same empty and length checks as the keyboard
 * action, storing the entry in pendingValue first so submitLimitUpdate gets exactly what was
 * checked.
 */
package app.debitcard.channel;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.misanor.kdcc.R;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

import java.util.Objects;

import app.util.AppUtils;

public class PinSubmitClickListener implements View.OnClickListener {
    public final SetLimitFragment host;
    public final PinEntryEditText pinEntry;
    public final Dialog dialog;

    public PinSubmitClickListener(SetLimitFragment host, PinEntryEditText pinEntryEditText, Dialog dialog) {
        this.host = host;
        this.pinEntry = pinEntryEditText;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        host.pendingValue = this.pinEntry.getText().toString();
        if (TextUtils.isEmpty(host.pendingValue)) {
            AppUtils.showToast(host.getActivity(), host.getString(R.string.str_empty_tpin));
        } else {
            // Fewer than four characters, for example 12, shows a toast and keeps the dialog open
            // for another try.
            if (host.pendingValue.length() < 4) {
                AppUtils.showToast(host.getActivity(), "Please enter 4 digit Transaction PIN");
            } else {
                dialog.dismiss();
                AppUtils.hideKeyboardIfFocused(Objects.requireNonNull(host.getActivity()));
                SetLimitFragment.submitLimitUpdate(this.host, this.host.pendingValue);
            }
        }
    }
}
