/*
 * Runs the same PIN checks as the confirm button when the keyboard action key is pressed in the
 * TPIN field, storing the text in pendingTag before rejecting it or sending it for validation.
 */
package app.trackrequest.ui;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.misanor.kdcc.R;

import java.util.Objects;

import app.util.AppUtils;

public class PinSubmitListener2 implements TextView.OnEditorActionListener {
    public final HotlistDebitCardFragment fragment;
    public final Dialog dialog;

    public PinSubmitListener2(HotlistDebitCardFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        // Every action id and key event is handled the same way, since the id is not checked.
        fragment.pendingTag = fragment.tpinEditText.getText().toString();
        if (TextUtils.isEmpty(fragment.pendingTag)) {
            AppUtils.showToast(fragment.getActivity(), fragment.getString(R.string.str_empty_mtpin));
        } else if (fragment.pendingTag.length() < 4) {
            AppUtils.showToast(fragment.getActivity(), fragment.getString(R.string.str_valid_mtpin));
        } else {
            dialog.dismiss();
            AppUtils.hideKeyboard(Objects.requireNonNull(fragment.getActivity()));
            // Besides hiding the keyboard now, this keeps it hidden when the window next gains
            // focus.
            fragment.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            HotlistDebitCardFragment.requestTpinValidation(fragment, fragment.pendingTag);
        }
        // Returning false leaves the event unconsumed, so the editor's default action handling
        // still runs.
        return false;
    }
}
