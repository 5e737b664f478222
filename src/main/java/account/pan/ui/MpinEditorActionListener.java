/*
 * Handles the keyboard action on a PanLinkFragment's MPIN field. It stores the entered MPIN on the
 * fragment and rejects empty or short input with a toast. Otherwise it closes the sheet, hides the
 * keyboard and submits the PAN request.
 */
package account.pan.ui;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.misanor.kdcc.R;

import java.util.Objects;

import app.util.AppUtils;

public class MpinEditorActionListener implements TextView.OnEditorActionListener {

    public final PanLinkFragment fragment;

    public MpinEditorActionListener(PanLinkFragment panLinkFragment) {
        this.fragment = panLinkFragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        fragment.mpin = fragment.mpinField.getText().toString();
        // An empty MPIN and one shorter than four characters get different messages; four or more
        // characters pass.
        if (TextUtils.isEmpty(fragment.mpin)) {
            AppUtils.showToast(fragment.getActivity(), fragment.getString(R.string.str_empty_mtpin));
        } else if (fragment.mpin.length() < 4) {
            AppUtils.showToast(fragment.getActivity(), fragment.getString(R.string.str_valid_mtpin));
        } else {
            fragment.bottomSheetDialog.dismiss();
            AppUtils.hideKeyboardIfFocused(Objects.requireNonNull(fragment.getActivity()));
            fragment.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // Any actionType equal to "Link PAN" ignoring case sends PAN_LINK; every other value,
            // such as "Update PAN", sends PAN_UPDATE.
            String panStatus = fragment.actionType.equalsIgnoreCase("Link PAN") ? "PAN_LINK" : "PAN_UPDATE";

            PanLinkFragment.submitPanRequest(fragment, panStatus);
        }
        // false is returned on every branch, leaving the editor action unconsumed so the
        // platform's default handling still runs.
        return false;
    }
}
