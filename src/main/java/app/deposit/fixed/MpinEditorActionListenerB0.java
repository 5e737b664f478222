/*
 * Applies the same PIN checks as the confirm button when an editor action fires on the PIN field,
 * so both paths end in the same validateTpin call.
 */
package app.deposit.fixed;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.misanor.kdcc.R;

import java.util.Objects;

import app.util.AppUtils;

public class MpinEditorActionListenerB0 implements TextView.OnEditorActionListener {
    public final OpenRecurringDepositFragment fragment;

    public MpinEditorActionListenerB0(OpenRecurringDepositFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Every actionId is handled the same way, and the text is stored in pendingTag before the
        // empty and under-4 checks.
        fragment.pendingTag = fragment.tpinInput.getText().toString();
        if (TextUtils.isEmpty(fragment.pendingTag)) {
            AppUtils.showToast(fragment.getActivity(), fragment.getString(R.string.str_empty_mtpin));
        } else if (fragment.pendingTag.length() < 4) {
            AppUtils.showToast(fragment.getActivity(), fragment.getString(R.string.str_valid_mtpin));
        } else {
            fragment.dialog.dismiss();
            AppUtils.hideKeyboardIfFocused(Objects.requireNonNull(fragment.getActivity()));
            // Besides hiding the keyboard, this tells the activity window to keep it hidden, so it
            // stays down after the dialog closes.
            fragment.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            OpenRecurringDepositFragment.validateTpin(fragment,fragment.pendingTag);
        }
        // Returning false reports the action as not consumed, so the field's default editor action
        // handling also runs.
        return false;
    }
}
