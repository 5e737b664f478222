package app.deposit.fixed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Objects;

import app.util.AppUtils;

/**
 * Keyboard Done or Enter on the fixed deposit amount field: hides the keyboard and, when the form
 * is complete and no rate is held yet, fetches the rate as the first Proceed tap does.
 * AmountEditorListener does the same for the recurring deposit form.
 */
public class AmountEditorActionListener implements TextView.OnEditorActionListener {
    public final Fragment fragment;

    public AmountEditorActionListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Enter comes as a down and an up event; only the down press acts, so one press fetches
        // once.
        if (actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN)) {
            // requireNonNull throws when the fragment is no longer attached to an activity.
            AppUtils.hideKeyboardIfFocused(Objects.requireNonNull(fragment.getActivity()));
            v.clearFocus();
            fetchRateIfReady();
            // true consumes the action.
            return true;
        }
        return false;
    }

    /** Fetches the rate when the form is complete and no rate is held yet. */
    public void fetchRateIfReady() {
        // Throws ClassCastException unless the fragment is an OpenFixedDepositFragment.
        OpenFixedDepositFragment deposit = (OpenFixedDepositFragment) fragment;
        // rateFetched is checked first, so validation is skipped once a rate is held.
        if (!deposit.rateFetched && deposit.validateInputs()) {
            deposit.fetchInterestRate();
        }
    }
}
