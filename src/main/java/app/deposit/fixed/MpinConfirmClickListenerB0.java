/*
 * Validates the entered PIN when confirm is tapped, and on success closes the dialog and passes
 * the PIN to the recurring deposit fragment's validateTpin.
 */
package app.deposit.fixed;

import android.text.TextUtils;
import android.view.View;

import com.misanor.kdcc.R;

import java.util.Objects;

import app.util.AppUtils;

public class MpinConfirmClickListenerB0 implements View.OnClickListener {
    public final OpenRecurringDepositFragment fragment;

    public MpinConfirmClickListenerB0(OpenRecurringDepositFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The text is stored in pendingTag before it is checked, so rejected input is stored too.
        // An empty value and a value of 1 to 3 characters each show their own toast, and the
        // dialog stays open in both cases.
        fragment.pendingTag = fragment.tpinInput.getText().toString();
        if (TextUtils.isEmpty(fragment.pendingTag))
            AppUtils.showToast(fragment.getActivity(), fragment.getString(R.string.str_empty_mtpin));
        else if (fragment.pendingTag.length() < 4)
            AppUtils.showToast(fragment.getActivity(), fragment.getString(R.string.str_valid_mtpin));
        else {
            fragment.dialog.dismiss();
            AppUtils.hideKeyboardIfFocused(Objects.requireNonNull(fragment.getActivity()));
            OpenRecurringDepositFragment.validateTpin(fragment,fragment.pendingTag);
        }

    }
}
