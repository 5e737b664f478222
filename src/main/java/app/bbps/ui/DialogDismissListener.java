/*
 * Click listener that closes the bottom-sheet dialog passed to its constructor; unlike
 * DialogCloseListener, it holds the dialog itself instead of reading a fragment field.
 */
package app.bbps.ui;

import android.view.View;

public class DialogDismissListener implements View.OnClickListener {
    public final com.google.android.material.bottomsheet.BottomSheetDialog dialog;

    public DialogDismissListener(PayBillFragment fragment, com.google.android.material.bottomsheet.BottomSheetDialog dialog){
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
