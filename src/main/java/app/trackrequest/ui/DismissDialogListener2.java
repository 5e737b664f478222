/*
 * Click listener that closes the bottom sheet dialog it was built with.
 */
package app.trackrequest.ui;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class DismissDialogListener2 implements View.OnClickListener {

    public final BottomSheetDialog pinDialog;

    public DismissDialogListener2(PositivePayFragment fragment, BottomSheetDialog pinDialog) {
        this.pinDialog = pinDialog;
    }

    @Override
    public void onClick(View v) {
        pinDialog.dismiss();
    }
}
