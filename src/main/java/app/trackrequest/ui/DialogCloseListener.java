/*
 * Dismisses the bottom sheet dialog handed to its constructor when the attached view is clicked;
 * the constructor also takes a PayeeAddFragment.
 */
package app.trackrequest.ui;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class DialogCloseListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;

    public DialogCloseListener(PayeeAddFragment payeeAddFragment, BottomSheetDialog baseDialog) {
        this.dialog = baseDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
