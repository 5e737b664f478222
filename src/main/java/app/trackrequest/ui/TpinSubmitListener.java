/*
 * Handles the confirm button of the positive pay TPIN dialog and follows the same steps as
 * TpinEditorActionListener. Empty input or input under four characters only shows a toast and
 * leaves the dialog open. Otherwise the dialog closes, the keyboard is hidden and the TPIN is
 * submitted.
 */
package app.trackrequest.ui;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.misanor.kdcc.R;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

import java.util.Objects;

import app.util.AppUtils;

public class TpinSubmitListener implements View.OnClickListener{

    public final PositivePayFragment fragment;
    public final PinEntryEditText pinField;
    public final Dialog dialog;

    public TpinSubmitListener(PositivePayFragment fragment, PinEntryEditText pinField, Dialog dialog) {
        this.fragment = fragment;
        this.pinField = pinField;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        final String tpin = pinField.getText().toString();
        // Example: 12 shows the four-digit toast and leaves the dialog open, while 1234 closes the
        // dialog and is submitted.
        if (TextUtils.isEmpty (tpin)) {
            AppUtils.showToast(fragment.getActivity(), fragment.getString(R.string.str_empty_tpin));
        } else if (tpin.length() < 4) {
            AppUtils.showToast(fragment.getActivity(), fragment.getString(R.string.str_invalid_4digit_tpin));
        } else {
            dialog.dismiss();
            AppUtils.hideKeyboardIfFocused(Objects.requireNonNull(fragment.getActivity()));
            // SOFT_INPUT_STATE_ALWAYS_HIDDEN keeps the soft keyboard hidden whenever this window
            // gains focus, not only at this moment.
            fragment.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            PositivePayFragment.submitPositivePayCheque(fragment,tpin);
        }

    }
}
