/*
 * Dismisses the bottom sheet dialog handed to its constructor when the attached view is clicked;
 * the constructor also takes a NomineeUpdationFragment.
 */
package app.trackrequest.ui;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class DialogDismissClickListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;

    public DialogDismissClickListener(NomineeUpdationFragment nomineeUpdationFragment, BottomSheetDialog baseDialog) {
        this.dialog = baseDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
