/*
 * Closes the bottom sheet dialog it was constructed with each time the view it listens to is
 * clicked.
 */
package account.pan.ui;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class DismissDialogListener implements View.OnClickListener {
    public final BottomSheetDialog pinDialog;

    public DismissDialogListener(LinkAadhaarFragment fragment, BottomSheetDialog pinDialog) {
        this.pinDialog = pinDialog;
    }

    @Override
    public void onClick(View v) {
        pinDialog.dismiss();
    }
}
