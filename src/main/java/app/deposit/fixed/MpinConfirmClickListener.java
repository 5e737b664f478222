/*
 * Validates the entered PIN when confirm is tapped, and on success closes the dialog and passes
 * the PIN to the fixed deposit fragment's sendTPinRequest.
 */
package app.deposit.fixed;

import android.text.TextUtils;
import android.view.View;

import com.misanor.kdcc.R;

import java.util.Objects;

import app.util.AppUtils;

public class MpinConfirmClickListener implements View.OnClickListener {
    public final OpenFixedDepositFragment fragment;

    public MpinConfirmClickListener(OpenFixedDepositFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The text is stored in lastMessage before it is checked, so rejected input is stored too.
        // An empty value and a value of 1 to 3 characters each show their own toast, and the
        // dialog stays open in both cases.
        fragment.lastMessage = fragment.tpinInput.getText().toString();
        if (TextUtils.isEmpty(fragment.lastMessage))
            AppUtils.showToast(fragment.getActivity(), fragment.getString(R.string.str_empty_mtpin));
        else if (fragment.lastMessage.length() < 4)
            AppUtils.showToast(fragment.getActivity(), fragment.getString(R.string.str_valid_mtpin));
        else {
            fragment.dialog.dismiss();
            AppUtils.hideKeyboardIfFocused(Objects.requireNonNull(fragment.getActivity()));
            OpenFixedDepositFragment.sendTPinRequest(fragment,fragment.lastMessage);
        }

    }
}
