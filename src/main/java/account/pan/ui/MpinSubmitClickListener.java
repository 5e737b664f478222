/*
 * Button counterpart of MpinEditorActionListener with the same steps. fragment.mpin is set from
 * the MPIN field before validation, so submitPanRequest reads the value checked here.
 */
package account.pan.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.misanor.kdcc.R;

import java.util.Objects;

import app.util.AppUtils;

public class MpinSubmitClickListener implements View.OnClickListener {

    public final PanLinkFragment fragment;

    public MpinSubmitClickListener(PanLinkFragment panLinkFragment) {
        this.fragment = panLinkFragment;
    }

    @Override
    public void onClick(View view) {
        fragment.mpin = fragment.mpinField.getText().toString();
        // Empty input and input under four characters each show their own toast and leave the
        // sheet open.
        if (TextUtils.isEmpty(fragment.mpin)) {
            AppUtils.showToast(fragment.getActivity(), fragment.getString(R.string.str_empty_mtpin));
        } else if (fragment.mpin.length() < 4) {
            AppUtils.showToast(fragment.getActivity(), fragment.getString(R.string.str_valid_mtpin));
        } else {
            // The sheet is closed and the keyboard hidden before the request is sent;
            // requireNonNull throws if the fragment is no longer attached to an activity.
            fragment.bottomSheetDialog.dismiss();
            AppUtils.hideKeyboardIfFocused(Objects.requireNonNull(fragment.getActivity()));
            fragment.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            String panStatus = fragment.actionType.equalsIgnoreCase("Link PAN") ? "PAN_LINK" : "PAN_UPDATE";

            PanLinkFragment.submitPanRequest(fragment, panStatus);
        }
    }
}
