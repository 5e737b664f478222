/*
 * Handles the keyboard action of the positive pay TPIN field. On Enter or Done it rejects an empty
 * TPIN or one under four characters with a toast and keeps the dialog open. Otherwise it closes
 * the dialog, hides the keyboard and keeps the soft input hidden for the window. It then passes
 * the untrimmed TPIN to PositivePayFragment.submitPositivePayCheque.
 */
package app.trackrequest.ui;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

import java.util.Objects;

import app.util.AppUtils;

public class TpinEditorActionListener implements TextView.OnEditorActionListener {

    public final PositivePayFragment fragment;
    public final PinEntryEditText pinField;
    public final Dialog dialog;

    public TpinEditorActionListener(PositivePayFragment fragment, PinEntryEditText pinField, Dialog dialog) {
        this.fragment = fragment;
        this.pinField = pinField;
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                || (actionId == EditorInfo.IME_ACTION_DONE)) {
            final String tpin = pinField.getText().toString();
            if (TextUtils.isEmpty (tpin)) {
                AppUtils.showToast(fragment.getActivity(), fragment.getString(R.string.str_empty_tpin));
            } else if (tpin.length() < 4) {
                AppUtils.showToast(fragment.getActivity(), fragment.getString(R.string.str_invalid_4digit_tpin));
            }
            else {
                // The dialog is dismissed and the keyboard hidden before the submit.
                // requireNonNull throws a NullPointerException if the fragment has no activity,
                // and the submit is then never reached.
                dialog.dismiss();
                AppUtils.hideKeyboardIfFocused(Objects.requireNonNull(fragment.getActivity()));
                fragment.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                PositivePayFragment.submitPositivePayCheque(fragment,tpin);
            }

        }
        // The method returns false even after a submit, so the framework's default handling for
        // the action still runs.
        return false;
    }
}
