/*
 * Click handler that closes the bottom sheet and then shuts the app down from the login screen.
 */
package app.debitcard;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class ExitClickListener implements View.OnClickListener {

    public final LoginFragment fragment;
    public final BottomSheetDialog dialog;

    public ExitClickListener(LoginFragment fragment, BottomSheetDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the activity finishes so its window is not left attached
        // to a dying activity.
        this.dialog.dismiss();
        this.fragment.getActivity().finish();
        // finishAffinity also finishes activities below this one in the task that share its
        // affinity, and System.exit then ends the process.
        this.fragment.getActivity().finishAffinity();
        System.exit(0);
    }
}
