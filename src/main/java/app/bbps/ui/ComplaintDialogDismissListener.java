/*
 * Click listener that closes the bottom-sheet dialog it was built with; only that dialog is
 * stored, not the fragment passed in.
 */
package app.bbps.ui;

import android.view.View;

public class ComplaintDialogDismissListener implements View.OnClickListener {
    public final com.google.android.material.bottomsheet.BottomSheetDialog dialog;

    public ComplaintDialogDismissListener(RaiseComplaintFragment raiseComplaintFragment, com.google.android.material.bottomsheet.BottomSheetDialog dialog){
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
