/*
 * Handles the buttons of LocateFragment's offline dialog. Retry reloads the state list if the
 * network is back, or else shows a no-network snackbar in the fragment's view. Cancel leaves the
 * screen through the activity's back action.
 */
package app.atm;

import com.misanor.kdcc.R;
import com.misanor.kdcc.utils.Constants;

import app.util.AppUtils;
import app.util.DialogCallback;

public class LocateRetryHandler implements DialogCallback {
    public final LocateFragment fragment;

    public LocateRetryHandler(LocateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRetry(Constants.ErroDialogTag tag) {
        if (AppUtils.isNetworkConnected(fragment.getActivity()))
            fragment.loadStateList();
        else
            AppUtils.showSnackbar(fragment.rootView, fragment.getActivity(), fragment.getResources().getString(R.string.no_network));
    }

    @Override
    public void onCancel(Constants.ErroDialogTag tag) {
        fragment.getActivity().onBackPressed();
    }
}
