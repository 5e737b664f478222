/*
 * Handles the retry and cancel buttons of an error dialog for AtmSearchFragment. Retry reloads the
 * state list when the network is up and shows a snackbar otherwise. Cancel goes back.
 */
package app.atm;

import com.misanor.kdcc.R;
import com.misanor.kdcc.utils.Constants;

import app.util.AppUtils;
import app.util.DialogCallback;

public class AtmSearchDialogHandler implements DialogCallback {
    public final AtmSearchFragment fragment;

    public AtmSearchDialogHandler(AtmSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRetry(Constants.ErroDialogTag tag) {
        if (AppUtils.isNetworkConnected(fragment.getActivity())) {
            fragment.loadStateList();
        } else {
            AppUtils.showSnackbar(fragment.rootView, fragment.getActivity(), fragment.getResources().getString(R.string.no_network));
        }
    }

    @Override
    public void onCancel(Constants.ErroDialogTag tag) {
        fragment.getActivity().onBackPressed();
    }
}
