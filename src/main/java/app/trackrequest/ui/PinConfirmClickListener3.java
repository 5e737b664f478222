/*
 * Handles the confirm button of a TPIN dialog for HotlistDebitCardFragment: it stores the typed
 * PIN in the fragment's pendingTag, rejects it with a toast when it is empty or shorter than four
 * characters, and otherwise closes the dialog and starts validation.
 */
package app.trackrequest.ui;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.misanor.kdcc.R;

import java.util.Objects;

import app.util.AppUtils;

public class PinConfirmClickListener3 implements View.OnClickListener {
    public final HotlistDebitCardFragment fragment;
    public final Dialog dialog;

    public PinConfirmClickListener3(HotlistDebitCardFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        fragment.pendingTag = fragment.tpinEditText.getText().toString();
        if (TextUtils.isEmpty(fragment.pendingTag)) {
            AppUtils.showToast(fragment.getActivity(), fragment.getString(R.string.str_empty_mtpin));
        } else if (fragment.pendingTag.length() < 4) {
            AppUtils.showToast(fragment.getActivity(), fragment.getString(R.string.str_valid_mtpin));
        } else {
            // On invalid input the dialog stays open so the user can correct the PIN.
            dialog.dismiss();
            AppUtils.hideKeyboard(Objects.requireNonNull(fragment.getActivity()));

            HotlistDebitCardFragment.requestTpinValidation(fragment, fragment.pendingTag);
        }
    }
}
